/*
 * Calls the channel endpoint and turns its JSON into a Wallet, stored on AccountManager, and a
 * PayChannel handed to the callback.
 */
package com.meta.android.mpg.mix.channel;

import com.meta.android.mpg.mix.callback.DataCallback;
import com.meta.android.mpg.mix.core.AccountManager;
import com.meta.android.mpg.mix.http.HttpRequester;
import com.meta.android.mpg.mix.model.PayChannel;
import com.meta.android.mpg.mix.model.Wallet;

import org.json.JSONObject;

public class ChannelRepository {

    public void load(final ChannelCallback callback) {
        HttpRequester.callServer("channel", null, new DataCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                JSONObject json = (JSONObject) data;
                Wallet wallet = new Wallet();
                // Missing fields read as 0 through optLong and optInt, so an empty response gives
                // a zero balance and pay type rather than failing.
                wallet.balance = json.optLong("balance");
                AccountManager.getInstance().wallet = wallet;
                PayChannel channel = new PayChannel();
                channel.payType = json.optInt("payType");
                callback.onChannelLoaded(channel);
            }

            @Override
            public void onError(int code, String message) {
                // A failure is reported as a null channel and leaves the stored wallet unchanged,
                // so callers must handle null.
                callback.onChannelLoaded(null);
            }
        });
    }

    public interface ChannelCallback {

        void onChannelLoaded(PayChannel payChannel);
    }
}
