/*
 * Exercises the referral features on a started MainActivity. This covers friends' discounts on the
 * free-wallpics list (claiming, clearing, an offline retry and the refusal of a second claim). It
 * also covers the dialog saying a friend used this user's code, with its confirmation, and sharing
 * the invite code. Tests first have other stub users redeem this user's code with useCode, then
 * open screens or restart the app so it fetches the new state.
 */
package com.eldetra.codes;

import static com.eldetra.Robo.idle;
import static com.eldetra.codes.Screens.referral;
import static com.eldetra.codes.Screens.otherUser;
import static com.eldetra.codes.Screens.promoDialog;
import static com.eldetra.codes.Screens.row;
import static com.eldetra.codes.Screens.shownDialog;
import static com.eldetra.codes.Screens.text;
import static com.eldetra.Robo.waitFor;
import static com.eldetra.codes.Screens.useCode;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.eldetra.R;
import com.eldetra.Robo;
import com.eldetra.ui.activities.MainActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubs.server.StubServer;

/** Free wallpics (friends' discounts) and the "your friend used your code" notification, against stubs/server. */
@RunWith(RobolectricTestRunner.class)
public class FriendsTest {
    /**
     * controller and main are replaced when restartUntilFriendUsedDialog starts the app again, so
     * helpers read them at call time.
     */
    private StubServer server;
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        server = Robo.server();
        controller = Robo.startApp();
        main = controller.get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void claimsFriendsDiscount() throws Exception {
        // Another stub user redeems this user's invite code, giving one friend's discount; with
        // the invite card at row 0, the list needs two rows.
        useCode(server, otherUser(server), main.userData.getInviteCode());
        RecyclerView list = openFreeWallpics(2);
        row(list, 1, R.id.friendDiscountClaimButton).performClick();

        // The expected text is 10% joined with the app's suffix string, used for both the dialog
        // and the applied state.
        String discount = "10% " + main.getString(R.string.off_your_order);
        waitFor("the congratulations", () -> shownDialog(R.id.dialogTTBButton) != null);
        assertEquals(discount, text(shownDialog(R.id.dialogTTBButton), R.id.dialogTTBText));
        waitFor("the discount to show as claimed",
                () -> row(list, 1, R.id.friendDiscountUsedTv).getVisibility() == View.VISIBLE);
        // The applied state is awaited separately, since it and the row may update at different
        // times.
        waitFor("the applied state", () -> isShown(R.id.freeWallpicsDiscountTextTv));
        assertEquals(discount, ((TextView) main.findViewById(R.id.freeWallpicsDiscountTextTv)).getText().toString());

        // Clearing it here offers a code again.
        main.findViewById(R.id.freeWallpicsClearIv).performClick();
        // Waiting for the loading block to go means the clear request has ended before the stored
        // status is read.
        waitFor("the enter-code state", () -> isShown(R.id.freeWallpicsFragmentAddCodeTv) && !isShown(R.id.mainLoadingBlock));
        assertFalse(main.userData.getInviteCodeDiscountStatus());
        waitFor("the discount to be claimable again",
                () -> row(list, 1, R.id.friendDiscountClaimButton).getVisibility() == View.VISIBLE);
        main.findViewById(R.id.freeWallpicsFragmentEnterButton).performClick();
        // With no discount applied, the enter button opens the promo-code dialog at once.
        assertTrue(promoDialog().isShowing());
    }

    @Test
    public void claimOfflineThenRefused() throws Exception {
        useCode(server, otherUser(server), main.userData.getInviteCode());
        // Two uses give two discount rows, so three rows counting the invite card.
        useCode(server, otherUser(server), main.userData.getInviteCode());
        RecyclerView list = openFreeWallpics(3);

        ConnectivityManager connectivity = main.getSystemService(ConnectivityManager.class);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // Both the device network and the stub server go offline, so the claim fails whether the
        // app checks connectivity first or only fails on the call.
        server.setOffline(true);
        row(list, 1, R.id.friendDiscountClaimButton).performClick();
        waitFor("the no-internet dialog", () -> shownDialog(R.id.dialogTTTwoBRightButton) != null);
        shadowOf(connectivity).setActiveNetworkInfo(network);
        // Both come back before retry is pressed in the no-internet dialog, so the retried claim
        // succeeds.
        server.setOffline(false);
        shownDialog(R.id.dialogTTTwoBRightButton).findViewById(R.id.dialogTTTwoBRightButton).performClick();
        waitFor("the congratulations", () -> shownDialog(R.id.dialogTTBButton) != null);
        shownDialog(R.id.dialogTTBButton).findViewById(R.id.dialogTTBButton).performClick();

        // With a discount already active, the other friend's one is refused with the server's message.
        waitFor("the claimed row", () -> row(list, 1, R.id.friendDiscountUsedTv).getVisibility() == View.VISIBLE);
        row(list, 2, R.id.friendDiscountClaimButton).performClick();
        waitFor("the refusal", () -> shownDialog(R.id.dialogTTBButton) != null);
        Dialog notice = shownDialog(R.id.dialogTTBButton);
        assertEquals(main.getString(R.string.notice), text(notice, R.id.dialogTTBTitle));
        // The refusal text comes from the stub server, not from the app's strings.
        assertEquals("You can't redeem this discount", text(notice, R.id.dialogTTBText));
    }

    @Test
    public void confirmsNotification() throws Exception {
        useCode(server, otherUser(server), main.userData.getInviteCode());
        Dialog dialog = restartUntilFriendUsedDialog();
        assertEquals(main.getString(R.string.your_friend_used) + " 10% " + main.getString(R.string.off_your_order),
                text(dialog, R.id.dialogTTBText));

        dialog.findViewById(R.id.dialogTTBButton).performClick();
        // The notification is cleared asynchronously after the confirm call, so this waits instead
        // of asserting at once.
        waitFor("the notification to be cleared", () -> main.userData.getFriendUsedCodeNotification() == null);
        // login() asks the stub directly, so an empty notifications array shows the server cleared
        // it too.
        assertEquals(0, login().getAsJsonArray("notifications").size());
        controller.pause().resume();
        idle(500);
        // A pause and resume after confirming must not bring the dialog back.
        assertEquals(null, shownDialog(R.id.dialogTTBButton));
    }

    @Test
    public void notificationStaysWhenConfirmFails() throws Exception {
        useCode(server, otherUser(server), main.userData.getInviteCode());
        Dialog dialog = restartUntilFriendUsedDialog();
        server.setOffline(true);
        dialog.findViewById(R.id.dialogTTBButton).performClick();
        // The dialog closes even though the confirm call fails.
        assertFalse(dialog.isShowing());
        // The real sleep gives the failing call's thread time to finish, and idle then runs what
        // it posted, before the stored notification is checked.
        Thread.sleep(500);
        idle(500);
        assertNotNull(main.userData.getFriendUsedCodeNotification());

        // Asked again on the next return to the main screen, and confirmed once online.
        server.setOffline(false);
        // Resuming asks again because the notification is still stored.
        controller.pause().resume();
        waitFor("the dialog again", () -> shownDialog(R.id.dialogTTBButton) != null);
        shownDialog(R.id.dialogTTBButton).findViewById(R.id.dialogTTBButton).performClick();
        waitFor("the notification to be cleared", () -> main.userData.getFriendUsedCodeNotification() == null);
        assertEquals(0, login().getAsJsonArray("notifications").size());
    }

    @Test
    public void sharesInviteCodeAndRates() throws Exception {
        ResolveInfo chat = new ResolveInfo();
        chat.activityInfo = new ActivityInfo();
        chat.activityInfo.packageName = "com.example.chat";
        chat.activityInfo.name = "com.example.chat.ShareActivity";
        // Registers one activity that handles plain-text ACTION_SEND, so the package manager has a
        // share target to offer.
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), chat);
        String code = main.userData.getInviteCode();
        String message = "Get 10% off your first wallpics order with my invite code " + code + ". Enter it in the app at checkout.";

        referral(main, R.id.mainInviteCodeBlock).performClick();
        assertEquals(message, sharedText());
        // Row 4 of the main list holds the rate-us button, whose intent opens the app's store
        // page.
        row(main.findViewById(R.id.mainFragmentRecyclerView), 4, R.id.mainReviewsRateUsButton).performClick();
        assertEquals("market://details?id=" + main.getPackageName(), shadowOf(main).getNextStartedActivity().getDataString());

        // No friend has used the code in this test, so only the invite card row is awaited.
        RecyclerView list = openFreeWallpics(1);
        TextView card = row(list, 0, R.id.freeWallpicsFragmentCodeBlockTv);
        assertEquals(code, card.getText().toString());
        row(list, 0, R.id.freeWallpicsCodeBlock).performClick();
        assertEquals(message, sharedText());
    }

    private String sharedText() {
        // getNextStartedActivity removes the intent from the queue, so each call checks a new
        // share; the text sits in the chooser's wrapped EXTRA_INTENT.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    /** Opens free wallpics from the referral card's "read more" and waits for its rows (invite card + discounts). */
    private RecyclerView openFreeWallpics(int rows) throws Exception {
        referral(main, R.id.mainInviteReadMoreTv).performClick();
        // A bound holder at rows - 1 means the last expected row is laid out, and a hidden loading
        // block means the fetch has ended.
        waitFor("the friends' discounts", () -> ((RecyclerView) main.findViewById(R.id.freeWallpicsMainRv))
                .findViewHolderForAdapterPosition(rows - 1) != null && !isShown(R.id.mainLoadingBlock));
        return main.findViewById(R.id.freeWallpicsMainRv);
    }

    /** Starts the app again (a login, which brings the notification) and waits for its dialog. */
    private Dialog restartUntilFriendUsedDialog() throws Exception {
        // The old activity goes through its full lifecycle first; main is then repointed so every
        // helper uses the new one.
        controller.pause().stop().destroy();
        controller = Robo.startApp();
        main = controller.get();
        waitFor("the friend-used dialog", () -> shownDialog(R.id.dialogTTBButton) != null);
        return shownDialog(R.id.dialogTTBButton);
    }

    private boolean isShown(int id) {
        // A null view, as when its fragment is not attached, counts as not shown; isShown also
        // needs every ancestor to be visible.
        View view = main.findViewById(id);
        return view != null && view.isShown();
    }

    /** What the next login would tell the app. */
    private JsonObject login() {
        // Calls the stub's login handler directly with the stored sid and the test's own version
        // string, bypassing the app, and returns its data object.
        JsonObject body = new JsonObject();
        body.addProperty("sid", main.userData.getUserSId());
        body.addProperty("version", "1.3.3");
        return server.call("login", body).getAsJsonObject("data");
    }
}
