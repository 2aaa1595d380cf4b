/*
 * Holds events keyed by EventKey in insertion order until flush replays each one through
 * EventTracker and drops it. A second add for the same key replaces the value but keeps the key's
 * place in the order.
 */
package com.meta.android.mpg.mix.eventcache;

import com.meta.android.mpg.mix.event.EventKey;
import com.meta.android.mpg.mix.util.DebugLog;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

class PendingEventStore {

  private static Map<EventKey, Map<String, Object>> pendingEvents = new LinkedHashMap<>();

  public static void flush() {
    if (pendingEvents.isEmpty()) {
      return;
    }

    Iterator<Map.Entry<EventKey, Map<String, Object>>> iterator = pendingEvents.entrySet()
        .iterator();
    try {
      while (iterator.hasNext()) {
        Map.Entry<EventKey, Map<String, Object>> entry = iterator.next();
        EventKey key = entry.getKey();
        Map<String, Object> value = entry.getValue();
        // If create or track throws, the loop stops, and this entry and all entries after it stay
        // stored for the next flush.
        EventKey event = EventTracker.getInstance().createEvent(key.getName(), key.getType());
        EventTracker.getInstance().track(event, value);
        // remove through the iterator so the remaining entries are still visited
        iterator.remove();
        DebugLog.log("send cache event .", key.getName());
      }
    } catch (Exception e) {
      DebugLog.log("send cache event fail.", e);
    }
  }

  public static void remove(EventKey key) {
    pendingEvents.remove(key);
  }

  public static void add(EventKey key, Map<String, Object> value) {
    pendingEvents.put(key, value);
  }
}
