/*
 * Shows the names of those who liked a circle post as one comma-separated line in which each name
 * is its own clickable span. setDatas stores the list and rebuilds the text through
 * notifyDataSetChanged. setClickableSpan wraps each name in a SpannableClickable with itemColor,
 * and a CircleMovementMethod given itemSelectorColor is installed for the taps. The listener is
 * read only at tap time, so it can be set before or after the data.
 */
package com.mivonor.BendiToutiao.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatTextView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.View;

import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.model.entity.CircleList;

import java.util.List;

/**
 * Likes of a circle post on its detail page: every name that liked it, comma separated, each a
 * tappable span that calls OnItemClickListener.onClick with its entry.
 */
public class PraiseListViewForCicleDetail extends AppCompatTextView {

    /**
     * Color of the names; itemSelectorColor is passed to the movement method instead.
     */
    private int itemColor;
    private int itemSelectorColor;
    private List<CircleList.Admirebean> datas;
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onClick(CircleList.Admirebean admirebean);
    }

    public PraiseListViewForCicleDetail(Context context) {
        this(context, null);
    }

    public PraiseListViewForCicleDetail(Context context, AttributeSet attrs) {
        super(context, attrs);
        itemColor = getResources().getColor(R.color.comment_name);
        itemSelectorColor = getResources().getColor(R.color.mine_colore6);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setDatas(List<CircleList.Admirebean> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    public void notifyDataSetChanged() {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (datas != null) {
            for (int i = 0; i < datas.size(); i++) {
                CircleList.Admirebean admirebean = datas.get(i);
                // Null entries are skipped entirely, so they get neither a comma nor a span.
                if (admirebean == null) {
                    continue;
                }
                // A separator goes only before names after the first, giving "A, B, C".
                if (builder.length() > 0) {
                    builder.append(", ");
                }
                builder.append(setClickableSpan(admirebean));
            }
        }
        setText(builder);
        // Clickable spans react to taps only through a movement method; a new one with the
        // selector color is set on every rebuild.
        setMovementMethod(new CircleMovementMethod(itemSelectorColor));
    }

    @NonNull
    private SpannableString setClickableSpan(final CircleList.Admirebean admirebean) {
        // A null name becomes an empty span that still gets its commas, giving for example "A, ,
        // B".
        String name = admirebean.getName() == null ? "" : admirebean.getName();
        SpannableString spanText = new SpannableString(name);
        spanText.setSpan(new SpannableClickable(itemColor) {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null) {
                    onItemClickListener.onClick(admirebean);
                }
            }
        }, 0, spanText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanText;
    }
}
