/*
 * Lazily parses the bundled JSON config once, then serves the server URL, per-id entry URLs and
 * the menu list from the parsed object.
 */
package com.meta.android.mpg.mix.config;

import com.meta.android.mpg.mix.model.MenuData;
import com.meta.android.mpg.mix.model.MenuItem;
import com.meta.android.mpg.mix.util.AppContextProvider;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Scanner;

// the settings in assets/mpg_config.json
public class SdkConfig {

    private static SdkConfig instance;

    private final JSONObject json;
    private final Config config;

    private SdkConfig(JSONObject json) {
        this.json = json;
        config = new Config(json.optJSONObject("entries"));
    }

    public static synchronized SdkConfig getInstance() {
        // Synchronized so concurrent first calls parse the asset only once; a failed read throws
        // and leaves instance null, so the next call tries again.
        if (instance == null) {
            try (InputStream in = AppContextProvider.getContext().getAssets().open("mpg_config.json")) {
                // The \A delimiter makes Scanner return the whole stream as one token; an empty
                // file makes next throw, which surfaces as the IllegalStateException below.
                instance = new SdkConfig(new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()));
            } catch (Exception e) {
                throw new IllegalStateException("mpg_config.json cannot be read", e);
            }
        }
        return instance;
    }

    public String getServerUrl() {
        // optString gives an empty string when serverUrl is absent.
        return json.optString("serverUrl");
    }

    public Config getConfig() {
        return config;
    }

    public MenuData getMenuData() {
        // Each call builds new objects, so callers may change the result without affecting later
        // calls.
        MenuData data = new MenuData();
        data.showSvip = json.optBoolean("showSvip");
        data.items = new ArrayList<>();
        JSONArray menus = json.optJSONArray("menus");
        // A missing menus array gives an empty item list.
        for (int i = 0; menus != null && i < menus.length(); i++) {
            JSONObject menu = menus.optJSONObject(i);
            MenuItem item = new MenuItem();
            item.type = menu.optInt("type");
            item.title = menu.optString("title");
            item.url = menu.optString("url");
            data.items.add(item);
        }
        return data;
    }

    public static class Config {

        private final JSONObject entries;

        Config(JSONObject entries) {
            // A missing entries object becomes an empty one, so getEntry returns an empty url
            // instead of failing.
            this.entries = entries == null ? new JSONObject() : entries;
        }

        public Entry getEntry(int id) {
            Entry entry = new Entry();
            // Entries are keyed by the id's decimal text, e.g. id 100 looks up key "100".
            entry.url = entries.optString(String.valueOf(id));
            return entry;
        }
    }

    public static class Entry {
        public String url;
    }
}
