// Stand-in for SimplifySpan (cn.iwgang:simplifyspan, not served by Maven Central): only the members
// this app calls. An image of the given size to put into the text; gravity 1 top, 2 centre, 3
// bottom of the line (bottom when not set).
package cn.iwgang.simplifyspan.unit;

import android.graphics.Bitmap;

public class SpecialImageUnit {

    private final Bitmap bitmap;
    private final int width;
    private final int height;
    private int gravity = 3;

    public SpecialImageUnit(Bitmap bitmap, int width, int height) {
        this.bitmap = bitmap;
        this.width = width;
        this.height = height;
    }

    public SpecialImageUnit setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getGravity() {
        return gravity;
    }
}
