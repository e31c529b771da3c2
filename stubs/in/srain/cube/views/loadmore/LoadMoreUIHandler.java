// Stand-in for the Cube SDK load-more views (cube-sdk on Maven Central lacks loadMoreError and
// onLoadMoreScroll): only the members this app calls.
// The footer's view of the loading state.
package in.srain.cube.views.loadmore;

public interface LoadMoreUIHandler {

    void onLoading(LoadMoreContainer container);

    void onLoadFinish(LoadMoreContainer container, boolean empty, boolean hasMore);

    void onWaitToLoadMore(LoadMoreContainer container);

    void onLoadError(LoadMoreContainer container, int errorCode, String errorMessage);
}
