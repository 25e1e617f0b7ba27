/*
 * Drives MainActivity under Robolectric against the StubServer that Robo.server() returns, and
 * checks which images reach the server. Shop helpers add photos, walk the order screens and run
 * ImagesUploadService. Robo.waitFor then polls until the server holds the expected images. The
 * first test cuts the large photo three by three and checks the tile sizes and that the temporary
 * tile files are removed. The second goes through Shop.failUploadThenRetry on the billing screen
 * and checks that all three images arrive before the card answer is shown. app is kept in a field
 * so that tearDown can finish the activity before the server stops.
 */
package com.eldetra.order;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.eldetra.R;
import com.eldetra.Robo;
import com.eldetra.services.ImagesUploadService;
import com.eldetra.ui.activities.MainActivity;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class UploadTest {
    private StubServer server;
    private ActivityController<MainActivity> app;

    @Before
    public void setUp() throws Exception {
        server = Robo.server();
    }

    @After
    public void tearDown() {
        // app stays null when a test throws before Shop.start, and the activity is finished while
        // the server is still up.
        if (app != null) Shop.finish(app);
        server.stop();
    }

    @Test
    public void uploadFinishesWithEachTileOfASplitPhoto() throws Exception {
        app = Shop.start(true);
        MainActivity main = app.get();
        Shop.photo("small0", 1200, 1200, "Camera");
        Shop.photo("small1", 1200, 1200, "Camera");
        Shop.photo("large", 3000, 2500, "Camera");
        View details = Shop.orderDetails(main, 3);
        RecyclerView strip = details.findViewById(R.id.orderDetailsFragmentRv);
        // findViewHolderForAdapterPosition returns null for a card that is not bound yet, so the
        // click below waits until all three cards are laid out.
        Robo.waitFor("the photos", () -> strip.getChildCount() == 3);
        strip.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.orderDetailsCardIv).performClick();
        View adjust = Shop.screen(main, Shop.ADJUST);
        // The hint block is dismissed first so that the three-by-three button can take the click.
        adjust.findViewById(R.id.adjustWallpicsFragmentHintBlockGotItButton).performClick();
        adjust.findViewById(R.id.adjustWallpicsFragmentThreeThreeButton).performClick();
        main.findViewById(R.id.toolbarActionButton).performClick();
        details = Shop.screen(main, Shop.DETAILS);
        Shop.confirm(main, details);

        ServiceController<ImagesUploadService> service = Shop.runUploads();
        String orderId = main.getUserData().getLastOrderId();
        // 11 is the 9 tiles of the split photo plus the two 1200x1200 photos. Requiring the
        // service to have stopped itself as well means no upload is still running when the images
        // are counted.
        Robo.waitFor("every tile uploaded and the service stopped", () -> server.uploadedImages(orderId).size() == 11
                && shadowOf(service.get()).isStoppedBySelf());
        int tiles = 0;
        for (byte[] data : server.uploadedImages(orderId).values()) {
            BufferedImage image = ImageIO.read(new ByteArrayInputStream(data));
            // Only tiles can be narrower than 1000: the whole photos are 1200 wide, while a tile
            // is about 833.
            if (image.getWidth() < 1000) {
                tiles++;
                // 2500 / 3 = 833.33, a third of the large photo's shorter side, and the delta of 1
                // allows for rounding either way.
                assertEquals(833, image.getWidth(), 1);
                assertEquals(833, image.getHeight(), 1);
            }
        }
        assertEquals(9, tiles);
        // Only plain files are counted, so a directory left in the cache does not fail the test.
        Robo.waitFor("the temporary tiles deleted", () -> main.getCacheDir().listFiles(File::isFile).length == 0);
    }

    @Test
    public void failedUploadOffersTryAgainAndRetryUploadsBeforePaying() throws Exception {
        app = Shop.start(true);
        MainActivity main = app.get();
        for (int i = 0; i < 3; i++) {
            Shop.photo("photo" + i, 1200, 1200, "Camera");
        }
        View billing = Shop.billing(main, Shop.orderDetails(main, 3));
        Shop.fillCard(billing, "4242424242424242", "1230", "123", "ann@example.com");

        Shop.failUploadThenRetry(server, main, billing);
        String orderId = main.getUserData().getLastOrderId();
        Robo.waitFor("the payment answer", () -> Shop.dialog() != null && Shop.dialog().isShowing());
        assertEquals("Your card was declined", Shop.text(Shop.dialog(), R.id.dialogOneTextTv));
        // All three images are on the server even though the card was declined, so the retried
        // upload finished before the payment step.
        assertEquals(3, server.uploadedImages(orderId).size());
        assertEquals(View.GONE, main.findViewById(R.id.photosLoadingErrorBlock).getVisibility());
    }
}
