/*
 * Watches connectivity broadcasts and calls onChanged on every added listener each time a network
 * is connected. The receiver is registered with the app context when the first listener is added.
 * Listeners are kept in insertion order with no duplicates. Broadcasts with no connected network,
 * and the sticky broadcast replayed at registration, are ignored.
 */
package com.meta.android.mpg.mix.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.meta.android.mpg.mix.util.AppContextProvider;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class StateMonitor extends BroadcastReceiver {

    private static final StateMonitor INSTANCE = new StateMonitor();

    // one set, so a listener added as listener and as observer hears each change once
    private final Set<Listener> listeners = new LinkedHashSet<>();
    private boolean registered;

    public static StateMonitor getInstance() {
        return INSTANCE;
    }

    public synchronized void addListener(Listener listener) {
        // The flag is checked and set under the lock, so concurrent first additions register the
        // receiver only once.
        if (!registered) {
            AppContextProvider.getContext().registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            registered = true;
        }
        listeners.add(listener);
    }

    public void addObserver(Listener listener) {
        addListener(listener);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // Skipping the sticky replay keeps a new registration from calling listeners at once. A
        // null NetworkInfo means no network is active.
        if (isInitialStickyBroadcast() || info == null || !info.isConnected()) {
            return;
        }
        List<Listener> copy;
        synchronized (this) {
            // Listeners are called on a copy taken under the lock, so a listener added during the
            // callbacks does not disturb the loop in progress.
            copy = new ArrayList<>(listeners);
        }
        for (Listener listener : copy) {
            listener.onChanged();
        }
    }

    /**
     * Only onChanged is called by this class; onRefresh is left to other callers.
     */
    public interface Listener {

        void onChanged();

        void onRefresh();
    }
}
