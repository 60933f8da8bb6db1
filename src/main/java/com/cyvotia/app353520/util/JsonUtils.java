/*
 * Reads a stream as UTF-8 text and parses it as one JSON object; a null stream gives empty text,
 * so parsing throws JSONException.
 */
package com.cyvotia.app353520.util;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonUtils {
    public static final JSONObject readJson(InputStream inputstream)
            throws IOException, JSONException {
        String s = StreamUtils.readText(inputstream, "UTF-8");
        return new JSONObject(s);
    }
}
