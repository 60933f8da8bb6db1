package com.cyvotia.app353520.util;

import android.util.Base64;

/**
 * Base64 text for the cache files: it never holds the '|', ':' or ',' the stores split on.
 */
public final class Codec {

    public static String encode(final byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] encodeToBytes(final byte[] data) {
        return Base64.encode(data, Base64.NO_WRAP);
    }

    public static byte[] decode(final String text) {
        return Base64.decode(text, Base64.NO_WRAP);
    }

    public static String decodeToString(final String text) {
        return new String(decode(text));
    }
}
