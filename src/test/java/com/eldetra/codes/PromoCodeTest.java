/*
 * These tests drive the promo and invite-code dialog, opened from the main list's referral card,
 * against a stub server. Each test opens the dialog with referralCard, types and submits through
 * applyCode, and then waits with untilApplied or waitFor, because the outcome only appears after
 * the server replies. Assertions read views by id through the Screens helpers and check what the
 * server recorded through usedCodes. setUp creates the server before starting the app, and
 * tearDown stops it, so each test sees only its own server state.
 */
package com.eldetra.codes;

import static com.eldetra.codes.Screens.applyCode;
import static com.eldetra.codes.Screens.promoDialog;
import static com.eldetra.codes.Screens.referralCard;
import static com.eldetra.codes.Screens.shown;
import static com.eldetra.codes.Screens.shownDialog;
import static com.eldetra.codes.Screens.text;
import static com.eldetra.Robo.waitFor;
import static com.eldetra.codes.Screens.untilApplied;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.eldetra.R;
import com.eldetra.Robo;
import com.eldetra.model.UserData;
import com.eldetra.ui.activities.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StubServer;

/** The promo/invite-code dialog of the main screen's referral card, against stubs/server. */
@RunWith(RobolectricTestRunner.class)
public class PromoCodeTest {
    /**
     * Stub backend for one test; the tests read its used-code list and switch it offline and back
     * through this field.
     */
    private StubServer server;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        server = Robo.server();
        // Every test starts from this freshly opened main screen, with the referral card as the
        // last row of its list.
        main = Robo.startApp().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void appliesCode() throws Exception {
        referralCard(main).performClick();
        Dialog dialog = promoDialog();
        applyCode("welcome10");
        // The code is typed in lower case but shown upper case, so the dialog changes the input
        // before it is sent; the server's record below holds the upper-case form too.
        assertEquals("WELCOME10", text(dialog, R.id.dialogEditTextEt));

        // The reply arrives asynchronously, so the green rules text is only checked after the done
        // and check views are both visible.
        untilApplied();
        // For this code the rules line is the percentage, here "10% ", followed by the localised
        // off-your-order string.
        assertEquals("10% " + main.getString(R.string.off_your_order), text(dialog, R.id.promoCodeRulesTv));
        assertEquals(ContextCompat.getColor(main, R.color.promoCodeGreenColor),
                ((TextView) dialog.findViewById(R.id.promoCodeRulesTv)).getCurrentTextColor());
        assertTrue(server.usedCodes().contains("WELCOME10"));

        // Done closes the dialog; the card's link text then changes from the enter-code prompt to
        // the applied code, which is polled because the row has to rebind.
        dialog.findViewById(R.id.promoCodeDoneButton).performClick();
        assertFalse(dialog.isShowing());
        waitFor("the referral card to show the code", () -> "WELCOME10".equals(referralCard(main).getText().toString()));
    }

    @Test
    public void codeNeedsEmail() throws Exception {
        referralCard(main).performClick();
        applyCode("NEWSLETTER20");
        // This code is not applied straight away: the dialog first reveals its e-mail block, and
        // the rules line asks for an address.
        waitFor("the e-mail block", () -> shown(promoDialog(), R.id.emailConstr));
        Dialog dialog = promoDialog();
        assertEquals(main.getString(R.string.this_code_requires_an_email), text(dialog, R.id.promoCodeRulesTv));

        // Apply checks the address on the phone; keyboard Done sends it as typed and the server refuses it.
        TextView email = dialog.findViewById(R.id.emailEt);
        email.setText("me@mail");
        dialog.findViewById(R.id.dialogEditTextRightButton).performClick();
        // An address with no dot after the @ fails the check on the phone, so the message shown is
        // the app's own string resource and nothing is sent.
        assertEquals(main.getString(R.string.enter_valid_email_address), text(dialog, R.id.emailRulesTv));
        email.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // The server's refusal is compared as a literal, not a resource, because it is the text
        // the server returned.
        waitFor("the server's e-mail error", () -> "This email is not valid".equals(text(dialog, R.id.emailRulesTv)));

        email.setText("me@mail.example");
        dialog.findViewById(R.id.dialogEditTextRightButton).performClick();
        // With a dotted domain the phone's check passes and the code is applied; the check mark
        // beside the e-mail and 20% in the rules confirm it.
        untilApplied();
        assertTrue(shown(dialog, R.id.emailCheckIv));
        assertEquals("20% " + main.getString(R.string.off_your_order), text(dialog, R.id.promoCodeRulesTv));
        assertTrue(server.usedCodes().contains("NEWSLETTER20"));
    }

    @Test
    public void clearsCode() throws Exception {
        // The user's own invite code is read from the card, then a second user, signed up directly
        // on the server, redeems it, so the count of FriendDiscount rows later has something to
        // count.
        String myCode = Screens.<TextView>referral(main, R.id.mainInviteCodeTv).getText().toString();
        assertTrue(Screens.useCode(server, Screens.otherUser(server), myCode).get("success").getAsBoolean());
        referralCard(main).performClick();
        applyCode("WELCOME10");
        untilApplied();

        Dialog dialog = promoDialog();
        // Clearing should put the dialog back in its first state: apply/close row shown, clear
        // icon hidden, field empty.
        dialog.findViewById(R.id.promoCodeClearIv).performClick();
        waitFor("the dialog to be empty again", () -> shown(dialog, R.id.closeApplyConstr)
                && !shown(dialog, R.id.promoCodeClearIv) && text(dialog, R.id.dialogEditTextEt).isEmpty());
        UserData userData = main.userData;
        // After clearing, the stored applied code is the empty string and the discount flag is
        // false, while the single FriendDiscount row from the redemption above is still there.
        assertEquals("", userData.getAppliedDiscountCode());
        assertFalse(userData.getInviteCodeDiscountStatus());
        assertEquals(1, friendDiscountRows());

        // The server dropped it too: the same code applies again.
        applyCode("WELCOME10");
        untilApplied();
    }

    @Test
    public void refusedCodes() throws Exception {
        referralCard(main).performClick();
        Dialog dialog = promoDialog();
        applyCode("NOPE42");
        // An unknown code keeps the apply/close row up and turns the rules line red.
        waitFor("the invalid-code error", () -> main.getString(R.string.this_code_is_invalid).equals(text(dialog, R.id.promoCodeRulesTv)));
        assertTrue(shown(dialog, R.id.closeApplyConstr));
        assertEquals(ContextCompat.getColor(main, R.color.promoCodeRedColor),
                ((TextView) dialog.findViewById(R.id.promoCodeRulesTv)).getCurrentTextColor());

        // One's own invite code cannot be redeemed.
        applyCode(main.userData.getInviteCode());
        waitFor("the not-redeemable error", () -> main.getString(R.string.you_cant_redeem).equals(text(dialog, R.id.promoCodeRulesTv)));
        // Neither refused code reaches the server's list of used codes.
        assertTrue(server.usedCodes().isEmpty());
    }

    @Test
    public void offlineThenRetry() throws Exception {
        referralCard(main).performClick();
        server.setOffline(true);
        applyCode("WELCOME10");
        // With the server offline the apply request fails: a separate two-button dialog appears,
        // and the promo dialog is no longer showing.
        waitFor("the no-internet dialog", () -> shownDialog(R.id.dialogTTTwoBRightButton) != null);
        assertTrue(shownDialog(R.id.dialogEditTextEt) == null);
        server.setOffline(false);
        // applyCode asserts that the promo dialog is open, so the next line only passes if this
        // right button brings the dialog back after the server is online again.
        shownDialog(R.id.dialogTTTwoBRightButton).findViewById(R.id.dialogTTTwoBRightButton).performClick();
        applyCode("WELCOME10");
        untilApplied();

        server.setOffline(true);
        // Clearing while offline fails in the same way; once the retry succeeds the stored code is
        // empty, the loading block has gone and the card offers a code again.
        promoDialog().findViewById(R.id.promoCodeClearIv).performClick();
        waitFor("the no-internet dialog", () -> shownDialog(R.id.dialogTTTwoBRightButton) != null);
        server.setOffline(false);
        shownDialog(R.id.dialogTTTwoBRightButton).findViewById(R.id.dialogTTTwoBRightButton).performClick();
        waitFor("the code to be cleared", () -> "".equals(main.userData.getAppliedDiscountCode())
                && main.findViewById(R.id.mainLoadingBlock).getVisibility() != View.VISIBLE);
        waitFor("the referral card to offer a code again",
                () -> main.getString(R.string.enter_code).equals(referralCard(main).getText().toString()));
    }

    /**
     * Opens the app's database file read-only by its path and counts the rows of FriendDiscount.
     */
    private int friendDiscountRows() {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(main.getDatabasePath("app_database").getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
        // Try-with-resources closes the cursor first, and the finally block then closes the
        // database even if the query throws.
        try (Cursor c = db.rawQuery("SELECT hashID FROM FriendDiscount", null)) {
            return c.getCount();
        } finally {
            db.close();
        }
    }
}
