package com.mivonor.BendiToutiao.ui.mvp.model;

public interface IInteractor {

    /**
     * Callback for one request. failed() takes no details, and Success gets the parsed response.
     */
    interface CommLinstener<T> {

        void failed();

        void Success(T m);

    }

    /**
     * Callback for a request whose result comes with two more values, for example a comment list
     * with its total count and next index.
     */
    interface Comm3ParamsLinstener<T, K, V> {

        void failed();

        void Success(T t, K k, V v);

    }

}
