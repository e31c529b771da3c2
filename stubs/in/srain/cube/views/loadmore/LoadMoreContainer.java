// Stand-in for the Cube SDK load-more views (cube-sdk on Maven Central lacks loadMoreError and
// onLoadMoreScroll): only the members this app calls.
// A list holder that asks its LoadMoreHandler for the next page when the list is scrolled to its end.
package in.srain.cube.views.loadmore;

import android.view.View;

public interface LoadMoreContainer {

    void setAutoLoadMore(boolean autoLoadMore);

    void setLoadMoreView(View view);

    void setLoadMoreUIHandler(LoadMoreUIHandler handler);

    void setLoadMoreHandler(LoadMoreHandler handler);

    void loadMoreFinish(boolean emptyResult, boolean hasMore);

    void loadMoreError(int errorCode, String errorMessage);
}
