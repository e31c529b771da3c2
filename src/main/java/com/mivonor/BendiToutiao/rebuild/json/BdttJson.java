package com.mivonor.BendiToutiao.rebuild.json;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.nio.charset.Charset;
import java.util.List;

/**
 * Wraps Fastjson so that callers use these helpers rather than the library directly.
 */
public class BdttJson {

    /**
     * 将对象序列化成字符串
     *
     * @param object 对象实例
     */
    public static String object2String(Object object) {
        return JSON.toJSONString(object);
    }

    /**
     * 将输入流反序列化成对应class
     *
     * @param inputStream 输入流
     * @param clazz       反序列化到的class
     * @param <T>         返回类型
     * @return 返回除class之外的对象类型
     */
    public static <T> T string2Class(InputStream inputStream, Class<? extends T> clazz) {
        // Returns null when reading the stream fails. Parse errors from Fastjson are not caught
        // here.
        T t = null;
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] bytes = new byte[4096];
            int len;
            // Reads the whole stream into memory in 4096-byte chunks before parsing.
            while ((len = inputStream.read(bytes)) != -1) {
                baos.write(bytes, 0, len);
            }
            // The body is always decoded as UTF-8.
            t = string2Class(new String(baos.toByteArray(), Charset.forName("utf-8")), clazz);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The stream is closed here whether or not parsing succeeded, so callers must not
            // reuse it.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return t;
    }

    /**
     * 将字符串反序列化成对应class
     *
     * @param content 字符串
     * @param clazz   反序列化到的class
     * @param <T>     返回类型
     * @return 返回除class之外的对象类型
     */
    public static <T> T string2Class(String content, Class<? extends T> clazz) {
        return JSON.parseObject(content, clazz);
    }

    /**
     * 将字符串反序列化成对应Type
     *
     * @param content 字符串
     * @param type    反序列化到的class
     * @param <T>     返回类型
     * @return 返回除class之外的对象类型
     */
    public static <T> T string2Class(String content, Type type) {
        return JSON.parseObject(content, type);
    }

    /**
     * 将字符串反序列化成集合
     *
     * @param content 字符串
     * @param clazz   反序列化集合的子项的class
     * @param <T>     返回子项的class
     * @return 返回子项为clazz的集合
     */
    public static <T> List<T> string2Array(String content, Class<T> clazz) {
        return JSON.parseArray(content, clazz);
    }

    /**
     * 将json串转为JsonObjectValue，避免强依赖Fastjson的JsonObject
     *
     * @param content 字符串
     */
    public static BdttObject string2BdttObject(String content) {
        return new BdttObject(JSON.parseObject(content));
    }

    public static BdttObject string2BdttObject(String content, int position) {
        JSONArray jsonArray = JSONArray.parseArray(content);
        // A position past the end returns null instead of throwing.
        if ((jsonArray.size() > position)) {
            return new BdttObject(jsonArray.getJSONObject(position));
        }
        return null;
    }

}
