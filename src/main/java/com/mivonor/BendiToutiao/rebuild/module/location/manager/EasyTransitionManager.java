/*
 * Works across two pages. genViewAttrs records the screen position and size of views on the first
 * page, and the Parcelable list can travel in an Intent. On the new page, runEnterAnimation waits
 * for the first layout, makes each view with a recorded id look like its recorded rectangle, then
 * animates it to its own layout. runExitAnimation animates the same views back to the recorded
 * rectangles and then finishes the activity. Views are matched only by id, so both pages must use
 * the same ids.
 */
package com.mivonor.BendiToutiao.rebuild.module.location.manager;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.ViewTreeObserver;

import java.util.ArrayList;

/**
 * 页面间的共享元素过渡：打开页记录若干 View 在屏幕上的位置和大小（ViewAttrs，随 Intent 传递），
 * 新页面中相同 id 的 View 从该位置和大小移到自己的位置；返回时反向移动后关闭页面。
 */
public class EasyTransitionManager {

    /**
     * 记录 View 的位置与大小
     *
     * @return 每个非空 View 一项
     */
    public static ArrayList<ViewAttrs> genViewAttrs(View... views) {
        ArrayList<ViewAttrs> attrs = new ArrayList<>();
        if (views == null) {
            return attrs;
        }
        for (View view : views) {
            if (view == null) {
                continue;
            }
            int[] location = new int[2];
            // Screen coordinates are used on both pages, so the two measurements share one frame.
            // A view that is not laid out yet records width and height 0.
            view.getLocationOnScreen(location);
            attrs.add(new ViewAttrs(view.getId(), location[0], location[1], view.getWidth(), view.getHeight()));
        }
        return attrs;
    }

    /**
     * 入场动画：等页面布局完成后，把同 id 的 View 从记录的位置放大/移动到它自己的位置。
     * The listener is attached to one animation only, so it is called once.
     */
    public static void runEnterAnimation(final Activity activity, final ArrayList<ViewAttrs> attrs, final long duration,
                                         final TimeInterpolator interpolator, final Animator.AnimatorListener listener) {
        if (activity == null) {
            return;
        }
        if (attrs == null || attrs.isEmpty()) {
            runWithoutAnimation(listener);
            return;
        }
        final View decorView = activity.getWindow().getDecorView();
        // Views have no size or position until the first layout, so the setup waits for the
        // pre-draw pass.
        decorView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // The listener is removed at once so the setup runs a single time. Returning true
                // lets that frame draw with the start transforms already set, so the final layout
                // never flashes first.
                decorView.getViewTreeObserver().removeOnPreDrawListener(this);
                boolean listenerSet = false;
                for (ViewAttrs attr : attrs) {
                    View view = activity.findViewById(attr.id);
                    // Missing views are skipped, and so are zero-size views, whose scale would
                    // come out infinite or NaN.
                    if (view == null || view.getWidth() == 0 || view.getHeight() == 0) {
                        continue;
                    }
                    int[] location = new int[2];
                    view.getLocationOnScreen(location);
                    // The pivot sits at the top-left corner, so scaling keeps that corner fixed
                    // and the translation alone places it.
                    view.setPivotX(0);
                    view.setPivotY(0);
                    // Example: recorded 100x50 at (50, 300) and a 400x200 view laid out at (200,
                    // 600) give scale 0.25 and translation (-150, -300). The view first appears on
                    // the recorded rectangle, then grows back to scale 1 and translation 0.
                    view.setScaleX((float) attr.width / view.getWidth());
                    view.setScaleY((float) attr.height / view.getHeight());
                    view.setTranslationX(attr.startX - location[0]);
                    view.setTranslationY(attr.startY - location[1]);
                    ViewPropertyAnimator animator = view.animate()
                            .scaleX(1)
                            .scaleY(1)
                            .translationX(0)
                            .translationY(0)
                            .setDuration(duration)
                            .setInterpolator(interpolator);
                    // Only the first animated view gets the listener, so callers see one start and
                    // one end. The other animators get null, which drops any listener left on the
                    // view's reused animator.
                    if (!listenerSet && listener != null) {
                        animator.setListener(listener);
                        listenerSet = true;
                    } else {
                        animator.setListener(null);
                    }
                    animator.start();
                }
                // 没有找到对应的 View 时也要通知动画结束
                if (!listenerSet) {
                    runWithoutAnimation(listener);
                }
                return true;
            }
        });
    }

    /**
     * 没有可移动的 View：以一个零时长的动画回调开始和结束
     */
    private static void runWithoutAnimation(Animator.AnimatorListener listener) {
        if (listener == null) {
            return;
        }
        // A zero-length animator still calls onAnimationStart and onAnimationEnd, so code that
        // acts at the end runs just as it would with an animation.
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(0);
        animator.addListener(listener);
        animator.start();
    }

    /**
     * 退场动画：把同 id 的 View 移回记录的位置，结束后关闭页面（无系统切换动画）。
     *
     * @return 没有可移动的 View 时为 false，此时页面未关闭
     */
    public static boolean runExitAnimation(final Activity activity, ArrayList<ViewAttrs> attrs, long duration,
                                           TimeInterpolator interpolator, final Animator.AnimatorListener listener) {
        if (activity == null || attrs == null || attrs.isEmpty()) {
            return false;
        }
        boolean started = false;
        for (ViewAttrs attr : attrs) {
            View view = activity.findViewById(attr.id);
            if (view == null || view.getWidth() == 0 || view.getHeight() == 0) {
                continue;
            }
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            // 减去当前的平移量，得到未平移时的位置
            float baseX = location[0] - view.getTranslationX();
            float baseY = location[1] - view.getTranslationY();
            view.setPivotX(0);
            view.setPivotY(0);
            // Example: recorded 100x50 at (50, 300) and a 400x200 view based at (200, 600) give a
            // target scale of 0.25 and a translation of (-150, -300), the reverse of the enter
            // example.
            ViewPropertyAnimator animator = view.animate()
                    .scaleX((float) attr.width / view.getWidth())
                    .scaleY((float) attr.height / view.getHeight())
                    .translationX(attr.startX - baseX)
                    .translationY(attr.startY - baseY)
                    .setDuration(duration)
                    .setInterpolator(interpolator);
            if (!started) {
                // Only start and end are forwarded; the caller's listener receives no other
                // callbacks.
                animator.setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        if (listener != null) {
                            listener.onAnimationStart(animation);
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (listener != null) {
                            listener.onAnimationEnd(animation);
                        }
                        // The caller's end callback runs before finish.
                        // overridePendingTransition(0, 0) right after finish stops the system
                        // close animation from playing on top.
                        activity.finish();
                        activity.overridePendingTransition(0, 0);
                    }
                });
                started = true;
            } else {
                animator.setListener(null);
            }
            animator.start();
        }
        // True means finishing is already arranged for the end of the first animation. False means
        // nothing was started.
        return started;
    }

    /**
     * 一个 View 的 id、屏幕位置和大小
     */
    public static class ViewAttrs implements Parcelable {
        public int id;
        public int startX;
        public int startY;
        public int width;
        public int height;

        public ViewAttrs(int id, int startX, int startY, int width, int height) {
            this.id = id;
            this.startX = startX;
            this.startY = startY;
            this.width = width;
            this.height = height;
        }

        /**
         * Reads fields in the same order writeToParcel writes them: id, startX, startY, width,
         * height. Changing one order without the other mixes up the fields.
         */
        protected ViewAttrs(Parcel in) {
            id = in.readInt();
            startX = in.readInt();
            startY = in.readInt();
            width = in.readInt();
            height = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id);
            dest.writeInt(startX);
            dest.writeInt(startY);
            dest.writeInt(width);
            dest.writeInt(height);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * CREATOR is the static field Parcelable requires to rebuild ViewAttrs objects, and arrays
         * of them, from a Parcel.
         */
        public static final Creator<ViewAttrs> CREATOR = new Creator<ViewAttrs>() {
            @Override
            public ViewAttrs createFromParcel(Parcel in) {
                return new ViewAttrs(in);
            }

            @Override
            public ViewAttrs[] newArray(int size) {
                return new ViewAttrs[size];
            }
        };
    }
}
