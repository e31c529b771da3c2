/*
 * Callback base for downloads. Subclasses must handle result, completion, progress and start.
 * Pause, stop and error have empty default bodies, so overriding them is optional.
 */
package com.mivonor.BendiToutiao.retrofit_rx.listener;

/**
 * 下载监听器
 */
public abstract class HttpDownOnNextListener<T> {

    /**
     * 成功后回调方法
     */
    public abstract void onNext(T t);

    /**
     * 完成，隐藏ProgressDialog
     */
    public abstract void onComplete();

    /**
     * 进度条
     * @param readLength
     * @param countLength
     */
    public abstract void updateProgress(long readLength, long countLength);

    /**
     * 开始下载，显示ProgressDialog
     * 一般用于，点击之后马上显示
     */
    public abstract void onStart();

    public  void  onPuase(){

    }

    public  void  onStop(){

    }





    /**
     * 失败或者错误方法
     * 可以根据不同错误进行不同的错误提示
     */
    public  void onError(Throwable e) {

    }
}
