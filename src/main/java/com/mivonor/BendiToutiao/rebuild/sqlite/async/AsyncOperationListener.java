/*
 * Declares a single callback that receives an AsyncOperationModel on completion.
 */
package com.mivonor.BendiToutiao.rebuild.sqlite.async;

public interface AsyncOperationListener {
    void onAsyncCompleted(AsyncOperationModel model);
}
