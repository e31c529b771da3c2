package com.mivonor.BendiToutiao.rebuild.http.callback;

import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Result callback of OkHttpManager. Subclass it with the type of the envelope's data, for example
 * {@code new JsonCallback<UserModel>() {...}}; OkHttpManager parses data into {@link #getType()}
 * and calls back on the main thread. onResponse may get null when the server sends no data.
 */
public abstract class JsonCallback<T> {

    private final Type mType;

    public JsonCallback() {
        mType = findType(getClass());
    }

    public abstract void onResponse(T result);

    /**
     * @param code     the envelope's code, the HTTP status, -99 when no connection could be made or
     *                 -100 when data could not be parsed
     * @param errorMsg the server's msg or the failure's message
     */
    public abstract void onFailure(int code, String errorMsg);

    /**
     * The type argument T given by the subclass, or Object when it is not given.
     */
    public Type getType() {
        return mType;
    }

    private static Type findType(Class<?> clazz) {
        // Walks up to the class that extends JsonCallback directly and reads its type argument.
        while (clazz != null && clazz.getSuperclass() != JsonCallback.class) {
            clazz = clazz.getSuperclass();
        }
        if (clazz != null) {
            Type superType = clazz.getGenericSuperclass();
            if (superType instanceof ParameterizedType) {
                Type type = ((ParameterizedType) superType).getActualTypeArguments()[0];
                if (type instanceof Class || type instanceof ParameterizedType || type instanceof GenericArrayType) {
                    return type;
                }
            }
        }
        return Object.class;
    }
}
