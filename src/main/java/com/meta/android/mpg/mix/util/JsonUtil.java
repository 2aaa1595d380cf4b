package com.meta.android.mpg.mix.util;

import org.json.JSONObject;

public class JsonUtil {

    /**
     * Maps, collections, arrays, strings, numbers and booleans, nested as they come.
     */
    public static String toJson(Object value) {
        return String.valueOf(JSONObject.wrap(value));
    }
}
