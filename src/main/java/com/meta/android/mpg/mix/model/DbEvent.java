/*
 * A stored event: its id and its JSON body text, which convertToMap turns back into a map.
 */
package com.meta.android.mpg.mix.model;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class DbEvent {

    public final long id;
    public final String body;

    public DbEvent(long id, String body) {
        this.id = id;
        this.body = body;
    }

    public Map<String, Object> convertToMap() {
        Map<String, Object> map = new HashMap<>();
        try {
            // Only top-level keys are copied, and nested values stay as org.json objects. Text
            // that does not parse as a JSON object becomes a single "body" entry.
            JSONObject json = new JSONObject(body);
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, json.get(key));
            }
        } catch (JSONException e) {
            map.put("body", body);
        }
        return map;
    }
}
