/*
 * Queues a replace-by-key write of one model on DaoManager's executor and returns at once. When a
 * listener is given, it is called on the worker thread with an AsyncOperationModel holding the
 * type, the model and the row id.
 */
package com.mivonor.BendiToutiao.rebuild.sqlite.async;

import com.mivonor.BendiToutiao.rebuild.sqlite.common.AbstractDao;
import com.mivonor.BendiToutiao.rebuild.sqlite.common.IExecuteDao;
import com.mivonor.BendiToutiao.rebuild.sqlite.gen.DaoManager;

/**
 * Runs DAO writes on DaoManager's executor. The listener, when given, is called on that worker
 * thread after the write.
 */
public class AsyncOperation<Key, Model> {
    private static final String TAG = "AsyncOperation";
    private final AbstractDao<Key, Model> mDao;

    public AsyncOperation(AbstractDao<Key, Model> dao) {
        mDao = dao;
    }

    public void insertOrReplace(final Model model, final AsyncOperationListener listener) {
        DaoManager.getInstance().getExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                // Starts as Error so that, if the write throws, the listener still hears back with
                // Error as the result.
                long rowId = IExecuteDao.Error;
                try {
                    rowId = mDao.insertOrReplace(model);
                } catch (Exception e) {
                    DaoManager.e(TAG + " insertOrReplace", e);
                }
                if (listener != null) {
                    listener.onAsyncCompleted(new AsyncOperationModel(AsyncOperationType.InsertOrReplace, model, rowId));
                }
            }
        });
    }
}
