/*
 * Custom row view for a circle post in a feed list. It inflates its own layout into itself, sets a
 * click-feedback background and caches the child views once at construction. setData binds a
 * CircleList entry: it fills name, time, a combined likes-and-comments line and the body text, and
 * loads the avatar. It shows a thumbnail of the first attached image only when images exist. A
 * null entry leaves the previous content untouched.
 */
package com.mivonor.BendiToutiao.rebuild.module.home.widget;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.model.entity.CircleList;
import com.mivonor.BendiToutiao.rebuild.fresco.FrescoManager;
import com.mivonor.BendiToutiao.rebuild.fresco.view.FrescoView;
import com.mivonor.BendiToutiao.rebuild.utils.ScreenUtils;

import java.util.ArrayList;

/**
 *  圈子列表样式 ----- 个帖列表 ⑤
 */
public class NewsCircleView extends FrameLayout {

    private View mRootView;
    private FrescoView mAvatarFrescoView;
    private TextView mTvContent;
    private TextView mTvTime;
    private TextView mTvName;
    private TextView mTvReadComment;
    private FrescoView mImageFrescoView;

    public NewsCircleView(@NonNull Context context) {
        // Both shorter constructors chain to the three-argument one, so inflation and view lookup
        // happen exactly once whichever constructor is used.
        this(context, null);
    }

    public NewsCircleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewsCircleView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int
            defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Passing this as root attaches the layout as a child of the frame. The returned root is
        // this frame itself, so the later lookups search its children.
        mRootView = LayoutInflater.from(getContext()).inflate(R.layout.view_circle_news, this);
        this.setBackgroundResource(R.drawable.selector_news_click_background);

        initView();
    }

    private void initView() {
        mAvatarFrescoView = (FrescoView) mRootView.findViewById(R.id.circle_news_iv_avatar);
        mImageFrescoView = (FrescoView) mRootView.findViewById(R.id.circle_news_iv_image);
        mTvContent = (TextView) mRootView.findViewById(R.id.circle_news_tv_content);
        mTvTime = (TextView) mRootView.findViewById(R.id.circle_news_tv_time);
        mTvName = (TextView) mRootView.findViewById(R.id.circle_news_tv_name);
        mTvReadComment = (TextView) mRootView.findViewById(R.id.circle_news_tv_read);
    }

    public void setData(CircleList circleList) {
        if (circleList != null) {
            String user_avatar = circleList.getUser_avatar();
            String authorName = circleList.getName();
            String content = circleList.getContent();
            String updateTime = circleList.getPublish_time();
            ArrayList<CircleList.Imagebean> images = circleList.getImgs();
            int likeNum = circleList.getAdmire_count();
            String comment = circleList.getComment_count();

            if (images != null && images.size() > 0) {
                // The fixed 96dp square is passed to FrescoManager as the width and height for the
                // thumbnail request.
                int sizePx = ScreenUtils.dp2px(96);
                // Only the first image is shown, even when several are attached.
                CircleList.Imagebean ima = images.get(0);
                mImageFrescoView.setVisibility(View.VISIBLE);
                FrescoManager.setImageUri(mImageFrescoView, ima.small_url, sizePx, sizePx);
            } else {
                // GONE, rather than INVISIBLE, collapses the thumbnail's space when a post has no
                // images. It also hides a thumbnail left over when the view is reused.
                mImageFrescoView.setVisibility(View.GONE);
            }

            // The avatar is always loaded, whether or not the post has images.
            FrescoManager.setImageUriWithWebpSet(mAvatarFrescoView, user_avatar);

            mTvName.setText(authorName);
            mTvTime.setText(updateTime);
            // Likes and comments are joined into one line; for example, 12 likes and comment "3"
            // give "12点赞  3评论".
            mTvReadComment.setText(likeNum + "点赞  " + comment + "评论");
            mTvContent.setText(content);
        }
    }
}
