/*
 * Holds the image cache directory name as a nested string constant.
 */
package com.common.androidlib.config;

public class Config {

    public static class ImageCache {
        public static final String IMAGE_CACHE_DIR_NAME = "cache_image";
    }

}
