/*
 * Unchecked exception whose message is either passed in directly or derived from an integer code,
 * with each known code mapped to a short user-facing text.
 */
package com.mivonor.BendiToutiao.retrofit_rx.exception;

/**
 * 自定义异常处理
 */
public class HttpTimeException extends RuntimeException {

    public static final int NO_DATA = 2;

    public static final int ACTIVITY_DESTORY = -1;//Activity已经销毁




    public HttpTimeException(int resultCode) {
        // Translates the code before delegating to the String constructor. For example, code 2
        // gives the no-data text and code 5 falls to the default "error".
        this(getApiExceptionMessage(resultCode));
    }

    public HttpTimeException(String detailMessage) {
        super(detailMessage);
    }
    /**
     * 由于服务器传递过来的错误信息直接给用户看的话，用户未必能够理解
     * 需要根据错误码对错误信息进行一个转换，在显示给用户
     * @param code
     * @return
     */
    private static String getApiExceptionMessage(int code){
        String message = "";
        switch (code){


            case ACTIVITY_DESTORY:
                message = "请再试一次";
                break;

            case NO_DATA:
                message = "无数据";
                break;



            default:
                message = "error";
        }

        return message;

    }


}
