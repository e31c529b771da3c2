/*
 * Encrypts a string with RSA under a public key held in the class as Base64 text, returning the
 * ciphertext Base64-encoded, or null on any failure.
 */
package com.mivonor.BendiToutiao.rebuild.utils;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA公钥加密工具类
 */
public class RsaUtils {
    /*** 公钥*/
    private static final String sPublicKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCpqZK9ICeykW8YJDgsfPtBcWOSP4vK+1348Isv8e7NF19Nbxe8c7HaXBvbNNelBOe24OIy4GH220vFgkgsK1d0Mc8idW3WlR2TZcp7YKcAgwoszVnxh2e/ZsWxNVgVQxsPOcfIkHtJZxX5OXNzyFysrJEr5ZsFbWG7+7tsHrtUKQIDAQAB";

    /***
     * RSA公钥加密
     *
     * @param str
     *            加密字符串
     * @return 密文，加密失败时为null
     */
    public static String encrypt(String str) {
        // Stays null if any step throws, since every Throwable is caught below.
        String text = null;
        try {
            // PKCS#1 v1.5 padding limits the input to the modulus size in bytes minus 11; longer
            // input makes doFinal throw, and the method returns null.
            Cipher cipher = Cipher.getInstance("RSA/None/PKCS1Padding");
            // 使用公钥加密
            cipher.init(Cipher.ENCRYPT_MODE, getPublicKey());
            // getBytes uses the platform default charset.
            byte[] data = str.getBytes();
            byte[] encrypted=cipher.doFinal(data);
            text = Base64Utils.encode(encrypted);
        } catch (Throwable e) {
        }
        return text;
    }

    /**
     * str转公钥
     *
     * @return 公钥
     * @throws Throwable
     */
    public static PublicKey getPublicKey() throws Throwable {
        // The key is parsed again on every call. Base64Utils.decode turns the stored text into
        // bytes for an X.509 key spec, and a KeyFactory for RSA builds the key from it.
        byte[] keyBytes;
        keyBytes = Base64Utils.decode(sPublicKey);

        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        return keyFactory.generatePublic(keySpec);
    }
}
