/*
 * Hashes a string with MD5 and returns 32 lowercase hex digits, or returns the input itself if MD5
 * is unavailable.
 */
package com.cyvotia.app353520.util;

import com.cyvotia.app353520.error.ErrorReporter;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Md5 {

    /**
     * One shared digest, created in the static block; md5 tries again to create it if that failed.
     */
    private static MessageDigest digest;

    public static String md5(final String s) {
        String hash = "";
        try {
            if (digest == null)
                digest = MessageDigest.getInstance("MD5");
            // Calling digest also resets the instance, so the next call starts clean; the string
            // is turned into bytes with the platform default charset.
            byte digestBytes[] = digest.digest(s.getBytes());
            hash = (new BigInteger(1, digestBytes)).toString(16);
            // BigInteger drops leading zeros, so a digest whose first byte is 0x0a prints only 31
            // digits; the loop prepends "0" until there are 32.
            for (; hash.length() < 32; hash = (new StringBuilder("0")).append(hash)
                    .toString())
                ;
        } catch (NoSuchAlgorithmException nosuchalgorithmexception) {
            ErrorReporter.report(nosuchalgorithmexception);
            hash = s;
        }
        return hash;
    }

    static {
        digest = null;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException nosuchalgorithmexception) {
            ErrorReporter.report(nosuchalgorithmexception);
        }
    }
}
