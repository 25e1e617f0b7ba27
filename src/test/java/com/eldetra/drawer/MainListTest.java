/*
 * These tests cover the main list rows other than the referral card: row 2's FAQ button, a client
 * photo in row 3 and the promo video in row 1. Robolectric only records started activities, so the
 * video test takes the recorded intent and builds VideoActivity from it. ShadowVideoView keeps
 * state and position without real media, which lets seeking, rotation and closing be checked. Rows
 * are reached through the row helper at the bottom.
 */
package com.eldetra.drawer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

import com.eldetra.R;
import com.eldetra.Robo;
import com.eldetra.ui.activities.MainActivity;
import com.eldetra.ui.activities.VideoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

import stubs.server.StubServer;

/** The main list's other screens: FAQ, clients' wallpics and the promo video. */
@RunWith(RobolectricTestRunner.class)
public class MainListTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = Robo.server();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void faqAndClientsWallpicsAtTheTappedPhotoOpenFromTheList() throws Exception {
        MainActivity main = Robo.startApp().get();
        row(main, 2).findViewById(R.id.mainWhatIsFaqButton).performClick();
        Ui.waitFor(main, "the FAQ", () -> Ui.top(main, "faq_fragment") != null);
        main.findViewById(R.id.toolbarCloseButton).performClick();
        Ui.waitFor(main, "the main list again", () -> main.getSupportFragmentManager().findFragmentByTag("faq_fragment") == null);

        row(main, 3).findViewById(R.id.mainOurClientsIv3).performClick();
        Ui.waitFor(main, "the clients' wallpics", () -> Ui.top(main, "clients_wallpics_fragment") != null);

        View screen = Ui.top(main, "clients_wallpics_fragment").getView();
        // The third client photo, Iv3, opens the pager at item 2 because pager items count from
        // zero.
        assertEquals(2, ((ViewPager) screen.findViewById(R.id.clientsWallpicsFragmentVp)).getCurrentItem());
        assertEquals("Our clients", Ui.text(main.getWindow().getDecorView(), R.id.toolbarTitleTv));
        assertTrue(Ui.recorded("promoPhotoWatched"));
        main.findViewById(R.id.toolbarCloseButton).performClick();
        Ui.waitFor(main, "the main list again", () -> main.getSupportFragmentManager().findFragmentByTag("clients_wallpics_fragment") == null);
        assertEquals(View.VISIBLE, main.findViewById(R.id.toolbarLogoBlock).getVisibility());
    }

    @Test
    public void videoPlaysKeepsItsPlaceAcrossRotationAndCloses() throws Exception {
        MainActivity main = Robo.startApp().get();
        row(main, 1).findViewById(R.id.mainVideoPlayButton).performClick();
        // The button only records an intent here; the test checks that it targets VideoActivity.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), intent.getComponent().getClassName());

        // setup() takes the activity through create, start and resume, as a real launch would.
        ActivityController<VideoActivity> video = Robolectric.buildActivity(VideoActivity.class, intent).setup();
        VideoView view = video.get().findViewById(R.id.videoView);
        assertEquals(ShadowVideoView.START, shadowOf(view).getCurrentVideoState());
        // The video comes from the app's own resources, so its URI uses the android.resource
        // scheme.
        assertTrue(shadowOf(view).getVideoURIString().startsWith("android.resource://"));
        assertTrue(Ui.recorded("promoVideoStarted"));

        // VideoView hands itself to its controls once its player is open; Robolectric's VideoView opens none.
        MediaController controls = ReflectionHelpers.getField(video.get(), "mediaController");
        controls.setMediaPlayer(view);
        // Each tap on the frame toggles the controls, first shown and then hidden.
        video.get().findViewById(R.id.videoFrame).performClick();
        assertTrue(controls.isShowing());
        video.get().findViewById(R.id.videoFrame).performClick();
        assertFalse(controls.isShowing());

        view.seekTo(7000);
        // recreate stands in for a rotation and replaces the activity's views, so the VideoView
        // has to be looked up again.
        video.recreate();
        view = video.get().findViewById(R.id.videoView);
        // The 7000 ms position survives the recreate, and playback is back in the START state.
        assertEquals(7000, view.getCurrentPosition());
        assertEquals(ShadowVideoView.START, shadowOf(view).getCurrentVideoState());

        video.get().findViewById(R.id.videoCloseButton).performClick();
        assertTrue(video.get().isFinishing());
        // Closing finishes the activity and reports the played time in whole seconds: 7000 ms
        // gives videoPlayedDuration=7.
        assertTrue(Ui.recorded("promoVideoEnded", "videoPlayedDuration=7"));
    }

    /** The main list's row at a position, scrolled into view. */
    private static View row(MainActivity main, int position) throws Exception {
        RecyclerView list = main.findViewById(R.id.mainFragmentRecyclerView);
        list.scrollToPosition(position);
        Ui.waitFor(main, "row " + position + " of the main list", () -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
