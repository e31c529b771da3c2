/*
 * TextView that turns topic markers in its text into coloured clickable spans and reports the
 * tapped topic, including its '#' marks, to an OnItemClickListener. setContentText chooses the
 * source of topics: with a null list every "#...#" run found by the regex is marked, and otherwise
 * each listed word is wrapped in '#' and searched for. Span and pressed colours come from
 * attribute indexes 1 and 2 of the PraiseListView styleable, with colour resources as fallbacks.
 * Each highlight pass also installs a CircleMovementMethod, which the spans need in order to
 * receive taps.
 */
package com.mivonor.BendiToutiao.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatTextView;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.View;

import com.mivonor.BendiToutiao.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 点击TextView 里面部分文字变颜色 实现点击事件
 *
 */

public class ClickTextView extends AppCompatTextView {

    /**
     * One '#', one or more non-'#' characters, then '#': in "go #a# and #b#" this finds "#a#" and
     * "#b#", while "##" has no match.
     */
    private static final String TOPIC = "#[^#]+#";
    private String content;
    private OnItemClickListener onItemClickListener;
    /**
     * Replaced by every setContentText call; only the latest text's spans are kept.
     */
    private SpannableString spannableString;
    private int itemColor;
    private int itemSelectorColor;


    /**
     * Does not run initAttrs, so both colours stay 0.
     */
    public ClickTextView(Context context) {
        super(context);
    }

    public ClickTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(attrs);
    }

    public ClickTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(attrs);
    }

    /**
     * The TypedArray is recycled in finally, so it is released even if reading a colour throws.
     */
    private void initAttrs(AttributeSet attrs) {
        TypedArray typedArray = getContext().getTheme().obtainStyledAttributes(
                attrs, R.styleable.PraiseListView, 0, 0);
        try {
            itemColor = typedArray.getColor(1, this.getResources().getColor(R.color.comment_name));
            itemSelectorColor = typedArray.getColor(2, this.getResources().getColor(R.color.mine_colore6));
        } finally {
            typedArray.recycle();
        }

    }


    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public String getContent() {
        return this.content;
    }

    public void setContentText(String content, List<String> topicList) {
        // The plain text is kept, and getContent returns it without spans.
        this.content = content;
        if (topicList==null) {
            setText(setHighlight(content,TOPIC));
        } else {
            setText(setHighlight(content, topicList));
        }
    }


    private SpannableString setHighlight(String text, List<String> topicList) {
        spannableString = new SpannableString(text);
        for (String s:topicList) {
            final String topic_str = "#" + s + "#";
            // indexOf finds only the first occurrence of each topic. For the list ["a"] and the
            // text "x #a# y #a#", only "#a#" at 2..5 is marked, and a topic not found in the text
            // is skipped.
            int start = text.indexOf(topic_str);
            if (start < 0) {
                continue;
            }
            int end = start + topic_str.length();
            // With EXCLUSIVE_EXCLUSIVE, text later inserted at either edge of the span is not
            // included in it.
            spannableString.setSpan(new SpannableClickable(itemColor) {
                @Override
                public void onClick(View view) {
                    NBSEventTraceEngine.onClickEventEnter(view, this);
                    if (onItemClickListener != null) {
                        onItemClickListener.onClick(topic_str);
                    }
                    NBSEventTraceEngine.onClickEventExit();
                }
            }, start, end,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }


        // A movement method is required for ClickableSpan taps to be delivered; here it also
        // applies itemSelectorColor.
        setMovementMethod(new CircleMovementMethod(itemSelectorColor));
        return spannableString;
    }

    private SpannableString setHighlight(String text, String rule) {
        spannableString = new SpannableString(text);
        Pattern pattern = Pattern.compile(rule);
        Matcher matcher = pattern.matcher(text);
        // Each find resumes after the previous match, so matches never overlap: "#a#b#" yields
        // only "#a#".
        while (matcher.find()) {
            final String topic_str = matcher.group();
            int start = matcher.start();
            // Equivalent to matcher.end(); the end index is exclusive.
            int end = start + topic_str.length();
            spannableString.setSpan(new SpannableClickable(itemColor) {
                @Override
                public void onClick(View view) {
                    NBSEventTraceEngine.onClickEventEnter(view, this);
                    if (onItemClickListener != null) {
                        onItemClickListener.onClick(topic_str);
                    }
                    NBSEventTraceEngine.onClickEventExit();
                }
            }, start, end,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }


        setMovementMethod(new CircleMovementMethod(itemSelectorColor));
        return spannableString;
    }

    public interface OnItemClickListener {

        void onClick(String topic_str);
    }
}
