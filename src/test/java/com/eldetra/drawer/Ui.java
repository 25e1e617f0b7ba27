/*
 * Test helpers that drive MainActivity under Robolectric by advancing the app's clock and drawing
 * its window until a condition holds. openFromDrawer chains waitFor and top: it taps the toolbar's
 * menu block, waits for the end drawer, taps an item, then waits until the tagged screen is
 * resumed and the drawer has fully gone. recorded scans Robolectric's captured log for analytics
 * lines under the tag DDNA.
 */
package com.eldetra.drawer;

import com.eldetra.Robo;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.TextView;

import com.eldetra.R;
import com.eldetra.ui.activities.MainActivity;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.robolectric.shadows.ShadowLog;

/** Helpers of the drawer's tests: the app's clock, the drawer, recorded events. */
final class Ui {
    private Ui() {
    }

    /**
     * Advances the app's clock until the condition holds (background threads post to the looper), or fails after 20 s.
     * Draws the activity's window at each step as the device does: the drawer and the screens' animations move as drawn.
     */
    static void waitFor(Activity drawn, String what, Callable<Boolean> condition) throws Exception {
        // The deadline uses wall-clock time rather than the app's clock, because Robo.idle moves
        // the app's clock forward by its own steps; 20000 ms of real time caps the loop however
        // far the app's clock has gone.
        long end = System.currentTimeMillis() + 20000;
        // One offscreen 320 x 470 ARGB bitmap is reused for every draw; its pixels are never read,
        // only the drawing pass matters.
        Canvas canvas = new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888));
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            // The real sleep gives background threads time to post their work before the looper
            // runs it.
            Thread.sleep(10);
            Robo.idle(16);
            drawn.getWindow().getDecorView().draw(canvas);
        }
    }

    static DrawerLayout drawer(MainActivity main) {
        return main.findViewById(R.id.navigationDrawer);
    }

    /** Opens the drawer from the toolbar, taps an item, and returns the screen it opened (by its tag) once the drawer is closed. */
    @SuppressWarnings("unchecked")
    static <T extends Fragment> T openFromDrawer(MainActivity main, int item, String tag) throws Exception {
        main.findViewById(R.id.toolbarSideMenuBlock).performClick();
        waitFor(main, "the drawer to open", () -> drawer(main).isDrawerOpen(GravityCompat.END));
        main.findViewById(item).performClick();
        // isDrawerVisible stays true while any part of the drawer is on screen, so requiring it
        // false as well waits out the closing slide; top answers only once the screen is resumed,
        // not merely added.
        waitFor(main, tag + " to open and the drawer to close", () -> top(main, tag) != null
                && !drawer(main).isDrawerOpen(GravityCompat.END) && !drawer(main).isDrawerVisible(GravityCompat.END));
        // Unchecked cast: if the class registered under tag is not T, the ClassCastException
        // surfaces in the caller.
        return (T) top(main, tag);
    }

    /** The resumed screen with this tag, or null. */
    static Fragment top(MainActivity main, String tag) {
        Fragment fragment = main.getSupportFragmentManager().findFragmentByTag(tag);
        // A fragment found by tag but not resumed counts as absent, so waits on top continue until
        // the transaction and its lifecycle have run.
        return fragment != null && fragment.isResumed() ? fragment : null;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Whether the analytics event (as the app's analytics logs it) was recorded with all the given parts. */
    static boolean recorded(String event, String... parts) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("DDNA")) {
            // The message must begin with "Recorded ", the event name and an opening brace, so one
            // event name that is a prefix of another doesn't match; each part may appear anywhere
            // in the message, and with no parts any line for the event matches.
            boolean all = item.msg.startsWith("Recorded " + event + "{");
            for (String part : parts) {
                all &= item.msg.contains(part);
            }
            if (all) {
                return true;
            }
        }
        return false;
    }
}
