/*
 * Hashes a string with MD5 into 32 lowercase hex digits, using a new digest for each call, and
 * returns an empty string if MD5 is unavailable. When MD5 is available it gives the same text as
 * Md5.md5 for the same input.
 */
package com.cyvotia.app353520.util;

import com.cyvotia.app353520.error.ErrorReporter;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Md5Hex {

    public static final String md5Hex(String text) {
        String result = "";
        try {
            MessageDigest messagedigest = MessageDigest.getInstance("MD5");
            messagedigest.update(text.getBytes());
            byte digestBytes[] = messagedigest.digest();
            StringBuilder stringbuilder = new StringBuilder();
            for (int i = 0; i < digestBytes.length; i++) {
                // Masking with 0xff turns a negative byte such as -1 into 255, printed as ff. A
                // value below 16, such as 5, prints as one digit and gets a leading 0.
                String hex = Integer.toHexString(0xff & digestBytes[i]);
                if (hex.length() == 1)
                    stringbuilder.append("0");
                stringbuilder.append(hex);
            }

            result = stringbuilder.toString();
        } catch (NoSuchAlgorithmException nosuchalgorithmexception) {
            ErrorReporter.report(nosuchalgorithmexception);
        }
        return result;
    }
}
