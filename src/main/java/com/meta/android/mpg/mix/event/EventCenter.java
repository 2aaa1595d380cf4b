/*
 * A process-wide dispatcher that hands each EventMessage to the listeners registered under its
 * integer code. register and unregister lock the instance. post copies the code's list under the
 * same lock, then calls each listener outside the lock, in registration order, on the posting
 * thread. Because of the copy, a listener may register or unregister during delivery without
 * disturbing the loop in progress.
 */
package com.meta.android.mpg.mix.event;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventCenter {

    private static final EventCenter INSTANCE = new EventCenter();

    private final Map<Integer, List<EventListener>> listeners = new HashMap<>();

    public static EventCenter getInstance() {
        return INSTANCE;
    }

    public synchronized void register(int code, EventListener listener) {
        List<EventListener> list = listeners.get(code);
        if (list == null) {
            list = new ArrayList<>();
            listeners.put(code, list);
        }
        // Duplicates are kept. A listener registered twice is called twice, and each unregister
        // removes one occurrence.
        list.add(listener);
    }

    public synchronized void unregister(int code, EventListener listener) {
        List<EventListener> list = listeners.get(code);
        if (list != null) {
            list.remove(listener);
        }
    }

    public void post(EventMessage msg) {
        List<EventListener> list;
        synchronized (this) {
            // A code with no list yields an empty copy, so posting it does nothing.
            list = new ArrayList<>(listeners.containsKey(msg.getCode()) ? listeners.get(msg.getCode()) : new ArrayList<EventListener>());
        }
        for (EventListener listener : list) {
            listener.onEvent(msg);
        }
    }
}
