// Stand-in for SimplifySpan (cn.iwgang:simplifyspan, not served by Maven Central): only the members
// this app calls. Builds the text with the image units put in front of it as ImageSpans.
package cn.iwgang.simplifyspan;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.TextView;

import cn.iwgang.simplifyspan.unit.SpecialImageUnit;

public class SimplifySpanBuild {

    private final Context context;
    private final SpannableStringBuilder builder;

    /**
     * The TextView is the one the text is meant for; nothing is read from it here.
     */
    public SimplifySpanBuild(Context context, TextView textView, String text) {
        this.context = context;
        this.builder = new SpannableStringBuilder(text == null ? "" : text);
    }

    public SimplifySpanBuild appendSpecialUnitToFirst(SpecialImageUnit unit) {
        Drawable drawable = new BitmapDrawable(context.getResources(), unit.getBitmap());
        drawable.setBounds(0, 0, unit.getWidth(), unit.getHeight());
        builder.insert(0, "\uFFFC");
        builder.setSpan(new UnitImageSpan(drawable, unit.getGravity()), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    public SpannableStringBuilder build() {
        return builder;
    }

    private static class UnitImageSpan extends ImageSpan {

        private final int gravity;

        UnitImageSpan(Drawable drawable, int gravity) {
            super(drawable);
            this.gravity = gravity;
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
            Drawable drawable = getDrawable();
            int height = drawable.getBounds().height();
            int transY;
            if (gravity == 1) {
                transY = top;
            } else if (gravity == 2) {
                transY = top + (bottom - top - height) / 2;
            } else {
                transY = bottom - height;
            }
            canvas.save();
            canvas.translate(x, transY);
            drawable.draw(canvas);
            canvas.restore();
        }
    }
}
