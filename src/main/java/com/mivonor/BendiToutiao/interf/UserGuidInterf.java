/*
 * Contract for showing and removing an image guide, plus a listener that receives the clicked
 * view.
 */
package com.mivonor.BendiToutiao.interf;

import android.view.View;

public interface UserGuidInterf {

    void showImageGuid();

    void removeImageGuid();

    void setGuidClickListener(onGuidClickListener onGuidClickListener);

    interface onGuidClickListener {
        void guidClickListener(View view);
    }
}
