/*
 * Hashes a string to its MD5 digest as a 32-character lowercase hexadecimal string.
 */
package com.alrovo.fanjiaolive.utils;

import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {
    /**
     * 计算MD5摘要，返回小写十六进制字符串
     */
    public static String md5(String string) {
        // Null or empty input returns "" rather than a hash.
        if (TextUtils.isEmpty(string)) {
            return "";
        }
        MessageDigest md5 = null;
        try {
            md5 = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset.
            byte[] bytes = md5.digest(string.getBytes());
            String result = "";
            for (byte b: bytes) {
                // Masking turns the signed byte into 0 to 255, for example -1 gives "ff", and one
                // digit is padded, so 10 gives "0a".
                String temp = Integer.toHexString(b & 0Xff);
                if (temp.length() == 1) {
                    temp = "0" + temp;
                }
                result += temp;
            }
            return result;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }
}
