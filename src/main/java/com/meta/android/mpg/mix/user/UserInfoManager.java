/*
 * Keeps the last known SVIP flag for the user and refreshes it from the server.
 * registerSvipCallback calls the "svip" endpoint, stores the answer in the shared volatile flag,
 * and then hands it to the caller's callback. isSvip only reads that stored value, so it stays
 * false until a request has succeeded.
 */
package com.meta.android.mpg.mix.user;

import com.meta.android.mpg.mix.bean.SvipInfo;
import com.meta.android.mpg.mix.callback.DataCallback;
import com.meta.android.mpg.mix.http.HttpRequester;

import org.json.JSONObject;

public class UserInfoManager {

    private static final UserInfoManager INSTANCE = new UserInfoManager();

    private volatile boolean svip;

    public static UserInfoManager getInstance() {
        return INSTANCE;
    }

    public boolean isSvip() {
        return svip;
    }

    public void registerSvipCallback(final DataCallback<SvipInfo> callback) {
        HttpRequester.callServer("svip", null, new DataCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                SvipInfo info = new SvipInfo();
                // optBoolean gives false when the key is missing; data must be a JSONObject for
                // this cast to succeed.
                info.svip = ((JSONObject) data).optBoolean("svip");
                // The flag is written before the callback runs, so code that reacts to onSuccess
                // already sees the new value through isSvip.
                svip = info.svip;
                callback.onSuccess(info);
            }

            @Override
            public void onError(int code, String message) {
                // On failure the stored flag keeps its previous value.
                callback.onError(code, message);
            }
        });
    }
}
