/*
 * Covers launch outcomes against a fresh StubServer per test. A first run and a returning run both
 * reach the main list with the same stored sid. An offline returning run and a handbook failure at
 * sign-up each show a dialog with a retry. A client below the server's minimum version is sent to
 * the store. Results are read from the latest dialog ShadowDialog saw and from whether the splash
 * has started a next activity.
 */
package com.eldetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.eldetra.model.UserData;
import com.eldetra.ui.activities.MainActivity;
import com.eldetra.ui.activities.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.StubServer;

/** The start job: the launcher signs up or logs in, loads the handbooks and opens the main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * Replaced in setUp and stopped in tearDown, so settings such as a failing handbook never
     * reach another test.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = Robo.server();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static Dialog latestDialog(String what) throws Exception {
        // The latest dialog may be created before it is shown, so both are checked before it is
        // handed back.
        Robo.waitFor(what, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** Scrolls the main list down until the text shows (its rows are laid out as they come on screen). */
    private static boolean scrollsToText(MainActivity main, String text) throws Exception {
        RecyclerView list = main.findViewById(R.id.mainFragmentRecyclerView);
        Robo.waitFor(text + " on the main list", () -> {
            // Each poll scrolls 200 px before searching; at the end of the list scrolling stops
            // moving, and the wait times out if the text never appears.
            list.scrollBy(0, 200);
            return Robo.showsText(list, text);
        });
        // Always true, because a miss ends in waitFor's AssertionError instead.
        return true;
    }

    @Test
    public void newUserThenReturningUserReachTheMainScreenWithTheHandbooks() throws Exception {
        ActivityController<MainActivity> main = Robo.startApp();
        assertTrue(scrollsToText(main.get(), "Anna"));
        // A new UserData reads what the app stored, so the sid checked is the persisted one that
        // the second start must keep.
        String sid = new UserData(RuntimeEnvironment.getApplication()).getUserSId();
        assertNotNull(sid);
        main.pause().stop().destroy();

        ActivityController<MainActivity> again = Robo.startApp();
        assertEquals(sid, new UserData(RuntimeEnvironment.getApplication()).getUserSId());
        assertTrue(scrollsToText(again.get(), "Anna"));
    }

    @Test
    public void offlineReturningUserGetsTheNoInternetDialogAndRetries() throws Exception {
        // One full start first stores a user, so the splash below runs as a returning user.
        Robo.startApp().pause().stop().destroy();
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is saved so it can be restored later; with none active the device
        // looks offline.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);

        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        Dialog dialog = latestDialog("the no-internet dialog");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.no_internet_connection),
                ((TextView) dialog.findViewById(R.id.dialogTTTwoBTitle)).getText().toString());
        // No next activity has started, so the splash stays put behind the dialog.
        assertEquals(null, Robo.nextStarted(splash.get()));

        // The network comes back before retry is pressed, so the retried start can go through.
        shadowOf(connectivity).setActiveNetworkInfo(online);
        dialog.findViewById(R.id.dialogTTTwoBRightButton).performClick();
        Robo.waitFor("the main screen after retry", () -> Robo.nextStarted(splash.get()) != null);
    }

    @Test
    public void aHandbookFailureAtSignUpIsShownAndRetried() throws Exception {
        // There is no earlier start in this test, so the launch below signs up and hits the
        // failing handbook.
        server.setFailingHandbook("reviews");
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        Dialog dialog = latestDialog("the handbook failure");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.load_handbook_failure_text),
                ((TextView) dialog.findViewById(R.id.dialogTTTwoBText)).getText().toString());
        assertEquals(null, Robo.nextStarted(splash.get()));

        server.setFailingHandbook(null);
        dialog.findViewById(R.id.dialogTTTwoBRightButton).performClick();
        Robo.waitFor("the main screen after retry", () -> Robo.nextStarted(splash.get()) != null);
    }

    @Test
    public void oldClientIsAskedToUpdate() throws Exception {
        Robo.startApp().pause().stop().destroy();
        // The stub now reports this minimum; the test relies on the app's own version being below
        // it.
        server.setMinClientVersion("9.0.0");

        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        Dialog dialog = latestDialog("the update dialog");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.update_required),
                ((TextView) dialog.findViewById(R.id.dialogTTBTitle)).getText().toString());
        dialog.findViewById(R.id.dialogTTBButton).performClick();
        Intent store = Robo.nextStarted(splash.get());
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store intent's data must name the app's package, and the splash finishes after
        // sending it.
        assertTrue(store.getData().toString().contains("com.eldetra"));
        assertTrue(splash.get().isFinishing());
    }
}
