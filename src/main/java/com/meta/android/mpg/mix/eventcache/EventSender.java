/*
 * Uploads analytics events in batches to the server event URL. saveEvent writes each event to the
 * database on an IO thread and falls back to an in-memory list when the insert throws. flush sends
 * up to twenty memory events and then all database rows, and a batch is removed only in its
 * success callback. register subscribes to StateMonitor and flushes at once, and onChanged and
 * onRefresh flush again, so batches left behind by a failure are sent again on a later flush.
 */
package com.meta.android.mpg.mix.eventcache;

import com.meta.android.mpg.mix.db.EventDbManager;
import com.meta.android.mpg.mix.env.ServerConfig;
import com.meta.android.mpg.mix.http.BodyProvider;
import com.meta.android.mpg.mix.http.HttpCallback;
import com.meta.android.mpg.mix.http.HttpRequester;
import com.meta.android.mpg.mix.http.HttpResponse;
import com.meta.android.mpg.mix.model.DbEvent;
import com.meta.android.mpg.mix.monitor.StateMonitor;
import com.meta.android.mpg.mix.util.AppContextProvider;
import com.meta.android.mpg.mix.util.DebugLog;
import com.meta.android.mpg.mix.util.JsonUtil;
import com.meta.android.mpg.mix.util.LogUtil;
import com.meta.android.mpg.mix.util.ThreadPool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventSender implements StateMonitor.Listener {

  /**
   * Guarded by the EventSender monitor. flush holds it while reading, and both the add and the
   * success removal take it.
   */
  private List<Map<String, Object>> memoryCache = new ArrayList<>();

  private EventSender() {
  }

  private void sendMemoryCache() {
    if (memoryCache.isEmpty()) {
      return;
    }

    List<Map<String, Object>> events = new ArrayList<>();
    // Copies at most 20 events into a new list, and the success callback removes that list; on
    // failure the events stay for the next flush.
    events.addAll(memoryCache.subList(0, Math.min(memoryCache.size(), 20)));

    sendEvents(events, new HttpCallback() {
      @Override
      public void onSuccess(HttpResponse response) {
        LogUtil.d("sendMemoryCache success");
        synchronized (EventSender.this) { memoryCache.removeAll(events); }
      }

      @Override
      public void onFailure(Exception e) {
        LogUtil.e("sendMemoryCache failed. " + e.getMessage());
      }
    });
  }

  public static EventSender getInstance() {
    return Holder.INSTANCE;
  }

  private static void sendEvents(List<Map<String, Object>> events, HttpCallback listener) {
    LogUtil.e("sendLog body body: ");

    Map<String, Object> body = new HashMap<>();
    // Events are wrapped under the single key "log". The JSON is built inside getBody, when the
    // requester calls it.
    body.put("log", events);

    HttpRequester.create(AppContextProvider.getContext(), 1)
        .request(ServerConfig.getInstance().getEventUrl(), "POST",
            RequestHeaders.create(),
            new BodyProvider() {
              @Override
              public String getBody() {
                String json = JsonUtil.toJson(body);
                DebugLog.log("sendCacheEvent body: " + json);
                return json;
              }
            }, listener);

  }

  /**
   * Holder idiom: INSTANCE is created when getInstance first touches Holder, and class
   * initialization runs only once.
   */
  private static class Holder {

    private static final EventSender INSTANCE = new EventSender();
  }

  private void sendDbCacheEvents() {
    ThreadPool.getInstance().io().execute(new Runnable() {
      @Override
      public void run() {
        // Reads every stored row on the IO thread and sends them all as one batch. Only the
        // success callback calls delete with the same list; a failure deletes nothing.
        List<DbEvent> dbEvents = EventDbManager.getInstance().queryAll();

        if (dbEvents.isEmpty()) {
          LogUtil.d("no more db cache event");
          return;
        }

        final List<Map<String, Object>> events = new ArrayList<>();
        for (DbEvent dbEvent : dbEvents) {
          events.add(dbEvent.convertToMap());
        }

        if (events.isEmpty()) {
          LogUtil.d("no more db cache event 2");
          return;
        }

        sendEvents(events, new HttpCallback() {
          @Override
          public void onSuccess(HttpResponse response) {
            LogUtil.d("xxxx====send db cache event success.");
            EventDbManager.getInstance().delete(dbEvents);
          }

          @Override
          public void onFailure(Exception e) {
            LogUtil.e("xxxx====send db cache event fail.", e);
          }
        });
      }
    });

  }

  @Override
  public void onChanged() {
    flush();
  }

  public void saveEvent(final Map<String, Object> event) {
    ThreadPool.getInstance().io().execute(new Runnable() {
      @Override
      public void run() {
        String body = JsonUtil.toJson(event);
        try {
          EventDbManager.getInstance().insert(body, System.currentTimeMillis());
        } catch (Exception e) {
          // If the insert fails, the event is kept in memory so the next flush can still send it.
          synchronized (EventSender.this) { memoryCache.add(event); }
        }
      }
    });
  }

  public void register() {
    StateMonitor.getInstance().addListener(this);

    StateMonitor.getInstance().addObserver(this);

    flush();
  }

  /**
   * The memory batch is copied while this lock is held; the database part only schedules work on
   * the IO thread.
   */
  public synchronized void flush() {
    sendMemoryCache();
    sendDbCacheEvents();
  }

  @Override
  public void onRefresh() {
    flush();
  }
}
