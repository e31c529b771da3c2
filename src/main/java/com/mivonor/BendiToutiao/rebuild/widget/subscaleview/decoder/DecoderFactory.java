package com.mivonor.BendiToutiao.rebuild.widget.subscaleview.decoder;

import java.lang.reflect.InvocationTargetException;

/**
 * Each call makes a new decoder. Reflection exceptions are declared so implementations may build
 * the decoder reflectively.
 */
public interface DecoderFactory<T> {

    /**
     * Create a new instance of the decoder.
     * @return a new instance of your decoder.
     * @throws IllegalAccessException illegal access exception.
     * @throws InstantiationException instantiation exception.
     * @throws NoSuchMethodException no such method exception.
     * @throws InvocationTargetException invocation target exception.
     */
    T make() throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException;

}
