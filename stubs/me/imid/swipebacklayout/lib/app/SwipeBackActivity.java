// Stand-in for SwipeBackLayout (me.imid.swipebacklayout.lib, not served by Maven Central): only the
// members this app calls.
// An RxAppCompatActivity (the app casts its screens to one) whose content sits in a SwipeBackLayout (made in onCreate, put around the
// content in onPostCreate), so it can be dragged away from the left edge to finish.
package me.imid.swipebacklayout.lib.app;

import android.os.Bundle;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import me.imid.swipebacklayout.lib.SwipeBackLayout;

public class SwipeBackActivity extends RxAppCompatActivity {

    private SwipeBackLayout mSwipeBackLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSwipeBackLayout = new SwipeBackLayout(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        mSwipeBackLayout.attachToActivity(this);
    }

    public SwipeBackLayout getSwipeBackLayout() {
        return mSwipeBackLayout;
    }

    public void setSwipeBackEnable(boolean enable) {
        mSwipeBackLayout.setEnableGesture(enable);
    }
}
