package com.obvaro.sdk;

/**
 * 广告尺寸
 */
public enum BayesAdSize {
    /**
     * 自适应
     */
    WRAP_CONTENT,
    /**
     * 标准横幅，320×50
     */
    SIZE_320x50,
    /**
     * 大横幅，640×100
     */
    SIZE_640x100,
    /**
     * 中矩形，300×250
     */
    SIZE_300x250,
    /**
     * 横向插屏，480x320
     */
    SIZE_480x320,
    /**
     * 大图高清，640x960
     */
    SIZE_640x960;
}
