/*
 * Shared Robolectric helpers for the start and friends tests. server brings up the StubServer, and
 * idle and waitFor drive the main looper so that work posted by background threads runs. startApp
 * follows the splash screen's next intent into MainActivity, and showsText and nextStarted inspect
 * views and started intents.
 */
package com.eldetra;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eldetra.ui.activities.MainActivity;
import com.eldetra.ui.activities.SplashActivity;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import org.robolectric.Shadows;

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

    /** Runs the main looper for ms of the app's clock (frames, delayed posts). */
    public static void idle(long ms) {
        // Runs everything due within ms of looper time, so one 50 ms step fires posts delayed by
        // up to 50 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Runs the main looper, its clock moving on, until the condition holds (background threads
     * post to it), or fails after 20 s.
     */
    public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        // The deadline is in real time. Each pass advances looper time by 50 ms and sleeps 10 ms,
        // which gives background threads real time to finish and post.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            idle(50);
            Boolean ok;
            try {
                ok = condition.call();
            } catch (RuntimeException e) {
                // A condition that throws a RuntimeException, such as a NullPointerException from
                // a view that is not there yet, counts as false and is polled again; checked
                // exceptions end the wait.
                ok = false;
            }
            // Boolean.TRUE.equals also treats a null result as false.
            if (Boolean.TRUE.equals(ok)) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(10);
        }
    }

    /** Runs the app from its launcher until the main screen is up (sign-up on first run, login after). */
    public static ActivityController<MainActivity> startApp() throws Exception {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // Peeking leaves the intent queued, so getNextStartedActivity below can still take it.
        waitFor("the splash screen to open the main screen", () -> nextStarted(splash.get()) != null);
        Intent main = shadowOf(splash.get()).getNextStartedActivity();
        splash.pause().stop().destroy();
        // MainActivity is built from the splash's own intent, extras included.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, main).setup();
        // Running the looper once more lets work posted during setup finish before the controller
        // is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /** Whether a shown TextView under root holds the text (RecyclerView rows included once laid out). */
    public static boolean showsText(View root, String text) {
        // A hidden view hides its whole subtree, so the search stops there; contains means a
        // partial text match counts.
        if (root.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) {
            return true;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (showsText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The next activity the given one started, or null. */
    public static Intent nextStarted(Activity activity) {
        return Shadows.shadowOf(activity).peekNextStartedActivity();
    }
}
