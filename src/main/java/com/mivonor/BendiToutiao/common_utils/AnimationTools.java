/*
 * Plays the button scale animation from resources on a given view, loading it through the supplied
 * context on each call.
 */
package com.mivonor.BendiToutiao.common_utils;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.mivonor.BendiToutiao.R;

/**
*@Description 简单动画类
*/
public class AnimationTools {

    public static void startScalAnimation(Context context, View view){
        Animation scaleAnimation = AnimationUtils.loadAnimation(context, R.anim.button_scale_anim);
        view.startAnimation(scaleAnimation);
    }
}
