/*
 * Comment list drawn as a vertical LinearLayout, with no recycling: each setDatas or
 * notifyDataSetChanged call removes every row and inflates one row per CommentBean. A row reads
 * "name 回复 replyName: content", and each name is a clickable span that opens
 * PersonalHomepageActivity for that user's uid. A tap elsewhere on the row goes to
 * OnItemClickListener with the row's index, gated by the row's CircleMovementMethod. Colours come
 * from the PraiseListView styleable in the same way as ClickTextView, but getView reloads
 * itemColor from the colour resource for every row.
 */
package com.mivonor.BendiToutiao.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.model.entity.CircleList;
import com.mivonor.BendiToutiao.ui.activity.PersonalHomepageActivity;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论列表
 */

public class CommentListView extends LinearLayout {
    private OnItemClickListener onItemClickListener;
    private int itemColor;
    private int itemSelectorColor;
    /**
     * Null until the first setDatas call, which swaps a null argument for an empty list. The
     * caller's list is kept as is, so getDatas returns that same object.
     */
    private List<CircleList.CommentBean> mDatas;
    private LayoutInflater layoutInflater;
    private Context mContext;


    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setDatas(List<CircleList.CommentBean> datas) {
        this.mDatas = datas == null ? new ArrayList<CircleList.CommentBean>() : datas;
        // Every setDatas call rebuilds all rows at once.
        notifyDataSetChanged();
    }

    public List<CircleList.CommentBean> getDatas() {
        return mDatas;
    }

    public CommentListView(Context context) {
        super(context);
        // This constructor skips initAttrs, so itemSelectorColor stays 0.
        mContext=context;

    }

    public CommentListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext=context;
        initAttrs(attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
    public CommentListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext=context;
        initAttrs(attrs);
    }

    /**
     * Protected so a subclass can read different attributes. The array is recycled even if a read
     * throws.
     */
    protected void initAttrs(AttributeSet attrs) {
        TypedArray typedArray = getContext().getTheme().obtainStyledAttributes(
                attrs, R.styleable.PraiseListView, 0, 0);
        try {
            itemColor = typedArray.getColor(1,
                    getResources().getColor(R.color.comment_name));
            itemSelectorColor = typedArray.getColor(
                    2, getResources()
                            .getColor(R.color.mine_colore6));
        } finally {
            typedArray.recycle();
        }
    }

    public void notifyDataSetChanged() {
        // All old rows go first; a null or empty list leaves the view empty.
        removeAllViews();
        if (mDatas != null && mDatas.size() != 0) {
            LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            for (int i = 0; i < mDatas.size(); i++) {
                View view = getView(i);
                if (view == null)
                    throw new NullPointerException(
                            "listview item layout is null, please check getView()...");
                // Adding at index i keeps the rows in list order.
                addView(view, i, layoutParams);
            }
        }


    }


    private View getView(final int position) {
        if (layoutInflater == null)
            layoutInflater = LayoutInflater.from(getContext());
        // Inflated without a parent; the layout params are supplied by addView in
        // notifyDataSetChanged.
        View convertView = layoutInflater.inflate(R.layout.item_cricle_comment, null, false);
        final TextView commentTv = (TextView) convertView
                .findViewById(R.id.commentTv);
        final CircleMovementMethod circleMovementMethod = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ? new CircleMovementMethod(
                itemSelectorColor, itemSelectorColor)
                : null;
        // Indexed by position, so getView relies on mDatas being non-null; notifyDataSetChanged
        // only calls it for indexes below mDatas.size().
        CircleList.CommentBean bean = mDatas.get(position);
        String name = bean.getUser_name() == null ? "" : bean.getUser_name();
        bean.getComment_id();
        // A null relationship uid gives an empty reply name and no reply part. getRelationship()
        // itself must not return null.
        String toReplyName = bean.getRelationship().getUid() == null ? "" : bean.getRelationship().getUser_name();
        itemColor = this.getResources().getColor(R.color.comment_name);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // For name "A", reply name "B" and content "hi", the row reads "A 回复 B: hi"; with no reply
        // name it reads "A: hi".
        builder.append(setClickableSpan(name, bean.getUid()));// 设置用户名
        if (!TextUtils.isEmpty(toReplyName)) {// 如果有回复人
            itemColor = this.getResources().getColor(R.color.comment_name);
            builder.append(" 回复 ");
            builder.append(setClickableSpan(toReplyName, bean.getRelationship().getUid()));// 设置回复人姓名
        }
        builder.append(": ");// 设置内容
        String contentBodyStr = "";
        contentBodyStr = bean.getContent();
        builder.append(contentBodyStr);
        commentTv.setText(builder);
        commentTv.setMovementMethod(circleMovementMethod);
        commentTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSEventTraceEngine.onClickEventEnter(view, this);
                // The row's index was captured when the row was built; the tap is reported only
                // when isPassToTv() is true and a listener is set.
                if (circleMovementMethod.isPassToTv() && onItemClickListener != null) {
                    onItemClickListener.onItemClick(position, commentTv);
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        return convertView;
    }

    @NonNull
    private SpannableString setClickableSpan(String textStr, final String id) {
        SpannableString subjectSpanText = new SpannableString(textStr);
        subjectSpanText.setSpan(new SpannableClickable(itemColor) {
            @Override
            public void onClick(View view) {
                NBSEventTraceEngine.onClickEventEnter(view, this);
                PersonalHomepageActivity.launcher(mContext, id);
                NBSEventTraceEngine.onClickEventExit();
            }

        }, 0, subjectSpanText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return subjectSpanText;
    }

    public interface OnItemClickListener {

        void onItemClick(int position, View v);
    }
}
