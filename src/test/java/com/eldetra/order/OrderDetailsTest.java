/*
 * Robolectric tests that drive the order-details screen as a user would, through Shop's steps,
 * against the stub server that setUp obtains. Each test starts the app, adds gallery photos, opens
 * the details for them, and checks the prices and the shipping screen that Confirm leads to. The
 * first test also checks the upload request the app starts. The expected totals follow from a base
 * of $49 for three tiles, $9 for each further tile and a per-country shipping charge. tearDown
 * closes the app before it stops the server.
 */
package com.eldetra.order;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;

import com.eldetra.R;
import com.eldetra.Robo;
import com.eldetra.model.UserData;
import com.eldetra.model.beans.handbooks.SettingsResponse;
import com.eldetra.model.beans.payments.UploadImageItem;
import com.eldetra.services.ImagesUploadService;
import com.eldetra.ui.activities.MainActivity;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class OrderDetailsTest {
    private StubServer server;
    /**
     * Set by start; it stays null when a test fails before the app is up, which tearDown checks
     * for.
     */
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

    /**
     * The photos are inserted after the app has started; the picker that orderDetails opens
     * afterwards lists them.
     */
    private MainActivity start(int photos) throws Exception {
        app = Shop.start(true);
        for (int i = 0; i < photos; i++) {
            Shop.photo("photo" + i, 1200, 1200, "Camera");
        }
        return app.get();
    }

    @Test
    public void confirmAnOrderToTheShippingScreen() throws Exception {
        MainActivity main = start(3);
        View details = Shop.orderDetails(main, 3);
        RecyclerView strip = details.findViewById(R.id.orderDetailsFragmentRv);
        // findViewHolderForAdapterPosition returns null for rows not yet laid out, so the test
        // waits until the strip shows all three.
        Robo.waitFor("the three photos", () -> strip.getChildCount() == 3);

        // Tapping the first card's count opens the copies dialog; one tap on the right arrow
        // raises it from 1 to 2, and the right button applies it.
        strip.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.orderDetailsCardAmountTv).performClick();
        Dialog copies = Shop.dialog();
        copies.findViewById(R.id.dialogCANumberPickerRightArrow).performClick();
        copies.findViewById(R.id.dialogCARightButton).performClick();
        Robo.idle(100);
        assertEquals("2", Shop.text(strip.findViewHolderForAdapterPosition(0).itemView, R.id.orderDetailsCardAmountTv));
        // Three photos plus one extra copy make four tiles, one beyond the three in the base
        // price: $49 + $9 = $58.
        assertEquals("1 additional wallpic", Shop.text(details, R.id.orderDetailsFragmentAdditionalTilesTv));
        assertEquals("$9", Shop.text(details, R.id.orderDetailsFragmentAdditionalTilesPriceTv));
        assertEquals("$58", Shop.text(details, R.id.orderDetailsFragmentTotalPriceTv));

        ((Spinner) details.findViewById(R.id.countrySpinner)).setSelection(1);
        Robo.idle(100);
        // Position 1 of the country list is Canada, which adds $7.50 shipping: $58 + $7.50 =
        // $65.50.
        assertEquals("Canada", Shop.text(details, R.id.countryTv));
        assertEquals("$7.50", Shop.text(details, R.id.orderDetailsFragmentShippingPriceTv));
        assertEquals("$65.50", Shop.text(details, R.id.orderDetailsFragmentTotalPriceTv));
        details.findViewById(R.id.questionIv).performClick();
        // The expected date is nine days from now, formatted as "MMM d" in the US locale; the long
        // factor makes the millisecond product a long.
        String by = new SimpleDateFormat("MMM d", Locale.US).format(System.currentTimeMillis() + 9 * 24 * 3600 * 1000L);
        assertEquals("You will get your wallpics by " + by + ".", Shop.text(Shop.dialog(), R.id.dialogTTBText));
        Shop.dialog().dismiss();

        // Confirm carries both the total and the chosen country over to the shipping screen.
        View shipping = Shop.confirm(main, details);
        assertEquals("$65.50", Shop.text(shipping, R.id.shippingFragmentAmountTv));
        assertEquals("Canada", ((Spinner) shipping.findViewById(R.id.countrySpinnerShipping)).getSelectedItem().toString());
        ((Spinner) shipping.findViewById(R.id.countrySpinnerShipping)).setSelection(2);
        // Position 2 of the shipping country list charges $10: $58 + $10 = $68.
        Robo.idle(300);
        assertEquals("$68", Shop.text(shipping, R.id.shippingFragmentAmountTv));
        // getNextStartedService takes the upload intent the app started during the flow off the
        // queue. Its items list the three photos, with the first holding the two copies chosen
        // above.
        Intent upload = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(ImagesUploadService.class.getName(), upload.getComponent().getClassName());
        ArrayList<UploadImageItem> items = upload.getParcelableArrayListExtra("com.eldetra.services.extra.data.images");
        assertEquals(3, items.size());
        assertEquals(2, items.get(0).getCopies());
    }

    @Test
    public void pricesWithAdsSaleInviteCodeAndShippingAgreeWithTheServer() throws Exception {
        // The 20% sale is set on the server before the app starts, so the order details already
        // show it.
        JsonObject percent = new JsonObject();
        percent.addProperty("amount", 20);
        server.setSale("Spring sale", "percent", percent);
        MainActivity main = start(4);
        View details = Shop.orderDetails(main, 4);

        // Four single copies are one tile beyond the base. That gives $58 before the sale; 20% of
        // it is $11.60, leaving $46.40.
        assertEquals("1 additional wallpic", Shop.text(details, R.id.orderDetailsFragmentAdditionalTilesTv));
        assertEquals("Spring sale", Shop.text(details, R.id.orderDetailsFragmentAdsSaleTv));
        assertEquals("-$11.60", Shop.text(details, R.id.orderDetailsFragmentAdsSalePriceTv));
        assertEquals("$58", Shop.text(details, R.id.orderDetailsFragmentOldPriceTv));
        assertEquals("$46.40", Shop.text(details, R.id.orderDetailsFragmentTotalPriceTv));

        // A friend's invite code takes the settings' invite discount (10%) off the sale price.
        JsonObject friend = new JsonObject();
        friend.add("info", new JsonObject());
        // A sign-up with empty info returns a new user, whose invite_code serves as the friend's
        // code.
        String friendsCode = server.call("sign-up", friend).getAsJsonObject("data").get("invite_code").getAsString();
        Shop.applyCode(main, details, friendsCode);
        assertEquals(View.VISIBLE, details.findViewById(R.id.orderDetailsFragmentInviteCodePriceTv).getVisibility());
        // 10% of the sale price $46.40 is $4.64, so $46.40 − $4.64 = $41.76.
        assertEquals("-$4.64", Shop.text(details, R.id.orderDetailsFragmentInviteCodePriceTv));
        assertEquals("$41.76", Shop.text(details, R.id.orderDetailsFragmentTotalPriceTv));

        ((Spinner) details.findViewById(R.id.countrySpinner)).setSelection(1);
        Robo.idle(100);
        // Canada's $7.50 is added after both discounts ($41.76 + $7.50 = $49.26). The undiscounted
        // old price becomes $58 + $7.50 = $65.50.
        assertEquals("$49.26", Shop.text(details, R.id.orderDetailsFragmentTotalPriceTv));
        assertEquals("$65.50", Shop.text(details, R.id.orderDetailsFragmentOldPriceTv));

        View shipping = Shop.confirm(main, details);
        assertEquals("$49.26", Shop.text(shipping, R.id.shippingFragmentAmountTv));
        assertEquals("$65.50", Shop.text(shipping, R.id.shippingFragmentOldPriceTv));

        // Opened again with the code stored, the order details show its row.
        main.onBackPressed();
        // Back from shipping returns to the details screen. The stored code keeps its discount row
        // shown and Enter code hidden, with the same total.
        View again = Shop.screen(main, Shop.DETAILS);
        assertEquals(View.VISIBLE, again.findViewById(R.id.orderDetailsFragmentInviteCodePriceTv).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.orderDetailsFragmentEnterCodeTv).getVisibility());
        assertEquals("$49.26", Shop.text(again, R.id.orderDetailsFragmentTotalPriceTv));
    }

    @Test
    public void confirmRecoversFromChangedPricesAndFromBeingOffline() throws Exception {
        MainActivity main = start(3);
        // The app's copy of the settings is stale: an older version with another base price.
        UserData userData = main.getUserData();
        // A saved min price of 3900 and a settings version of 0 make the local handbook disagree
        // with the server, so the details show $39 for three photos.
        SettingsResponse settings = userData.getSettingsHandbook();
        settings.getContent().setMinPrice(3900);
        userData.saveSettingsHandbook(settings);
        userData.saveSettingsVersion(0);
        View details = Shop.orderDetails(main, 3);
        assertEquals("$39", Shop.text(details, R.id.orderDetailsFragmentTotalPriceTv));

        // The first Confirm is made with the stale price. The server's answer raises the
        // prices-changed dialog, and the details reload to $49.
        details.findViewById(R.id.orderDetailsFragmentConfirmButton).performClick();
        Robo.waitFor("the price answer", () -> Shop.dialog() != null && Shop.dialog().isShowing());
        assertEquals("Prices have changed. Please check your order again.", Shop.text(Shop.dialog(), R.id.dialogOneTextTv));
        Robo.waitFor("the refreshed price", () -> Shop.text(details, R.id.orderDetailsFragmentTotalPriceTv).equals("$49"));
        Shop.dialog().dismiss();

        // With no active network and the server offline, Confirm stops at the no-internet dialog
        // instead of reaching shipping.
        ConnectivityManager network = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(network).setActiveNetworkInfo(null);
        server.setOffline(true);
        details.findViewById(R.id.orderDetailsFragmentConfirmButton).performClick();
        Robo.waitFor("the no-internet dialog", () -> Shop.dialog().isShowing()
                && Shop.text(Shop.dialog(), R.id.dialogTTTwoBTitle).equals("No internet connection"));
        // The server is back before the dialog's right button is tapped, so that tap reaches the
        // shipping screen with the refreshed $49.
        server.setOffline(false);
        Shop.dialog().findViewById(R.id.dialogTTTwoBRightButton).performClick();
        View shipping = Shop.screen(main, Shop.SHIPPING);
        assertEquals("$49", Shop.text(shipping, R.id.shippingFragmentAmountTv));
    }
}
