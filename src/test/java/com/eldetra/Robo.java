package com.eldetra;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.util.concurrent.Callable;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;

import stubs.server.StubServer;

/** Test helpers: the stub server for the app, and waiting on the main looper for the app's background work. */
public final class Robo {
    private Robo() {
    }

    /** Starts stubs/server on 127.0.0.1 and points the app's base URLs at it. */
    public static StubServer server() throws Exception {
        StubServer server = StubServer.start(0);
        server.useForApp();
        return server;
    }

    /** Runs the main looper until the condition holds (background threads post to it), or fails after 20 s. */
    public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            Boolean ok;
            try {
                ok = condition.call();
            } catch (RuntimeException e) {
                ok = false;
            }
            if (Boolean.TRUE.equals(ok)) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(20);
        }
    }

    /** The next activity the given one started, or null. */
    public static Intent nextStarted(Activity activity) {
        return Shadows.shadowOf(activity).peekNextStartedActivity();
    }

    static ShadowApplication app() {
        return shadowOf(org.robolectric.RuntimeEnvironment.getApplication());
    }
}
