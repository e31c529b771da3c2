// Stand-in for the Cube SDK load-more views (cube-sdk on Maven Central lacks loadMoreError and
// onLoadMoreScroll): only the members this app calls.
package in.srain.cube.views.loadmore;

import android.widget.AbsListView;

public interface LoadMoreHandler {

    /**
     * Asks for the next page; answer with loadMoreFinish or loadMoreError.
     */
    void onLoadMore(LoadMoreContainer loadMoreContainer);

    /**
     * The list stopped scrolling (the rows on screen may have changed).
     */
    void onLoadMoreScroll(AbsListView.OnScrollListener onScrollListener);
}
