/*
 * Shows an article's like button, an animated like count and a row of liker avatars, and lets an
 * outside listener react when the like icon is tapped. The constructors inflate the layout and
 * empty the avatar row and the text switcher. setData must run before admireSuccess or
 * refreshStatus, since it installs the switcher's TextView factory, the first count and the click
 * handler. admireSuccess then adds one to the shown count and inserts the current user's avatar at
 * the front, keeping the row within eight entries. The avatar helpers are the only code that adds
 * children to the row, either appending (index -1) or inserting at a position.
 */
package com.mivonor.BendiToutiao.rebuild.module.details.widget;

import android.animation.LayoutTransition;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.db.DBManager;
import com.mivonor.BendiToutiao.rebuild.fresco.FrescoManager;
import com.mivonor.BendiToutiao.rebuild.fresco.view.FrescoView;
import com.mivonor.BendiToutiao.rebuild.utils.ScreenUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.List;

public class ArticleAdmireView extends FrameLayout
{
    private ImageView       mAdmireImgIv;
    private LinearLayout    mAdmireImgLayout;
    private TextSwitcher    mTextSwitcher;
    private OnClickListener onAdmireViewClickListener;

    public ArticleAdmireView(@NonNull Context context)
    {
        super(context);
        View rootView = LayoutInflater.from(context).inflate(R.layout.view_article_admire, this);
        init(rootView);
    }

    public ArticleAdmireView(@NonNull Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        View rootView = LayoutInflater.from(context).inflate(R.layout.view_article_admire, this);
        init(rootView);
    }

    public ArticleAdmireView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        View rootView = LayoutInflater.from(context).inflate(R.layout.view_article_admire, this);
        init(rootView);
    }

    private void init(View rootView)
    {
        mAdmireImgIv = (ImageView) rootView.findViewById(R.id.article_admire_iv_img);
        mAdmireImgLayout = (LinearLayout) rootView.findViewById(R.id.article_admire_ll_img_container);
        mTextSwitcher = (TextSwitcher) rootView.findViewById(R.id.article_admire_ts_text_switch);
        // Emptying the switcher lets setFactory later add its own two generated TextViews;
        // emptying the avatar row means only avatars added by this class appear in it.
        mTextSwitcher.removeAllViews();
        mAdmireImgLayout.removeAllViews();
    }

    public void admireSuccess()
    {
        // A fresh LayoutTransition animates the avatar insert and the overflow removal that
        // follow.
        LayoutTransition layoutTransition = new LayoutTransition();
        mAdmireImgLayout.setLayoutTransition(layoutTransition);
        TextView currentTextView = (TextView) mTextSwitcher.getCurrentView();
        // The count is read back from the view rather than kept in a field, so the text must be a
        // plain integer, as setData and refreshStatus write it. For example, "12" becomes "13";
        // non-numeric text would make Integer.valueOf throw.
        String   currentStrCount = currentTextView.getText().toString();
        mTextSwitcher.setText((Integer.valueOf(currentStrCount) + 1) + "");
        // Index 0 places the current user's avatar first, pushing the existing avatars right.
        addAdmireAvatar(DBManager.getInstance().getUserAvatarUrl(), 0);
        int admireImgCount = mAdmireImgLayout.getChildCount();
        // After the insert, more than eight children means the row has overflowed. For example,
        // eight shown plus the new one makes nine, so the last child is removed and the new last
        // child is given the overflow image.
        if (admireImgCount > 8) {
            mAdmireImgLayout.removeViewAt(admireImgCount - 1);
            ImageView imageView = (ImageView) mAdmireImgLayout.getChildAt(admireImgCount - 2);
            imageView.setImageResource(R.drawable.beyond_avater);
        }
        mAdmireImgIv.setSelected(true);
    }

    /**
     * 设置是否被点赞，点赞的用户列表和点赞数
     *
     * @param admireCount 点赞数
     */
    public void setData(boolean isAdmired, int admireCount, List<String> admireAvatarList)
    {
        if (admireAvatarList != null) {
            // Selection state, the count and the click handler are set only when a list is given;
            // a null list leaves the view as it was.
            mAdmireImgIv.setSelected(isAdmired);
            // A list of more than eight shows its first seven avatars plus the overflow image, so
            // the row holds eight children. For example, twenty URLs give seven avatars and one
            // overflow image, while exactly eight URLs are all shown.
            if (admireAvatarList.size() > 8) {
                List<String> beyondAvatarList = admireAvatarList.subList(0, 7);
                for (String stringAvatarUrl : beyondAvatarList) {
                    addAdmireAvatar(stringAvatarUrl, -1);
                }
                addAdmireAvatarWithRes(R.drawable.beyond_avater, -1);
            } else {
                for (String avatarImgUrl : admireAvatarList) {
                    addAdmireAvatar(avatarImgUrl, -1);
                }
            }

            // The factory is set before the first setText, because the switcher needs views to
            // display the text in.
            mTextSwitcher.setFactory(new ViewSwitcher.ViewFactory()
            {
                @Override
                public View makeView()
                {
                    TextView textView = new TextView(getContext());
                    textView.setTextColor(Color.parseColor("#333333"));
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.sixteen_dp));
                    textView.setGravity(Gravity.CENTER);
                    return textView;
                }
            });
            mTextSwitcher.setInAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_bottom));
            mTextSwitcher.setOutAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_up));
            // The count goes in as plain digits, which admireSuccess later parses back.
            mTextSwitcher.setText(admireCount + "");
            mAdmireImgIv.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The trace enter and exit calls bracket the whole handler, including the
                    // forwarded click.
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.button_scale_anim);
                    v.startAnimation(animation);
                    // The press always plays the scale animation; the outside listener, if set,
                    // decides what the like means.
                    if (null != onAdmireViewClickListener) {
                        onAdmireViewClickListener.onClick(v);
                    }
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
        }
    }

    public void refreshStatus(boolean isAdmired, int admireCount)
    {
        // Unlike admireSuccess, this overwrites the count and state directly and leaves the avatar
        // row untouched.
        mAdmireImgIv.setSelected(isAdmired);
        mTextSwitcher.setText(admireCount + "");
    }

    /**
     * An index of -1 appends the avatar; any other index inserts it at that position. Each avatar
     * is requested at 32dp square. Any exception while inflating or loading is swallowed, so in
     * that case no avatar is added.
     */
    private void addAdmireAvatar(String avater_img_url, int index)
    {
        try {
            View       view              = LayoutInflater.from(getContext()).inflate(R.layout.single_avatar_news_detail, null);
            FrescoView avatarFrescoView  = (FrescoView) view.findViewById(R.id.news_detail_fresco_view);
            int        imgSize           = ScreenUtils.dp2px(32);
            FrescoManager.setImageUriWithWebpSet(avatarFrescoView, avater_img_url, imgSize, imgSize);
            if (index == -1) {
                mAdmireImgLayout.addView(view);
            } else {
                mAdmireImgLayout.addView(view, index);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Does the same as addAdmireAvatar but loads a local drawable resource, and has no exception
     * guard.
     */
    private void addAdmireAvatarWithRes(int avater_img_resId, int index)
    {
        View       view             = LayoutInflater.from(getContext()).inflate(R.layout.single_avatar_news_detail, null);
        FrescoView avatarFrescoView = (FrescoView) view.findViewById(R.id.news_detail_fresco_view);
        int        imgSize          = ScreenUtils.dp2px(32);
        FrescoManager.setImageResource(avatarFrescoView, avater_img_resId, imgSize, imgSize);
        if (index == -1) {
            mAdmireImgLayout.addView(view);
        } else {
            mAdmireImgLayout.addView(view, index);
        }
    }

    /**
     * The listener is called from the like icon's click handler, which setData installs.
     */
    public void setOnAdmireViewClickListener(OnClickListener onAdmireViewClickListener)
    {
        this.onAdmireViewClickListener = onAdmireViewClickListener;
    }
}
