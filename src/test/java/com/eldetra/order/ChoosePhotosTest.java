/*
 * Robolectric tests of the photo picker, from choosing local photos through to the order details,
 * and of the storage permission path into the picker and its album list. Shop creates the photos
 * and walks the screens; the stub server runs for each test, and the app is finished afterwards
 * when one was started.
 */
package com.eldetra.order;

import com.eldetra.Robo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.eldetra.R;
import com.eldetra.ui.activities.MainActivity;
import com.eldetra.utils.ImagesSelect;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ChoosePhotosTest {
    private StubServer server;
    private ActivityController<MainActivity> app;

    @Before
    public void setUp() throws Exception {
        server = com.eldetra.Robo.server();
    }

    @After
    public void tearDown() {
        if (app != null) Shop.finish(app);
        server.stop();
    }

    @Test
    public void choosePhotosToOrderDetails() throws Exception {
        // Unlike storageAccessBlockThenAlbums, which starts with false and meets a storage
        // permission request, this test opens the picker directly.
        app = Shop.start(true);
        MainActivity main = app.get();
        Shop.photo("beach", 1200, 1200, "Camera");
        Shop.photo("dog", 1600, 1200, "Camera");
        Shop.photo("cat", 1200, 1600, "Pets");
        // Only the low-resolution photo's path is kept, to check at the end that it never enters
        // the order.
        String lowRes = Shop.photo("thumb", 640, 480, "Camera");

        View picker = Shop.openPicker(main);
        RecyclerView grid = picker.findViewById(R.id.choosePhotosNewFragmentRV);
        // Photos load asynchronously, so the grid is polled until all four are in.
        Robo.waitFor("the four photos", () -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 4);
        // The next button stays hidden while nothing is chosen.
        assertEquals(View.GONE, picker.findViewById(R.id.choosePhotosNewFragmentNextButton).getVisibility());

        // Newest first: the low-resolution photo leads the grid and can't be chosen.
        Shop.tapPhoto(picker, 0);
        assertEquals("This photo has a low resolution and may print blurry.", Shop.text(Shop.dialog(), R.id.dialogTTBText));
        Shop.dialog().dismiss();
        assertEquals(0, ImagesSelect.selectedImages.size());

        // Positions 1 and 2 are cat and dog, the next newest; two photos fall short of the minimum
        // of three.
        Shop.tapPhoto(picker, 1);
        Shop.tapPhoto(picker, 2);
        assertEquals("2 wallpics", Shop.text(picker, R.id.choosePhotosNewFragmentPriceBlockLeftTv));
        picker.findViewById(R.id.choosePhotosNewFragmentNextButton).performClick();
        assertEquals("You must have at least 3 wallpics in your order.", Shop.text(Shop.dialog(), R.id.dialogTTBText));
        Shop.dialog().dismiss();

        // Position 3, the oldest photo, makes three: the counter reads 3 and the price $49.
        Shop.tapPhoto(picker, 3);
        assertEquals("3 wallpics", Shop.text(picker, R.id.choosePhotosNewFragmentPriceBlockLeftTv));
        assertEquals("$49", Shop.text(picker, R.id.choosePhotosNewFragmentPriceBlockRigTv));
        View selected = grid.findViewHolderForAdapterPosition(3).itemView;
        // The card's badge shows its place in the selection order, here third.
        assertEquals("3", Shop.text(selected, R.id.choosePhotosCardSelectedTv));
        picker.findViewById(R.id.choosePhotosNewFragmentNextButton).performClick();

        View details = Shop.screen(main, Shop.DETAILS);
        RecyclerView strip = details.findViewById(R.id.orderDetailsFragmentRv);
        Robo.waitFor("the three chosen photos", () -> strip.getChildCount() == 3);
        // The details screen repeats the three-photo price, and with the default country, United
        // States, shipping shows as free.
        assertEquals("3 wallpics", Shop.text(details, R.id.orderDetailsFragmentThreeWallpicsTv));
        assertEquals("$49", Shop.text(details, R.id.orderDetailsFragmentThreeWallpicsPriceTv));
        assertEquals("$49", Shop.text(details, R.id.orderDetailsFragmentTotalPriceTv));
        assertEquals("United States", Shop.text(details, R.id.countryTv));
        assertEquals("Free", Shop.text(details, R.id.orderDetailsFragmentShippingPriceTv));
        // The refused photo never entered the selection.
        assertTrue(ImagesSelect.selectedImages.stream().noneMatch(i -> i.getPath().equals(lowRes)));
    }

    @Test
    public void storageAccessBlockThenAlbums() throws Exception {
        app = Shop.start(false);
        MainActivity main = app.get();
        Shop.photo("beach", 1200, 1200, "Camera");
        Shop.photo("cat", 1200, 1200, "Pets");
        Shop.photo("dog", 1200, 1200, "Pets");

        // The main screen's confirm button asks for storage access; the request is answered as
        // denied.
        main.getSupportFragmentManager().findFragmentByTag("main_fragment").getView()
                .findViewById(R.id.confirmAndPayBtn).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED});
        View picker = Shop.screen(main, Shop.PICKER);
        // Denied access shows the connect block in place of the grid, and its button opens this
        // app's details page in the system settings.
        assertEquals(View.VISIBLE, picker.findViewById(R.id.choosePhotosNewFragmentConnectBlock).getVisibility());
        assertEquals(View.GONE, picker.findViewById(R.id.choosePhotosNewFragmentRV).getVisibility());
        picker.findViewById(R.id.choosePhotosNewFragmentButton).performClick();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());

        // Allowed in the system settings, then back in the app.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Pausing and resuming mirrors the user returning from settings; the grid is then polled
        // until it shows all three photos.
        app.pause().resume();
        RecyclerView grid = picker.findViewById(R.id.choosePhotosNewFragmentRV);
        Robo.waitFor("the three photos", () -> grid.getVisibility() == View.VISIBLE && grid.getAdapter().getItemCount() == 3);

        // The toolbar title opens the album list, where Pets is listed before Camera.
        main.findViewById(R.id.toolbarTitleBlock).performClick();
        ListView albums = Shop.screen(main, "choose_album_fragment").findViewById(R.id.chooseAlbumFragmentLv);
        assertEquals("Pets", albums.getItemAtPosition(0));
        assertEquals("Camera", albums.getItemAtPosition(1));
        // Tapping Pets reloads the grid with its two photos and removes the album screen.
        albums.performItemClick(null, 0, 0);
        Robo.waitFor("the album's photos", () -> grid.getAdapter().getItemCount() == 2);
        assertEquals(null, main.getSupportFragmentManager().findFragmentByTag("choose_album_fragment"));
    }
}
