/*
 * Encrypts strings with DES into uppercase hex and decrypts such hex back into strings, using the
 * instance's key field. encrypt encodes the text as UTF-8, runs the cipher, then hex-encodes;
 * decrypt converts hex to bytes with hex2Byte before the cipher. Failures on either path print a
 * trace and produce null.
 */
package com.common.androidlib.utils.encrypt;

import java.security.Key;

import javax.crypto.Cipher;

public class DESUtil {

    private Key _key;
    
    public String encrypt(String src){
        String result = "";
        try{
            // If getEncryCode fails it returns null, which makes byte2Hex throw; the catch below
            // then turns the result into null.
            result = byte2Hex(getEncryCode(src.getBytes("UTF-8")));  
        }catch (Exception e){
            e.printStackTrace();
            result = null;
        }
        return result;
    }
    
    public String decrypt(String desSrc){
        String result = "";
        if (desSrc == null) {
            result =  null;
        }else{
            try{
                result =  new String(getDesCode(hex2Byte(desSrc.getBytes())));
            }catch (Exception e){
                e.printStackTrace();
                result = null;
            }
        }
        return result;
    }
    
    private byte[] getEncryCode(byte[] src){
        byte[] result = null;
        try{
            // "DES" with no mode or padding uses the provider's default transformation, which
            // decryption must match.
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.ENCRYPT_MODE, _key);
            result = cipher.doFinal(src);
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }
    
    private byte[] getDesCode(byte[] byteD){
        byte[] byteT = null;
        try{
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, _key);
            byteT = cipher.doFinal(byteD);
        }catch (Exception e){
            e.printStackTrace();
        }
        return byteT;
    }
    
    public static String byte2Hex(byte[] bytes){
        String result = "";
        for(int n = 0; n < bytes.length; n++){
            // Masking with 0xFF turns a byte such as -1 into 255, giving "ff"; a single digit such
            // as "a" is padded to "0a".
            String stmp = Integer.toHexString(bytes[n] & 0xFF);
            result += (stmp.length() == 1) ? "0" + stmp : stmp;
        }
        return result.toUpperCase();
    }
    
    public static byte[] hex2Byte(byte[] bytes){
        // Each byte needs two hex characters, so an odd length cannot be decoded.
        if ((bytes.length % 2) != 0){
            throw new IllegalArgumentException("长度不是偶数");
        }
        byte[] resultBytes = new byte[bytes.length / 2];
        for(int n = 0; n < bytes.length; n += 2){
            // Example: "1F" parses to 31, while "FF" parses to 255 and is cast to byte -1.
            String item = new String(bytes, n, 2);
            resultBytes[n / 2] = (byte) Integer.parseInt(item, 16);
        }
        return resultBytes;
    }
}
