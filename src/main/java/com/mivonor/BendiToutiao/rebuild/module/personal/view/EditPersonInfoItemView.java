/*
 * Draws one row of a profile editing screen: a label and, on the right, either an avatar image or
 * a colored note text. setAvatar selects the image mode and the setData overloads select the text
 * mode. Each of them sets the visibility of both the note and the avatar, so a row can be switched
 * between modes any number of times. The child views are looked up once in initView and held in
 * fields.
 */
package com.mivonor.BendiToutiao.rebuild.module.personal.view;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.rebuild.fresco.FrescoManager;
import com.mivonor.BendiToutiao.rebuild.fresco.view.FrescoView;

public class EditPersonInfoItemView extends RelativeLayout {
    private TextView mTvName;
    private ImageView mIvArrow;
    private TextView mTvNote;
    private FrescoView mAvatarFresco;

    public EditPersonInfoItemView(Context context) {
        super(context);
        initView(context);
    }

    public EditPersonInfoItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public EditPersonInfoItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * All three constructors call this, so the fields are set before any setter can be used.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_item_edit_person_info, this, true);
        this.mTvName = (TextView) findViewById(R.id.view_item_edit_person_info_name);
        this.mIvArrow = (ImageView) findViewById(R.id.view_item_edit_person_info_arrow);
        this.mTvNote = (TextView) findViewById(R.id.view_view_edit_person_info_note);
        this.mAvatarFresco = (FrescoView) findViewById(R.id.view_view_edit_person_info_avatar);
    }

    /**
     * avatarUrl is handed to FrescoManager as is; the arrow is always shown in this mode.
     */
    public void setAvatar(String name, String avatarUrl) {
        this.mTvName.setText(name);
        this.mIvArrow.setVisibility(View.VISIBLE);
        this.mTvNote.setVisibility(View.GONE);
        this.mAvatarFresco.setVisibility(VISIBLE);
        FrescoManager.setImageUri(this.mAvatarFresco, avatarUrl);
    }

    /**
     * Default style: gray note text with the arrow shown.
     */
    public void setData(String name, String note) {
        @ColorInt int defaultColor = ContextCompat.getColor(getContext(), R.color.gray_66);
        setData(name, note, defaultColor, true);
    }

    /**
     * Highlight style: blue note text with the arrow hidden.
     */
    public void setData(String name, String note, boolean isSpecialColor) {
        @ColorInt int specialColor = ContextCompat.getColor(getContext(), R.color.blue);
        setData(name, note, specialColor, false);
    }

    /**
     * Shared by both public overloads, which differ only in the color and the arrow flag they
     * pass.
     */
    private void setData(String name, String note, @ColorInt int noteColor, boolean isArrowVisible) {
        this.mTvName.setText(name);
        this.mIvArrow.setVisibility(isArrowVisible ? View.VISIBLE : View.GONE);
        this.mAvatarFresco.setVisibility(View.GONE);
        this.mTvNote.setVisibility(View.VISIBLE);
        this.mTvNote.setText(note);
        this.mTvNote.setTextColor(noteColor);
    }
}
