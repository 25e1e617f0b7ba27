/*
 * Static helpers for the code tests: they find views on the main RecyclerView and on Robolectric's
 * shown dialogs, type into the promo dialog, and call the stub server as a second user. A view in
 * a list row is found through row, which scrolls to the row and waits, because a RecyclerView only
 * binds the rows it lays out. Dialog lookups go through shownDialog, and promoDialog asserts that
 * the result exists. The server helpers build their bodies with Gson and return the server's JSON
 * reply.
 */
package com.eldetra.codes;

import com.eldetra.Robo;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.eldetra.R;
import com.eldetra.ui.activities.MainActivity;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.shadows.ShadowDialog;

import stubs.server.StubServer;

/** What the code tests do on the screens: waiting, finding list rows and dialogs, typing. */
final class Screens {
    /**
     * The class only holds static helpers and is never instantiated.
     */
    private Screens() {
    }

    /** The view with this id in the row at this position, scrolled to and laid out. */
    static <T extends View> T row(RecyclerView list, int position, int viewId) throws Exception {
        list.scrollToPosition(position);
        // findViewHolderForAdapterPosition is null until layout has bound that position, so the
        // code scrolls first, waits, and then the second lookup below is not null.
        Robo.waitFor("row " + position + " laid out", () -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(viewId);
    }

    /** The view with this id on the main screen's referral card (its last row). */
    static <T extends View> T referral(MainActivity main, int viewId) throws Exception {
        RecyclerView home = main.findViewById(R.id.mainFragmentRecyclerView);
        // The last row is at itemCount - 1; with an empty adapter that is -1, and no holder would
        // ever be found for it.
        return row(home, home.getAdapter().getItemCount() - 1, viewId);
    }

    /** The referral card's "enter code" link (the applied code once there is one). */
    static TextView referralCard(MainActivity main) throws Exception {
        return referral(main, R.id.mainInviteEnterCodeTv);
    }

    /** The newest dialog on screen that holds a view with this id, or null. */
    static Dialog shownDialog(int viewId) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // The loop walks back from the end of Robolectric's shown-dialog list, and isShowing skips
        // dialogs that have since been closed.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            Dialog d = dialogs.get(i);
            if (d.isShowing() && d.findViewById(viewId) != null) {
                return d;
            }
        }
        return null;
    }

    /** The promo/invite-code dialog, open. */
    static Dialog promoDialog() {
        Dialog dialog = shownDialog(R.id.dialogEditTextEt);
        // Failing here names the missing dialog instead of leaving a NullPointerException for
        // later.
        assertNotNull("the promo code dialog is open", dialog);
        return dialog;
    }

    static String text(Dialog dialog, int id) {
        // The view must be a TextView; a missing id gives a NullPointerException and a different
        // view type gives a ClassCastException.
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    static boolean shown(Dialog dialog, int id) {
        // Only VISIBLE counts, so INVISIBLE and GONE both return false.
        return dialog.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Types the code into the open promo dialog and taps Apply. */
    static void applyCode(String code) {
        Dialog dialog = promoDialog();
        ((TextView) dialog.findViewById(R.id.dialogEditTextEt)).setText(code);
        // setText replaces whatever the field held before, so an earlier code never mixes with the
        // new one.
        dialog.findViewById(R.id.dialogEditTextRightButton).performClick();
    }

    /** Waits for the promo dialog's applied (green, done) state. */
    static void untilApplied() throws Exception {
        // The dialog is looked up again on every poll rather than held from before the wait.
        Robo.waitFor("the code to be applied", () -> shown(promoDialog(), R.id.promoCodeDoneConstr)
                && shown(promoDialog(), R.id.promoCodeCheckIv));
    }

    /** Signs up another user on the server (as their app would) and returns the sid. */
    static String otherUser(StubServer server) {
        JsonObject info = new JsonObject();
        info.addProperty("language", "en");
        JsonObject body = new JsonObject();
        body.add("info", info);
        // The sign-up body is {"info":{"language":"en"}}, and the new user's sid is read from the
        // reply's data object.
        return server.call("sign-up", body).getAsJsonObject("data").get("sid").getAsString();
    }

    /** That user enters the code in their app (code/use). */
    static JsonObject useCode(StubServer server, String sid, String code) {
        JsonObject body = new JsonObject();
        body.addProperty("sid", sid);
        body.addProperty("code", code);
        // The whole reply is returned, and callers check its "success" flag.
        return server.call("code/use", body);
    }
}
