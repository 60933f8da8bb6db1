/*
 * Reads a whole input stream as text, either as one string or as an array of lines. Both methods
 * split with readLine and add '\n' back after every line. That turns CRLF endings into LF and adds
 * a final newline even when the input lacks one, so "a\r\nb" reads as "a\nb\n" or as {"a\n",
 * "b\n"}. A null stream gives an empty string from readText but null from readLines, and neither
 * method closes the stream.
 */
package com.cyvotia.app353520.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.LinkedList;

public final class StreamUtils {

    public static final String readText(InputStream inputstream)
            throws IOException {
        // Defaults to UTF-8.
        return readText(inputstream, "UTF-8");
    }

    public static final String readText(InputStream inputstream, String charsetName)
            throws IOException {
        String text = "";
        if (inputstream != null) {
            StringBuilder stringbuilder = new StringBuilder();
            BufferedReader bufferedreader = new BufferedReader(
                    new InputStreamReader(inputstream, charsetName));
            do {
                String line = bufferedreader.readLine();
                // readLine returns null only at the end of the stream.
                if (line == null)
                    break;
                stringbuilder.append(line).append('\n');
            } while (true);
            text = stringbuilder.toString();
        }
        return text;
    }

    public static final String[] readLines(InputStream inputstream)
            throws IOException {
        if (inputstream != null) {
            LinkedList linkedlist = new LinkedList();
            BufferedReader bufferedreader = new BufferedReader(
                    new InputStreamReader(inputstream, "UTF-8"));
            do {
                String line = bufferedreader.readLine();
                if (line == null)
                    break;
                linkedlist.add((new StringBuilder(String.valueOf(line)))
                        .append('\n').toString());
            } while (true);
            // Sized to the list, so toArray fills this array instead of allocating another.
            String lines[] = new String[linkedlist.size()];
            return (String[]) linkedlist.toArray(lines);
        } else {
            return null;
        }
    }
}
