package com.eldetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import com.eldetra.ui.activities.MainActivity;
import com.eldetra.ui.activities.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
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
    public void newUserSignsUpAndReachesMainScreen() throws Exception {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        Robo.waitFor("main screen", () -> Robo.nextStarted(splash.get()) != null);
        Intent next = Robo.nextStarted(splash.get());
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }
}
