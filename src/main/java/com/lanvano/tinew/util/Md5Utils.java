/*
 * Returns the MD5 digest of a string's UTF-8 bytes as 32 lowercase hex characters.
 */
package com.lanvano.tinew.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {

    public static String md5(String string) throws UnsupportedEncodingException, NoSuchAlgorithmException {

        MessageDigest digest = MessageDigest.getInstance("MD5");
        byte[] result = digest.digest(string.getBytes("UTF-8"));
        StringBuilder sb = new StringBuilder(result.length * 2);
        for (byte b : result) {
            // Masking with 0xFF turns negative bytes into 0 to 255, and a leading zero is added
            // below 0x10. For example, byte 0x0A becomes "0a" instead of "a", so every byte takes
            // two characters.
            if ((b & 0xFF) < 0x10) {
                sb.append("0");
            }
            sb.append(Integer.toHexString(b & 0xFF));
        }

        return sb.toString();

    }
}
