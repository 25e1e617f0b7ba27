/*
 * Robolectric tests of the billing screen and of payment outcomes. Each starts from the order
 * details for three photos ($49) and reaches billing through Shop's shipping steps. The stub
 * server's setPaid flag decides whether a card payment succeeds, and its order history shows
 * whether an order was made. Uploads are run with Shop.runUploads before paying, or failed and
 * retried around the payment in the free-order case. tap plays the 3-D Secure page: it fetches the
 * page from the server and hands the link's redirect target to the WebView's client.
 */
package com.eldetra.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;

import com.eldetra.R;
import com.eldetra.Robo;
import com.eldetra.ui.activities.MainActivity;
import com.eldetra.utils.ImagesSelect;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
    private StubServer server;
    private ActivityController<MainActivity> app;

    @Before
    public void setUp() throws Exception {
        server = Robo.server();
    }

    @After
    public void tearDown() {
        if (app != null) Shop.finish(app);
        server.stop();
    }

    private View details() throws Exception {
        app = Shop.start(true);
        for (int i = 0; i < 3; i++) {
            Shop.photo("photo" + i, 1200, 1200, "Camera");
        }
        return Shop.orderDetails(app.get(), 3);
    }

    private static int shown(View root, int id) {
        return root.findViewById(id).getVisibility();
    }

    private static void waitForDialog(String what) throws Exception {
        // Shop.dialog() is null until the first dialog has been shown, so the null check comes
        // before isShowing.
        Robo.waitFor(what, () -> Shop.dialog() != null && Shop.dialog().isShowing());
    }

    @Test
    public void cardRulesThenADeclinedPayment() throws Exception {
        View details = details();
        MainActivity main = app.get();
        View billing = Shop.billing(main, details);
        assertEquals("$49", Shop.text(billing, R.id.billingFragmentAmountTv));
        // Each value breaks its field's rule: a card number whose last digit differs from the
        // valid one used later, a rejected expiry, a two-digit CVV and an e-mail with nothing
        // after the @.
        Shop.fillCard(billing, "4242424242424241", "0120", "12", "ann@");
        assertEquals(View.VISIBLE, shown(billing, R.id.billingFragmentCardNumberRulesTv));
        assertEquals(View.VISIBLE, shown(billing, R.id.billingFragmentExpDateRulesTv));
        assertEquals(View.VISIBLE, shown(billing, R.id.billingFragmentCvvRulesTv));
        assertEquals(View.VISIBLE, shown(billing, R.id.billingFragmentEmailRulesTv));
        for (int rule : new int[] {R.id.billingFragmentCardNumberRulesTv, R.id.billingFragmentExpDateRulesTv,
                R.id.billingFragmentCvvRulesTv, R.id.billingFragmentEmailRulesTv}) {
            assertTrue("rule line with its message", Shop.text(billing, rule).length() > 0);
        }
        // While the rule lines are showing, pay stops at the check-all-fields dialog.
        Shop.pay(billing);
        assertEquals("Please check all fields.", Shop.text(Shop.dialog(), R.id.dialogOneTextTv));
        Shop.dialog().dismiss();

        // A billing address of its own must be filled in too.
        billing.findViewById(R.id.billingAddressCheckBox).performClick();
        Robo.idle(100);
        // Ticking the billing-address box shows a separate address block; its fields are empty, so
        // the next pay asks to fill in all fields.
        assertEquals(View.VISIBLE, shown(billing, R.id.billingFragmentShippingLinearLayout));
        Shop.fillCard(billing, "4242424242424242", "1230", "123", "ann@example.com");
        // The form formats what was typed: the number in groups of four, and the expiry with a
        // slash after the first two digits.
        assertEquals("4242 4242 4242 4242", Shop.text(billing, R.id.billingFragmentCardNumberEt));
        assertEquals("12/30", Shop.text(billing, R.id.billingFragmentExpDateEt));
        Shop.pay(billing);
        assertEquals("Please fill in all fields.", Shop.text(Shop.dialog(), R.id.dialogOneTextTv));
        Shop.dialog().dismiss();
        Shop.type(billing, R.id.billingFragmentCountryEt, "Germany");
        Shop.type(billing, R.id.billingFragmentCityEt, "Berlin");
        Shop.type(billing, R.id.billingFragmentFullAddressEt, "Main Street 1");
        Shop.type(billing, R.id.billingFragmentZipCodeEt, "10115");
        Robo.idle(500);

        // runUploads runs the upload the app started earlier. Without setPaid(true) the server
        // then declines the card.
        Shop.runUploads();
        Shop.pay(billing);
        waitForDialog("the payment answer");
        assertEquals("Your card was declined", Shop.text(Shop.dialog(), R.id.dialogOneTextTv));
        // A declined payment leaves no order on the server and keeps all three selected photos.
        assertEquals(0, server.orderHistory(main.getUserData().getUserSId()).size());
        assertEquals(3, ImagesSelect.selectedImages.size());
    }

    @Test
    public void paidOrderIsConfirmed() throws Exception {
        // setPaid(true) is called before the app starts, so the server accepts the card.
        server.setPaid(true);
        View details = details();
        MainActivity main = app.get();
        View billing = Shop.billing(main, details);
        Shop.runUploads();
        Shop.fillCard(billing, "4242424242424242", "1230", "123", "ann@example.com");
        Shop.pay(billing);
        waitForDialog("the order confirmation");

        Dialog confirmed = Shop.dialog();
        JsonArray history = server.orderHistory(main.getUserData().getUserSId());
        assertEquals(1, history.size());
        JsonObject order = history.get(0).getAsJsonObject();
        // final_price is in cents: 4900 is the $49 shown for three photos.
        assertEquals(4900, order.get("final_price").getAsInt());
        // The confirmation shows the server's order id after " #".
        assertEquals(" #" + order.get("order_id").getAsInt(), Shop.text(confirmed, R.id.uploadingConfirmDescriptionTopRight));
        assertEquals("ann@example.com", Shop.text(confirmed, R.id.uploadingConfirmDescriptionBottom));
        assertEquals(3, order.getAsJsonArray("pics").size());
        // A successful order empties the shared selection, unlike the declined one.
        assertTrue(ImagesSelect.selectedImages.isEmpty());

        // Done leads to the main screen, which offers the user's invite code.
        confirmed.findViewById(R.id.confirmedButton).performClick();
        waitForDialog("the invite-code dialog");
        assertEquals(main.getUserData().getInviteCode(), Shop.text(Shop.dialog(), R.id.dialogInviteCodeBlockTv));
        // After Done, the main screen's invite dialog shows the user's own code, and one
        // back-stack entry remains.
        assertEquals(1, main.getSupportFragmentManager().getBackStackEntryCount());
    }

    /** What the 3-D Secure screen's WebView does when the payer taps this link of its page: the app gets the URL it leads to. */
    private static void tap(MainActivity main, String link) throws Exception {
        // The 3-D Secure screen's WebView does not load pages under Robolectric, so the page is
        // fetched from the URL the WebView was last asked to load.
        WebView web = Shop.screen(main, "threed_secure_fragment").findViewById(R.id.threeDSecureFragmentWv);
        URL page = new URL(shadowOf(web).getLastLoadedUrl());
        String html;
        try (Scanner in = new Scanner(page.openStream(), "UTF-8")) {
            // The \A delimiter makes next() return the whole body at once; an empty body would
            // throw instead.
            html = in.useDelimiter("\\A").next();
        }
        // The link text goes into the pattern unquoted, so it must be plain text such as Decline
        // or Approve.
        Matcher href = Pattern.compile("href=\"([^\"]+)\">" + link + "<").matcher(html);
        assertTrue(href.find());
        // The href is resolved against the page URL. With redirects off, the 302's Location is the
        // URL the app's client would be given.
        HttpURLConnection answer = (HttpURLConnection) new URL(page, href.group(1)).openConnection();
        answer.setInstanceFollowRedirects(false);
        assertEquals(302, answer.getResponseCode());
        // A true result means the app's WebViewClient takes that URL over itself, and this is what
        // moves the payment on to its result.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, answer.getHeaderField("Location")));
    }

    @Test
    public void enrolledCardPassesThreeDSecure() throws Exception {
        // This card number sends the payment to the 3-D Secure page instead of paying at once.
        // Decline there fails the payment, and no order is made.
        server.setPaid(true);
        View details = details();
        MainActivity main = app.get();
        View billing = Shop.billing(main, details);
        Shop.runUploads();
        Shop.fillCard(billing, "4000000000003063", "1230", "123", "ann@example.com");
        Shop.pay(billing);
        tap(main, "Decline");
        waitForDialog("the payment failure");
        assertEquals("Payment failed.", Shop.text(Shop.dialog(), R.id.dialogOneTextTv));
        assertEquals(0, server.orderHistory(main.getUserData().getUserSId()).size());
        Shop.dialog().dismiss();

        // A second pay with the same filled form opens a new 3-D Secure page; Approve leads to the
        // confirmation and exactly one order.
        Shop.pay(billing);
        tap(main, "Approve");
        waitForDialog("the order confirmation");
        JsonArray history = server.orderHistory(main.getUserData().getUserSId());
        assertEquals(1, history.size());
        assertEquals(" #" + history.get(0).getAsJsonObject().get("order_id").getAsInt(),
                Shop.text(Shop.dialog(), R.id.uploadingConfirmDescriptionTopRight));
    }

    @Test
    public void freeOrderAsksOnlyForTheEmail() throws Exception {
        View details = details();
        MainActivity main = app.get();
        // FREE3 takes the whole $49 off, so the total is $49 − $49 = $0.
        Shop.applyCode(main, details, "FREE3");
        assertEquals("-$49", Shop.text(details, R.id.orderDetailsFragmentInviteCodePriceTv));
        assertEquals("$0", Shop.text(details, R.id.orderDetailsFragmentTotalPriceTv));
        View billing = Shop.billing(main, details);

        // With nothing to charge, billing hides the card number, the expiry and the
        // billing-address checkbox, and pay asks only for the missing e-mail.
        assertEquals("$0", Shop.text(billing, R.id.billingFragmentAmountTv));
        assertEquals(View.GONE, shown(billing, R.id.billingFragmentCardNumberEtBlock));
        assertEquals(View.GONE, shown(billing, R.id.billingFragmentExpDateEtBlock));
        assertEquals(View.GONE, shown(billing, R.id.billingCheckBoxLinearLayout));
        Shop.pay(billing);
        assertEquals("Please fill in all fields.", Shop.text(Shop.dialog(), R.id.dialogOneTextTv));
        Shop.dialog().dismiss();

        Shop.type(billing, R.id.billingFragmentEmailEt, "ann@example.com");
        Robo.idle(500);
        // failUploadThenRetry pays between a failed upload and its retry. The order still
        // completes, with a final_price of 0.
        Shop.failUploadThenRetry(server, main, billing);
        waitForDialog("the order confirmation");
        assertEquals("ann@example.com", Shop.text(Shop.dialog(), R.id.uploadingConfirmDescriptionBottom));
        JsonArray history = server.orderHistory(main.getUserData().getUserSId());
        assertEquals(1, history.size());
        assertEquals(0, history.get(0).getAsJsonObject().get("final_price").getAsInt());
        assertTrue(ImagesSelect.selectedImages.isEmpty());
    }
}
