package com.mivonor.BendiToutiao.ui.mvp.model;

public interface IInteractor {

    /**
     * Callback for one request. failed() takes no details, and Success gets the parsed response.
     */
    interface CommLinstener<T> {

        void failed();

        void Success(T m);

    }

}
