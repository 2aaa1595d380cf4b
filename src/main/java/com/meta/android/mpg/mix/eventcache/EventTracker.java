/*
 * The shared entry point for recording events. Before start, events are parked in
 * PendingEventStore. After start, each event is copied, stamped with its name, type and current
 * time, and passed to EventSender.saveEvent.
 */
package com.meta.android.mpg.mix.eventcache;

import com.meta.android.mpg.mix.event.EventKey;

import java.util.HashMap;
import java.util.Map;

// events wait in PendingEventStore until the library's start
public class EventTracker {

    private static final EventTracker INSTANCE = new EventTracker();

    private volatile boolean started;

    public static EventTracker getInstance() {
        return INSTANCE;
    }

    public void start() {
        // The flag is set before the flush, so any event tracked during or after the flush goes
        // straight to the sender instead of back into the store.
        started = true;
        EventSender.getInstance().register();
        PendingEventStore.flush();
    }

    public EventKey createEvent(String name, String type) {
        return new EventKey(name, type);
    }

    public void track(EventKey key, Map<String, Object> params) {
        if (!started) {
            PendingEventStore.add(key, params);
            return;
        }
        // Works on a copy so the caller's map is left unchanged. The name, type and time keys
        // overwrite any parameters with the same keys.
        Map<String, Object> map = new HashMap<>(params);
        map.put("name", key.getName());
        map.put("type", key.getType());
        map.put("time", System.currentTimeMillis());
        EventSender.getInstance().saveEvent(map);
    }

    public static void trackEvent(String name, String type, Object... keyValues) {
        Map<String, Object> params = new HashMap<>();
        // Reads the arguments as alternating key and value pairs, and a trailing odd element is
        // ignored. For example, ("a", 1, "b") gives {a=1}. A key that is not a String fails the
        // cast.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            params.put((String) keyValues[i], keyValues[i + 1]);
        }
        INSTANCE.track(INSTANCE.createEvent(name, type), params);
    }
}
