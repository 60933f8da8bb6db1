package com.cyvotia.app353520.util;

import com.cyvotia.app353520.error.ErrorReporter;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Md5Hex {

    /**
     * Returns an empty string when MD5 is unavailable. The input is encoded with the default
     * charset.
     */
    public static final String md5Hex(String text) {
        String s = "";
        try {
            MessageDigest messagedigest = MessageDigest.getInstance("MD5");
            messagedigest.update(text.getBytes());
            byte abyte0[] = messagedigest.digest();
            StringBuilder stringbuilder = new StringBuilder();
            for (int i = 0; i < abyte0.length; i++) {
                // Masking maps each byte to 0–255. One-digit values get a leading zero, so 0x0a
                // becomes "0a".
                String s1 = Integer.toHexString(0xff & abyte0[i]);
                if (s1.length() == 1)
                    stringbuilder.append("0");
                stringbuilder.append(s1);
            }

            s = stringbuilder.toString();
        } catch (NoSuchAlgorithmException nosuchalgorithmexception) {
            ErrorReporter.report(nosuchalgorithmexception);
        }
        return s;
    }
}
