/*
 * Turns a value into JSON text with JSONObject.wrap; if wrap returns null, String.valueOf yields
 * the text null.
 */
package com.meta.android.mpg.mix.util;

import org.json.JSONObject;

public class JsonUtil {

    public static String toJson(Object value) {
        return String.valueOf(JSONObject.wrap(value));
    }
}
