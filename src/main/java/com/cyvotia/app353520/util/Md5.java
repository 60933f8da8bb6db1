package com.cyvotia.app353520.util;

import com.cyvotia.app353520.error.ErrorReporter;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Md5 {

    private static MessageDigest digest;

    /**
     * Returns 32 lowercase hex digits. The input is encoded with the platform default charset. If
     * MD5 is unavailable, the input comes back unchanged.
     */
    public static String md5(final String s) {
        String s1 = "";
        try {
            if (digest == null)
                digest = MessageDigest.getInstance("MD5");
            byte abyte0[] = digest.digest(s.getBytes());
            s1 = (new BigInteger(1, abyte0)).toString(16);
            // BigInteger drops leading zero bytes, so 31 digits get one '0' prepended.
            for (; s1.length() < 32; s1 = (new StringBuilder("0")).append(s1)
                    .toString())
                ;
        } catch (NoSuchAlgorithmException nosuchalgorithmexception) {
            ErrorReporter.report(nosuchalgorithmexception);
            s1 = s;
        }
        return s1;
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
