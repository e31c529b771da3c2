package com.mivonor.BendiToutiao.rebuild.sqlite.async;

/**
 * What a finished asynchronous operation did: its type, the model or models it was given, and
 * its result (the row id for single inserts, null otherwise).
 */
public class AsyncOperationModel {
    private final AsyncOperationType type;
    private final Object parameter;
    private final Object result;

    public AsyncOperationModel(AsyncOperationType type, Object parameter, Object result) {
        this.type = type;
        this.parameter = parameter;
        this.result = result;
    }

    public AsyncOperationType getType() {
        return type;
    }

    public Object getParameter() {
        return parameter;
    }

    public Object getResult() {
        return result;
    }
}
