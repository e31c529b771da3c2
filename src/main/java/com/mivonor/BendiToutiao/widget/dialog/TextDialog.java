/*
 * Shows a dialog made of an optional title row followed by one clickable text row per content
 * string, created through the nested Builder. The constructors are private, so callers set options
 * on the Builder. Its build method then copies every non-zero or non-null value onto a new dialog
 * and calls init. init calls back into getDialogItemView, which turns the copied fields into
 * TextViews and wires each content row to report its index to the item-click listener. showDialog
 * and dissmissDialog only wrap show and dismiss on the already built dialog.
 */
package com.mivonor.BendiToutiao.widget.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.interf.DialogItemClickListener;
import com.mivonor.BendiToutiao.interf.NewDialogInterf;
import com.mivonor.BendiToutiao.rebuild.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class TextDialog extends NewBaseDialog {
    private String dialogTitle;
    private String[] dialogContent; //内容
    private int textColor;
    private int titleColor;

    /**
     * The views already exist once build has run, so this only puts the built dialog on screen.
     */
    public void showDialog() {
        show();
    }

    private DialogItemClickListener dialogItemClickListener;
    private int textSize;

    public void setOnDialogItemClickListener(DialogItemClickListener dialogItemClick) {
        this.dialogItemClickListener = dialogItemClick;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setDialogTitleSize(int dialogTitleSize) {
        this.dialogTitleSize = dialogTitleSize;
    }

    private int dialogTitleSize;

    public void setDialogContent(String[] dialogContent) {
        this.dialogContent = dialogContent;
    }

    public void setDialogTitle(String dialogTitle) {
        this.dialogTitle = dialogTitle;
    }

    public void setDialogTitleLeftIcon(Drawable dialogTitleLeftIcon) {
        this.dialogTitleLeftIcon = dialogTitleLeftIcon;
    }

    /**
     * 内容区域左侧icon
     */
    public void setContentIcon(Drawable[] contentIcon) {
        this.contentIcon = contentIcon;
    }

    /**
     * 标题上要显示的icon
     */
    private Drawable dialogTitleLeftIcon;

    public void setDialogTitleLeftIconPadding(int dialogTitleLeftIconPadding) {
        this.dialogTitleLeftIconPadding = dialogTitleLeftIconPadding;
    }

    private int dialogTitleLeftIconPadding;

    /**
     * 内容区域icon
     */
    private Drawable[] contentIcon;
    /**
     * Space in dp between each content row's icon and its text.
     */
    private int leftIconPadding;

    /**
     * Being private, these constructors leave Builder as the only way to create the dialog from
     * outside this class.
     */
    private TextDialog(Context context) {
        this(context, 0);
    }

    private TextDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public void dissmissDialog() {
        dismiss();
    }

    public void setLeftIconPadding(int leftIconPadding) {
        this.leftIconPadding = leftIconPadding;
    }

    /**
     * Runs inside init during build, so every field read here must already hold its final value.
     * Later setter calls do not change rows that were already created.
     */
    @Override
    public List<View> getDialogItemView() {
        ArrayList<View> viewLists = new ArrayList<>();
        // A null or empty title skips the title row entirely, so content rows then start at the
        // top.
        if (!TextUtils.isEmpty(dialogTitle)) {
            TextView textView = new TextView(mContext);
            textView.setText(dialogTitle);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            // With no title size set, the title falls back to 16 dip; titleColor uses the same
            // 0-means-unset rule.
            if (dialogTitleSize != 0) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, dialogTitleSize);
            } else {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            }
            if (titleColor != 0) {
                textView.setTextColor(titleColor);
            }
            if (dialogTitleLeftIcon != null) {
                // Bounds are set to the drawable's minimum size because setCompoundDrawables draws
                // with the bounds the drawable already has.
                dialogTitleLeftIcon.setBounds(0, 0, dialogTitleLeftIcon.getMinimumWidth(), dialogTitleLeftIcon.getMinimumHeight());
                textView.setCompoundDrawables(dialogTitleLeftIcon, null, null, null);
                textView.setCompoundDrawablePadding(ScreenUtils.dp2px(dialogTitleLeftIconPadding));
            }
            viewLists.add(textView);
        }
        // dialogContent must be non-null here; Builder copies it only when it was given, so
        // setDialogContent has to be called before build.
        int mSize = dialogContent.length;
        for (int i = 0; i < mSize; i++) {
            // The index is copied into a final local so the anonymous listener can capture it. A
            // click on the third content row reports 2, whether or not a title row sits above it.
            final int position = i;
            String textString = dialogContent[i];
            TextView textView = new TextView(mContext);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is called without any check, so one must be set whenever
                    // content rows exist.
                    dialogItemClickListener.onDialogItemClickListener(v, position);
                }
            });
            // contentIcon is indexed alongside dialogContent, so a non-null array needs at least
            // as many slots as there are strings. A null slot gives a row without an icon.
            if (contentIcon != null) {
                if (contentIcon[i] != null) {
                    contentIcon[i].setBounds(0, 0, contentIcon[i].getMinimumWidth(), contentIcon[i].getMinimumHeight());
                    textView.setCompoundDrawables(contentIcon[i], null, null, null);
                    textView.setCompoundDrawablePadding(ScreenUtils.dp2px(leftIconPadding));
                }
            }
            textView.setText(textString);
            // Like the title's settings, text colour and size are applied only when not left at 0.
            if (textColor != 0) {
                textView.setTextColor(textColor);
            }
            if (textSize != 0) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
            }
            viewLists.add(textView);
        }
        return viewLists;
    }


    /**
     * Gathers settings through chained setters and hands them over only in build. Int fields treat
     * 0 as unset and object fields treat null as unset.
     */
    public static class Builder {
        private Context context;
        private String dialogTitle;
        private boolean canceledOnTouchOutside;
        private String[] dialogContent;
        private Drawable[] contentIcon;

        public Builder(Context context) {
            this.context = context;
        }

        private int titleColor;
        private int textColor;
        private int textSize;
        private int contentLeftMarign;
        private int leftIconPadding;
        private int dialog_bgColor;
        private int dialogTitleSize;
        private int childViewHeight;
        private DialogItemClickListener dialogItemClickListener;

        public Builder setDialogTitleLeftIconPadding(int dialogTitleLeftIconPadding) {
            this.dialogTitleLeftIconPadding = dialogTitleLeftIconPadding;
            return this;
        }

        /**
         * Padding in dp between the title icon and the title text.
         */
        private int dialogTitleLeftIconPadding;
        private Drawable titleLeftIcon;


        public Builder setTitleColor(int titleColor) {
            this.titleColor = titleColor;
            return this;
        }


        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public Builder setDialogTitle(String dialogTitle) {
            this.dialogTitle = dialogTitle;
            return this;
        }

        public Builder setLeftIconPadding(int leftIconPadding) {
            this.leftIconPadding = leftIconPadding;
            return this;
        }

        public Builder setChildViewHeight(int childViewHeight) {
            this.childViewHeight = childViewHeight;
            return this;
        }

        public Builder setTitleLeftIcon(Drawable titleLeftIcon) {
            this.titleLeftIcon = titleLeftIcon;
            return this;
        }

        public Builder setContentIcon(Drawable[] contentIcon) {
            this.contentIcon = contentIcon;
            return this;
        }

        public Builder setDialogContent(String[] dialogContent) {
            this.dialogContent = dialogContent;
            return this;
        }

        public Builder setTextSize(int textSize) {
            this.textSize = textSize;
            return this;
        }

        public Builder setDialogItemClickListener(DialogItemClickListener dialogItemClickListener) {
            this.dialogItemClickListener = dialogItemClickListener;
            return this;
        }


        public Builder setTextColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        public Builder setDialog_bgColor(int dialog_bgColor) {
            this.dialog_bgColor = dialog_bgColor;
            return this;
        }

        public Builder setDialogTitleSize(int dialogTitleSize) {
            this.dialogTitleSize = dialogTitleSize;
            return this;
        }

        public Builder setContentLeftMarign(int contentLeftMarign) {
            this.contentLeftMarign = contentLeftMarign;
            return this;
        }


        /**
         * Creates the dialog with the text_dialog style and copies each setting across before
         * calling init, because init reads the fields only once.
         */
        public NewDialogInterf build() {
            TextDialog textDialog = new TextDialog(context, R.style.text_dialog);
            if (!TextUtils.isEmpty(dialogTitle)) {
                textDialog.setDialogTitle(dialogTitle);
            }
            // This is the only setting copied without a check, so false is passed on when it was
            // never set. The overriding setter only stores the value until init applies it.
            textDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            if (titleColor != 0) {
                textDialog.setTitleColor(titleColor);
            }
            if (childViewHeight != 0) {
                textDialog.setChildViewHeight(childViewHeight);
            }
            if (dialogTitleLeftIconPadding != 0) {
                textDialog.setDialogTitleLeftIconPadding(dialogTitleLeftIconPadding);
            }
            if (dialogTitleSize != 0) {
                textDialog.setDialogTitleSize(dialogTitleSize);
            }
            if (leftIconPadding != 0) {
                textDialog.setLeftIconPadding(leftIconPadding);
            }
            if (contentLeftMarign != 0) {
                textDialog.setContentLeftMarign(contentLeftMarign);
            }
            if (titleLeftIcon != null) {
                textDialog.setDialogTitleLeftIcon(titleLeftIcon);
            }
            if (contentIcon != null) {
                textDialog.setContentIcon(contentIcon);
            }
            if (dialogContent != null) {
                textDialog.setDialogContent(dialogContent);
            }
            if (textSize != 0) {
                textDialog.setTextSize(textSize);
            }
            if (textColor != 0) {
                textDialog.setTextColor(textColor);
            }
            if (dialog_bgColor != 0) {
                textDialog.setDialog_bgColor(dialog_bgColor);
            }
            if (dialogItemClickListener != null) {
                textDialog.setOnDialogItemClickListener(dialogItemClickListener);
            }
            // init calls back into getDialogItemView, so all the copies above must come before it.
            textDialog.init();
            // The caller gets the dialog as a NewDialogInterf, already laid out and ready to be
            // shown.
            return textDialog;
        }
    }

}
