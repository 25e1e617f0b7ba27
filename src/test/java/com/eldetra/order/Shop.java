/*
 * Test helpers that walk the app's order flow as a user would. start registers a fresh photo store
 * and clears the shared selection before launching, and photo adds gallery images. The screen
 * steps then go from the main screen through the picker, order details, shipping and billing to
 * payment. Each step taps a view and then waits; screen() returns a view only once the fragment
 * with the given tag is resumed. Dialogs are read from the latest one shown, and the upload
 * service is run by hand from the intent the app started.
 */
package com.eldetra.order;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.eldetra.R;
import com.eldetra.Robo;
import com.eldetra.services.ImagesUploadService;
import com.eldetra.ui.activities.MainActivity;
import com.eldetra.utils.ImagesSelect;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.StubServer;

/** Steps of the order flow as a user takes them, for the tests of this package. */
final class Shop {
    /**
     * Fragment tags that screen() and top() look up for each step of the flow.
     */
    static final String PICKER = "choose_photos_fragment";
    static final String DETAILS = "order_details_fragment";
    static final String ADJUST = "adjust_wallpics_fragment";
    static final String SHIPPING = "shipping_info_fragment";
    static final String BILLING = "billing_info_fragment";

    /**
     * DATE_TAKEN for the next photo. It only grows, across tests too, so each photo is newer than
     * the one before it.
     */
    private static long taken = 1_500_000_000_000L;

    private Shop() {
    }

    /** A fresh photo store and selection, storage access granted or not, then the app up to its main screen. */
    static ActivityController<MainActivity> start(boolean storageGranted) throws Exception {
        // This is a new provider, and so a new empty table, under the authority "media" that
        // MediaStore's content URIs use.
        Robolectric.buildContentProvider(MediaStoreProvider.class).create("media");
        if (storageGranted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        // The selection is a static list shared by all tests, so it is emptied before the app
        // starts.
        ImagesSelect.selectedImages.clear();
        return Robo.startApp();
    }

    /** Leaves the app (its screens pause and drop their subscriptions) and empties the shared selection. */
    static void finish(ActivityController<MainActivity> app) {
        try {
            // Runtime exceptions during teardown are swallowed, so the selection is still cleared
            // and the caller can still stop the server.
            app.pause().stop().destroy();
        } catch (RuntimeException ignored) {
            // a screen torn down mid-request
        }
        ImagesSelect.selectedImages.clear();
    }

    /** A real JPEG of w x h in the app's files dir, registered in the photo store under the album; newest last. */
    static String photo(String name, int w, int h, String album) throws IOException {
        Context app = RuntimeEnvironment.getApplication();
        File file = new File(app.getFilesDir(), name + ".jpg");
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setPaint(new GradientPaint(0, 0, Color.ORANGE, w, h, Color.BLUE));
        g.fillRect(0, 0, w, h);
        g.dispose();
        // ImageIO writes an actual JPEG file to the path stored in DATA.
        ImageIO.write(image, "jpg", file);
        ContentValues values = new ContentValues();
        // These MediaStore column names match the provider's table: _data, width, height,
        // bucket_display_name and datetaken.
        values.put(MediaStore.Images.Media.DATA, file.getPath());
        values.put(MediaStore.Images.Media.WIDTH, w);
        values.put(MediaStore.Images.Media.HEIGHT, h);
        values.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, album);
        values.put(MediaStore.Images.Media.DATE_TAKEN, taken++);
        app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        return file.getPath();
    }

    /** The resumed screen with this tag, or null. */
    static Fragment top(MainActivity main, String tag) {
        Fragment fragment = main.getSupportFragmentManager().findFragmentByTag(tag);
        // A fragment that exists but is not resumed counts as absent, so screen() waits for the
        // screen that is actually showing.
        return fragment != null && fragment.isResumed() ? fragment : null;
    }

    /** Waits for the screen with this tag to be up and returns its view. */
    static View screen(MainActivity main, String tag) throws Exception {
        Robo.waitFor(tag, () -> top(main, tag) != null);
        Robo.idle(500);
        return top(main, tag).getView();
    }

    /** "Create wallpics" on the main screen; returns the photo picker. */
    static View openPicker(MainActivity main) throws Exception {
        View home = main.getSupportFragmentManager().findFragmentByTag("main_fragment").getView();
        home.findViewById(R.id.confirmAndPayBtn).performClick();
        return screen(main, PICKER);
    }

    /** Taps the photo at this grid position. */
    static void tapPhoto(View picker, int position) throws Exception {
        RecyclerView grid = picker.findViewById(R.id.choosePhotosNewFragmentRV);
        // findViewHolderForAdapterPosition is null until the grid has laid out that position,
        // hence the wait before tapping.
        Robo.waitFor("photo " + position + " in the grid", () -> grid.findViewHolderForAdapterPosition(position) != null);
        grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.choosePhotosCardIv).performClick();
        Robo.idle(100);
    }

    /** From the main screen: picks the first n photos of the grid and goes on to the order details. */
    static View orderDetails(MainActivity main, int n) throws Exception {
        View picker = openPicker(main);
        // The first n grid positions are tapped in order; the wait for a position beyond the
        // stored photos cannot succeed.
        for (int i = 0; i < n; i++) {
            tapPhoto(picker, i);
        }
        picker.findViewById(R.id.choosePhotosNewFragmentNextButton).performClick();
        return screen(main, DETAILS);
    }

    /** Confirm on the order details; returns the shipping screen once order/new has answered. */
    static View confirm(MainActivity main, View details) throws Exception {
        details.findViewById(R.id.orderDetailsFragmentConfirmButton).performClick();
        return screen(main, SHIPPING);
    }

    /** "Enter code" on the order details: types the code in the code dialog, applies it, closes the dialog. */
    static void applyCode(MainActivity main, View details, String code) throws Exception {
        details.findViewById(R.id.orderDetailsFragmentEnterCodeTv).performClick();
        Robo.idle(100);
        Dialog dialog = dialog();
        ((EditText) dialog.findViewById(R.id.dialogEditTextEt)).setText(code);
        Robo.idle(10);
        dialog.findViewById(R.id.dialogEditTextRightButton).performClick();
        // The dialog stays open after the code is sent. The wait for the user data to record the
        // discount comes before Done is pressed on it.
        Robo.waitFor("the code to be applied", () -> main.getUserData().getInviteCodeDiscountStatus());
        dialog.findViewById(R.id.promoCodeDoneButton).performClick();
        Robo.idle(100);
    }

    /** Types into a field as a user does: focus it, replace its text, leave it for the next one. */
    static void type(View root, int id, String text) {
        EditText field = root.findViewById(id);
        // Focusing, setting the text and leaving the field each get an idle, so listeners for any
        // of them run before the next step.
        field.requestFocus();
        Robo.idle(10);
        field.setText(text);
        Robo.idle(10);
        field.clearFocus();
        Robo.idle(10);
    }

    /** Fills the shipping form with a valid US address (the country the order details chose). */
    static void fillShipping(View shipping) {
        type(shipping, R.id.shippingFragmentFullNameEt, "Ann Lee");
        type(shipping, R.id.shippingFragmentFullAddressEt, "12 Main Street");
        type(shipping, R.id.shippingFragmentCityEt, "Springfield");
        type(shipping, R.id.shippingFragmentZipCodeEt, "12345");
        ((Spinner) shipping.findViewById(R.id.shippingFragmentStateSpinner)).setSelection(5);
        Robo.idle(300);
    }

    /** From the order details: confirm, fill the shipping form, continue; returns the billing screen. */
    static View billing(MainActivity main, View details) throws Exception {
        View shipping = confirm(main, details);
        fillShipping(shipping);
        continueToBilling(shipping);
        return screen(main, BILLING);
    }

    /** Fills the card form (the billing address stays the shipping one). */
    static void fillCard(View billing, String number, String expiry, String cvv, String email) {
        type(billing, R.id.billingFragmentFullNameEt, "Ann Lee");
        type(billing, R.id.billingFragmentCardNumberEt, number);
        type(billing, R.id.billingFragmentExpDateEt, expiry);
        type(billing, R.id.billingFragmentCvvEt, cvv);
        type(billing, R.id.billingFragmentEmailEt, email);
        Robo.idle(500);
    }

    /** "Confirm and pay" (one tap each half second of real time). */
    static void pay(View billing) throws InterruptedException {
        // 600 ms of real sleep is longer than the half-second window, so a tap soon after an
        // earlier one is not ignored.
        Thread.sleep(600);
        billing.findViewById(R.id.confirmAndPayBtn).performClick();
        Robo.idle(100);
    }

    /** Runs the upload service as the system does, from the next intent the app started it with. */
    static ServiceController<ImagesUploadService> runUploads() {
        // getNextStartedService removes the intent from the queue, so each started upload runs
        // once. startCommand passes flags 0 and start id 1.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        return Robolectric.buildService(ImagesUploadService.class, intent).create().startCommand(0, 1);
    }

    /** The upload fails (server down), "Confirm and pay", then "try again" on the error block runs the upload again. */
    static void failUploadThenRetry(StubServer server, MainActivity main, View billing) throws Exception {
        server.setOffline(true);
        ServiceController<ImagesUploadService> service = runUploads();
        // The service stopping itself marks the failed upload. The server comes back before pay,
        // so the retried upload can reach it.
        Robo.waitFor("the upload to fail", () -> shadowOf(service.get()).isStoppedBySelf());
        server.setOffline(false);
        pay(billing);
        // After a failed upload, pay leads to the error block with its try-again button.
        Robo.waitFor("the try-again block", () -> main.findViewById(R.id.photosLoadingErrorBlock).getVisibility() == View.VISIBLE);
        main.findViewById(R.id.loadingErrorTryAgainButton).performClick();
        // peekNextStartedService looks without removing, which leaves the retry's intent for
        // runUploads to take.
        Robo.waitFor("the retry", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
        runUploads();
    }

    /** "Continue to billing" on the shipping screen (the button takes one tap each half second of real time). */
    static void continueToBilling(View shipping) throws InterruptedException {
        // This sleep also outlasts the half-second tap window, as in pay.
        Thread.sleep(600);
        shipping.findViewById(R.id.shippingFragmentContinueToBillingBtn).performClick();
        Robo.idle(100);
    }

    /**
     * The dialog most recently shown, whether still open or not; it is null before any dialog has
     * been shown.
     */
    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /**
     * This also works for an EditText, which is a TextView; the text comes back as displayed,
     * formatting included.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * The same read for a view inside a dialog, such as a message or title line.
     */
    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
