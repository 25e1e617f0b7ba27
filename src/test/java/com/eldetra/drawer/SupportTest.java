/*
 * This test sends a support message from the drawer's support screen through the toolbar's action
 * button. An invalid address blocks sending, a lost connection brings up a retry dialog, and the
 * retry delivers exactly one message to the stub server. The connection is faked by swapping the
 * ConnectivityManager's active network through its shadow, and the original is kept to restore
 * later. After each address the test moves focus to the message field and idles before checking
 * the rules text or the check mark.
 */
package com.eldetra.drawer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;

import com.eldetra.R;
import com.eldetra.Robo;
import com.eldetra.ui.activities.MainActivity;
import com.eldetra.ui.fragments.SupportFragment;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SupportTest {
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
    public void messageIsSentOnceTheEmailIsValidRetryingWhenOffline() throws Exception {
        MainActivity main = Robo.startApp().get();
        SupportFragment support = Ui.openFromDrawer(main, R.id.navViewSupportTv, "support_fragment");
        assertTrue(Ui.recorded("sideMenuOpened", "menuOptionName=SUPPORT"));
        View root = support.requireView();
        EditText email = root.findViewById(R.id.supportFragmentEmailEt);
        EditText message = root.findViewById(R.id.supportFragmentMessageEt);
        // The send action is the activity's toolbar button rather than a view of the fragment.
        View send = main.findViewById(R.id.toolbarActionButton);

        email.requestFocus();
        email.setText("me@mail");
        message.requestFocus();
        message.setText("My wallpics have not arrived.");
        Robo.idle(100);
        // Idling runs the posted UI work, after which the invalid address shows its rules text.
        assertEquals(View.VISIBLE, root.findViewById(R.id.supportFragmentEmailRulesTv).getVisibility());
        send.performClick();
        Robo.idle(500);
        // Sending with an invalid address delivers nothing to the server.
        assertTrue(server.supportMessages().isEmpty());

        email.requestFocus();
        email.setText("me@mail.example");
        message.requestFocus();
        Robo.idle(100);
        assertEquals(View.VISIBLE, root.findViewById(R.id.supportFragmentEmailCheckIv).getVisibility());

        ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // A null active network is how the app is made to see no connection; the original info was
        // saved one line up.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        send.performClick();
        Dialog noInternet = ShadowDialog.getLatestDialog();
        assertEquals("No internet connection", Ui.text(noInternet.getWindow().getDecorView(), R.id.dialogTTTwoBTitle));
        Robo.idle(500);
        // Offline, the send shows the no-internet dialog and still delivers nothing.
        assertTrue(server.supportMessages().isEmpty());

        shadowOf(connectivity).setActiveNetworkInfo(online);
        noInternet.findViewById(R.id.dialogTTTwoBRightButton).performClick();
        // The retry's result is a new dialog, so the wait is for a showing dialog other than the
        // no-internet one.
        Ui.waitFor(main, "the success dialog", () -> ShadowDialog.getLatestDialog() != noInternet
                && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Thank you!", Ui.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.dialogTTBTitle));
        // Exactly one message arrives, with the typed address and text and this user's sid.
        assertEquals(1, server.supportMessages().size());
        JsonObject sent = server.supportMessages().get(0);
        assertEquals("me@mail.example", sent.get("email").getAsString());
        assertEquals("My wallpics have not arrived.", sent.get("message").getAsString());
        assertEquals(main.getUserData().getUserSId(), sent.get("sid").getAsString());
        // After a successful send both fields are cleared.
        assertEquals("", email.getText().toString());
        assertEquals("", message.getText().toString());
    }
}
