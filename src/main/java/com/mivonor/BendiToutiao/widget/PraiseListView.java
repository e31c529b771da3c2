/*
 * Renders a list of likers as one line of clickable names in a TextView. Each name is a span whose
 * click reports that liker and its index to an OnItemClickListener. setDatas stores the list and
 * the total count, then rebuilds the text through notifyDataSetChanged. The rebuild shows at most
 * 40 names and may append the last liker when its isShow_mine is "1". Beyond 9 names it ends with
 * a total span, whose click reports position 10000 and a null liker. Colors come from custom
 * attributes.
 */
package com.mivonor.BendiToutiao.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatTextView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.model.entity.CircleList;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.List;

/**
 * 圈子大杂烩的点赞布局
 */

public class PraiseListView extends AppCompatTextView {

	private int itemColor;
	private int itemSelectorColor;
	private List<CircleList.Admirebean> datas;
	private OnItemClickListener onItemClickListener;
	/**
	 * The color taken by the next span that setClickableSpan creates, so it has to be set before
	 * each call.
	 */
	private int itemColor_show;
	private Context mContext;
	/**
	 * Color of the total span.
	 */
	private int lastColor = Color.parseColor("#658199");
	private int mCount;

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	public PraiseListView(Context context) {
		super(context);
		mContext = context;
	}

	public PraiseListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initAttrs(attrs);
	}

	public PraiseListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		initAttrs(attrs);
	}

	/**
	 * 加载自定义属性
	 */
	private void initAttrs(AttributeSet attrs) {
		TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.PraiseListView, 0, 0);
		try {
			// Attributes are read by index from the PraiseListView styleable, with color resources
			// as fallbacks; recycle in finally frees the TypedArray even if a read throws.
			itemColor = a.getColor(1, getResources().getColor(R.color.comment_name));
			itemSelectorColor = a.getColor(2, getResources().getColor(R.color.mine_colore6));
		} finally {
			a.recycle();
		}
	}

	public List<CircleList.Admirebean> getDatas() {
		return datas;
	}

	/**
	 * @param mAdmirebeen 设置的数据
	 */
	public void setDatas(List<CircleList.Admirebean> mAdmirebeen, int count) {
		this.datas = mAdmirebeen;
		mCount = count;
		notifyDataSetChanged();
	}

	public void notifyDataSetChanged() {
		SpannableStringBuilder fileExpression = new SpannableStringBuilder();
		if (null != datas && datas.size() > 0) {
			int dataSize = datas.size();

			// Up to 9 likers, the names are joined by ", " with no total at the end.
			if (dataSize <= 9) {
				for (int i = 0; i < dataSize; i++) {
					CircleList.Admirebean mAdmirebean = datas.get(i);
					if (null != mAdmirebean) {
						itemColor_show = itemColor;
						fileExpression.append(setClickableSpan(mAdmirebean.getName(), i));

						if (i != dataSize - 1) {
							fileExpression.append(", ");

						}
					}
				}
			} else { //超过9个点赞时的样式
				int dataSize_show;
				// With 10 to 40 likers every name is shown; beyond 40 only the first 40 are, and
				// the last liker is handled after them.
				if (dataSize > 40) {
					dataSize_show = 40;
				} else {
					dataSize_show = dataSize;
				}
				for (int i = 0; i < dataSize_show; i++) {
					CircleList.Admirebean mAdmirebean = datas.get(i);
					if (null != mAdmirebean) {
						itemColor_show = itemColor;
						fileExpression.append(setClickableSpan(mAdmirebean.getName(), i));
						if (i != dataSize_show - 1) {
							fileExpression.append(", ");
						} else {
							CircleList.Admirebean mAdmirebean_show = datas.get(dataSize - 1);
							if (null != mAdmirebean_show) {
								// Example: 45 likers, mCount 45, and the last entry has
								// isShow_mine "1". The text is 40 names, then "...", then that
								// last name, then " 共45人". With mCount 41 the gap is ", " instead
								// of "...". Without the flag, "..." appears only when mCount is
								// over 40.
								if (dataSize > 40 && !TextUtils.isEmpty(mAdmirebean_show.getIsShow_mine()) && mAdmirebean_show.getIsShow_mine().equals("1")) {
									if (mCount == 41) {
										itemColor_show = itemColor;
										fileExpression.append(", ");
									} else {
										itemColor_show = itemColor;
										fileExpression.append("...");
									}
									itemColor_show = itemColor;
									fileExpression.append(setClickableSpan(mAdmirebean_show.getName(), dataSize - 1));

								} else {
									if (mCount > 40) {
										fileExpression.append("...");
									}
								}
							}
							itemColor_show = lastColor;
							// 10000 marks the total span, and its click passes a null liker
							// instead of looking one up in datas.
							fileExpression.append(setClickableSpan(" 共" + mCount + "人", 10000));
						}
					}
				}
			}
		}

		setText(fileExpression);
		// Spans need a movement method to receive taps; this one is given the selector color.
		setMovementMethod(new CircleMovementMethod(itemSelectorColor));
	}

	@NonNull
	private SpannableString setClickableSpan(String showName, final int position) {
		SpannableString subjectSpanText = new SpannableString(showName);
		subjectSpanText.setSpan(new SpannableClickable(itemColor_show) {
			@Override
			public void onClick(View v) {
				NBSEventTraceEngine.onClickEventEnter(v, this);
				try {
					if (null != onItemClickListener) {
						if (position == 10000) {
							onItemClickListener.onClick(null, position);
						} else {
							// An exception from the lookup or from the listener is caught and
							// ignored, so a position past the end of a replaced, shorter list does
							// nothing.
							onItemClickListener.onClick(datas.get(position), position);
						}
					}
				} catch (Exception e) {
				}

				NBSEventTraceEngine.onClickEventExit();
			}
		}, 0, subjectSpanText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return subjectSpanText;
	}

	public interface OnItemClickListener {
		void onClick(CircleList.Admirebean mAdmirebean, int position);
	}

}
