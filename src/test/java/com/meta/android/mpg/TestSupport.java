/*
 * Helpers the tests share. startGame initialises the library with the Robolectric application,
 * sets the sign-in token and builds a resumed Activity. startServer starts StubServer on port
 * 18090 with stubs/data.json and an optional files directory, and keeps it in the shared server
 * field so tests can stop it later. await and click drive the paused main looper.
 */
package com.meta.android.mpg;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.meta.android.mpg.foundation.internal.ResourceHelper;
import com.meta.android.mpg.mix.account.TokenManager;
import com.meta.android.mpg.mix.util.AppContextProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.function.BooleanSupplier;

import stubs.StubServer;

/** The game's part in the tests: the library's start, a sign-in, an Activity, the stand-in server. */
public class TestSupport {

    /**
     * Set by startServer; tests stop it in their last step or in tearDown.
     */
    public static StubServer server;

    public static Activity startGame(String token) {
        AppContextProvider.init(RuntimeEnvironment.getApplication());
        // A null token leaves the user signed out, as MenuTest's signed-out case uses.
        TokenManager.getInstance().setToken(token);
        // setup moves the Activity through create, start and resume.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    public static StubServer startServer(File filesDir) throws Exception {
        server = StubServer.start(18090, new File("stubs/data.json"), filesDir);
        return server;
    }

    public static void await(BooleanSupplier condition) {
        // Up to 1000 rounds with a 10 ms sleep each, about ten seconds plus the time spent idling,
        // before failing.
        for (int i = 0; i < 1000; i++) {
            // The looper is idled before each check, so main-thread work posted by background
            // threads runs before the condition is read.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interruption fails the test rather than being swallowed.
                throw new AssertionError(e);
            }
        }
        fail("timed out");
    }

    public static void click(View root, String name) {
        ResourceHelper.findView(root, name).performClick();
        // Idling after the click runs the fragment changes and posts that the click queued.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
