/*
 * Checks the event queue end to end under Robolectric. An event tracked before the library starts
 * is kept, and events stay in the database while the post to the server fails. Once the server is
 * up, a connectivity broadcast makes them upload. serverEvents reads the server's /events JSON and
 * returns its data array as text, which Example reuses.
 */
package com.meta.android.mpg;

import static com.meta.android.mpg.TestSupport.await;
import static org.junit.Assert.*;

import android.content.Intent;
import android.net.ConnectivityManager;

import com.meta.android.mpg.mix.db.EventDbManager;
import com.meta.android.mpg.mix.eventcache.EventSender;
import com.meta.android.mpg.mix.eventcache.EventTracker;
import com.meta.android.mpg.mix.menu.AccountMenuDialog;
import com.meta.android.mpg.mix.util.ThreadPool;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URL;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class EventTest {

    static String serverEvents() throws Exception {
        return new JSONObject(new Scanner(new URL("http://127.0.0.1:18090/events").openStream(), "UTF-8")
                .useDelimiter("\\A").next()).getJSONArray("data").toString();
    }

    @Test
    public void eventsWaitForStartStayWhenThePostFailsAndUploadWhenTheNetworkIsBack() throws Exception {
        // Tracked before startGame calls AppContextProvider.init in this test, so the event has to
        // be held until the tracker starts.
        EventTracker.trackEvent("before_start", "test");
        AccountMenuDialog dialog = MenuTest.openMenu(TestSupport.startGame("token-1"));
        MenuTest.clickRow(dialog, 3);
        // Three stored events, including before_start and the row-3 click whose title the final
        // check expects to be Welfare.
        await(() -> EventDbManager.getInstance().queryAll().size() == 3);

        // startServer has not been called yet in this test, so this flush has nowhere to post.
        EventSender.getInstance().flush();
        // Each empty task waits for everything queued before it on the single io thread. Two
        // rounds let the flush, and any work it queues in turn, finish before the count.
        ThreadPool.getInstance().io().submit(() -> { }).get();
        ThreadPool.getInstance().io().submit(() -> { }).get();
        // The failed post must leave all three events in the database.
        assertEquals(3, EventDbManager.getInstance().queryAll().size());

        // null for filesDir, since this test downloads nothing.
        TestSupport.startServer(null);
        // This connectivity broadcast is what the test relies on to start the retry.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // An empty database means every stored event was sent and removed.
        await(() -> EventDbManager.getInstance().queryAll().isEmpty());
        String events = serverEvents();
        assertEquals(3, new org.json.JSONArray(events).length());
        assertTrue(events.contains("\"name\":\"before_start\"") && events.contains("\"title\":\"Welfare\""));
        // Stopping the server frees port 18090 for the next test.
        TestSupport.server.stop();
    }
}
