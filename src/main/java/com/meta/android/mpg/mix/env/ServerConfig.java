/*
 * A single shared instance that reads the server URL from SdkConfig on every call. The event URL
 * is that base with "event" appended directly.
 */
package com.meta.android.mpg.mix.env;

import com.meta.android.mpg.mix.config.SdkConfig;

public class ServerConfig {

    private static final ServerConfig INSTANCE = new ServerConfig();

    public static ServerConfig getInstance() {
        return INSTANCE;
    }

    public String getBaseUrl() {
        return SdkConfig.getInstance().getServerUrl();
    }

    public String getEventUrl() {
        return getBaseUrl() + "event";
    }
}
