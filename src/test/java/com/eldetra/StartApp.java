/*
 * Runs the launch path once end to end and leaves screenshots behind. The StubServer is always
 * stopped in finally, and SplashActivity is pictured right after setup. MainActivity, built from
 * the intent the splash started, is pictured once its list view exists and the looper is drained.
 * Native graphics mode makes Robolectric draw real pixels into the PNGs.
 */
package com.eldetra;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.eldetra.ui.activities.MainActivity;
import com.eldetra.ui.activities.SplashActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import stubs.server.StubServer;

/**
 * The README's start command (not one of the tests): starts stubs/server, launches SplashActivity
 * under Robolectric until the main screen shows, prints the screens reached and saves a screenshot
 * of each under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        StubServer server = Robo.server();
        try {
            ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
            reached(splash.get());
            Robo.waitFor("the main screen", () -> Robo.nextStarted(splash.get()) != null);
            Intent next = shadowOf(splash.get()).getNextStartedActivity();
            ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
            // findViewById returns null until the view holding the list is attached, and the poll
            // treats that as not yet.
            Robo.waitFor("the main screen's list", () -> main.get().findViewById(R.id.mainFragmentRecyclerView) != null);
            shadowOf(Looper.getMainLooper()).idle();
            reached(main.get());
        } finally {
            server.stop();
        }
    }

    private static void reached(Activity activity) throws Exception {
        View view = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; a zero width or height would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + activity.getClass().getSimpleName() + ".png");
        // Creates target/screens, relative to the working directory, when it is missing.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen reached: " + activity.getClass().getSimpleName() + " (screenshot " + file + ")");
    }
}
