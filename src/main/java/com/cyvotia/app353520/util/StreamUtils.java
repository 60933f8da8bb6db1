package com.cyvotia.app353520.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.LinkedList;

public final class StreamUtils {

    public static final String readText(InputStream inputstream)
            throws IOException {
        return readText(inputstream, "UTF-8");
    }

    /**
     * A null stream gives an empty string. Every line, including the last, ends with '\n', so
     * "a\r\nb" becomes "a\nb\n". The stream is not closed here.
     */
    public static final String readText(InputStream inputstream, String charsetName)
            throws IOException {
        String s1 = "";
        if (inputstream != null) {
            StringBuilder stringbuilder = new StringBuilder();
            // An unsupported charset name throws UnsupportedEncodingException, which is an
            // IOException.
            BufferedReader bufferedreader = new BufferedReader(
                    new InputStreamReader(inputstream, charsetName));
            do {
                String s2 = bufferedreader.readLine();
                if (s2 == null)
                    break;
                stringbuilder.append(s2).append('\n');
            } while (true);
            s1 = stringbuilder.toString();
        }
        return s1;
    }

    /**
     * Returns null, not an empty array, for a null stream. An empty stream gives a zero-length
     * array, and each element keeps a trailing '\n'.
     */
    public static final String[] readLines(InputStream inputstream)
            throws IOException {
        if (inputstream != null) {
            LinkedList linkedlist = new LinkedList();
            BufferedReader bufferedreader = new BufferedReader(
                    new InputStreamReader(inputstream, "UTF-8"));
            do {
                String s = bufferedreader.readLine();
                if (s == null)
                    break;
                linkedlist.add((new StringBuilder(String.valueOf(s)))
                        .append('\n').toString());
            } while (true);
            String as[] = new String[linkedlist.size()];
            return (String[]) linkedlist.toArray(as);
        } else {
            return null;
        }
    }
}
