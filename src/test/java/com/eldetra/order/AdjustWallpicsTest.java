/*
 * Robolectric tests of the crop and split screen and of the limit of 99 tiles per order, driven
 * through MainActivity with the Shop helpers. details adds local photos, walks the app to the
 * order details with three chosen and waits for their strip; adjust taps a strip card to open the
 * adjust screen for that photo. The stub server is started for each test and stopped after, and
 * the app is finished only when a test started it.
 */
package com.eldetra.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.eldetra.R;
import com.eldetra.Robo;
import com.eldetra.model.beans.Image;
import com.eldetra.ui.activities.MainActivity;
import com.eldetra.ui.views.krop.Transformation;
import com.eldetra.utils.ImagesSelect;
import com.shawnlin.numberpicker.NumberPicker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AdjustWallpicsTest {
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

    /** The order details of three photos: a large one (3200 x 2500, first) and two of 1200 px. */
    private View details(int extraPhotos) throws Exception {
        // extraPhotos adds square photos beyond two while orderDetails still takes three, so with
        // one extra a fourth photo stays unchosen for the limit test to tap at the end.
        app = Shop.start(true);
        for (int i = 0; i < 2 + extraPhotos; i++) {
            Shop.photo("small" + i, 1200, 1200, "Camera");
        }
        Shop.photo("large", 3200, 2500, "Camera");
        View details = Shop.orderDetails(app.get(), 3);
        RecyclerView strip = details.findViewById(R.id.orderDetailsFragmentRv);
        Robo.waitFor("the three photos", () -> strip.getChildCount() == 3);
        return details;
    }

    private View adjust(View details, int position) throws Exception {
        RecyclerView strip = details.findViewById(R.id.orderDetailsFragmentRv);
        strip.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.orderDetailsCardIv).performClick();
        return Shop.screen(app.get(), Shop.ADJUST);
    }

    private static void drag(View view, float dx) {
        // All four events share down time t, as one gesture requires, and start at the view's
        // centre 50 ms apart.
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The move goes in two steps, half of dx and then all of it, so the view sees an
        // intermediate position before the finger lifts.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x + dx / 2, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x + dx, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, x + dx, y, 0));
    }

    @Test
    public void adjustACrop() throws Exception {
        View details = details(0);
        MainActivity main = app.get();
        View adjust = adjust(details, 0);
        assertEquals(View.VISIBLE, adjust.findViewById(R.id.adjustWallpicsFragmentHintBlock).getVisibility());
        adjust.findViewById(R.id.adjustWallpicsFragmentHintBlockGotItButton).performClick();

        adjust.findViewById(R.id.adjustWallpicsFragmentThreeThreeButton).performClick();
        assertTrue(adjust.findViewById(R.id.adjustWallpicsFragmentThreeThreeButton).isSelected());
        assertEquals("Split option", Shop.text(adjust, R.id.adjustWallpicsFragmentHintBlockTitleTv));
        adjust.findViewById(R.id.adjustWallpicsFragmentHintBlockGotItButton).performClick();
        View krop = adjust.findViewById(R.id.adjustWallpicsFragmentKropView);
        // The drag is sent only once the view holds its bitmap and initDraw is false, so it acts
        // on a drawn photo.
        Robo.waitFor("the photo under the crop frame", () -> ReflectionHelpers.getField(krop, "bitmap") != null
                && !(Boolean) ReflectionHelpers.getField(krop, "initDraw"));
        // Dragging 200 px left moves the photo under the frame, so the saved crop's left edge ends
        // right of a centered crop's.
        drag(krop, -200);
        // The toolbar action saves the adjustment and returns to the order details.
        main.findViewById(R.id.toolbarActionButton).performClick();

        details = Shop.screen(main, Shop.DETAILS);
        Image image = ImagesSelect.selectedImages.get(0);
        Transformation crop = image.getTransformation();
        assertEquals(0, image.getDivideType());
        assertNotNull(crop);
        assertEquals(0, crop.getDivideType());
        // centered gives the reference crop for a 3200 x 2500 photo; the saved crop must lie more
        // than 0.01 to its right.
        float centered = Transformation.Companion.centered(0, 3200, 2500).getLeft();
        assertTrue("crop moved right of " + centered + ": " + crop, crop.getLeft() > centered + 0.01f);
        // The frame keeps its width: 2500 / 3200, about 0.78 of the photo, within 0.01.
        assertEquals(crop.getRight() - crop.getLeft(), 2500f / 3200f, 0.01f);
        // The split photo gives 9 tiles and the two others 1 each, 11 in all, which reads as 8
        // beyond the first three.
        assertEquals("8 additional wallpics", Shop.text(details, R.id.orderDetailsFragmentAdditionalTilesTv));
        assertEquals("$121", Shop.text(details, R.id.orderDetailsFragmentTotalPriceTv));

        // Undoing the split and going back asks to save; "no" keeps the saved crop.
        adjust = adjust(details, 0);
        adjust.findViewById(R.id.adjustWallpicsFragmentOneOneButton).performClick();
        main.onBackPressed();
        Dialog save = Shop.dialog();
        assertEquals("Save changes?", Shop.text(save, R.id.dialogTTTwoBTitle));
        save.findViewById(R.id.dialogTTTwoBLeftButton).performClick();
        details = Shop.screen(main, Shop.DETAILS);
        assertEquals(0, ImagesSelect.selectedImages.get(0).getDivideType());

        // A 1200 px photo can't be split.
        adjust = adjust(details, 1);
        // The 1200 px photo is refused with a resolution dialog and its 3 x 3 button stays
        // unselected.
        adjust.findViewById(R.id.adjustWallpicsFragmentThreeThreeButton).performClick();
        assertEquals("This photo's resolution is too low to split it.", Shop.text(Shop.dialog(), R.id.dialogTTBText));
        assertFalse(adjust.findViewById(R.id.adjustWallpicsFragmentThreeThreeButton).isSelected());
    }

    @Test
    public void tilesCountCopiesAndSplitsUpTo99() throws Exception {
        View details = details(1);
        MainActivity main = app.get();
        RecyclerView strip = details.findViewById(R.id.orderDetailsFragmentRv);

        strip.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.orderDetailsCardAmountTv).performClick();
        Dialog copies = Shop.dialog();
        NumberPicker picker = copies.findViewById(R.id.dialogCANumberPicker);
        // The copies picker tops out at 97: 99 less one tile for each of the two other photos.
        assertEquals(97, picker.getMaxValue());
        picker.setValue(97);
        copies.findViewById(R.id.dialogCARightButton).performClick();
        Robo.idle(100);
        // 97 copies plus 1 + 1 for the others make 99 tiles, 96 beyond the first three.
        assertEquals("96 additional wallpics", Shop.text(details, R.id.orderDetailsFragmentAdditionalTilesTv));

        strip.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.orderDetailsCardAmountTv).performClick();
        // Only 99 - 1 - 97 = 1 is left for the third photo, so its picker's maximum is 1.
        assertEquals(1, ((NumberPicker) Shop.dialog().findViewById(R.id.dialogCANumberPicker)).getMaxValue());
        Shop.dialog().findViewById(R.id.dialogCALeftButton).performClick();

        // Splitting the large photo 3 x 3 would make 9 + 97 + 1 tiles.
        View adjust = adjust(details, 0);
        adjust.findViewById(R.id.adjustWallpicsFragmentHintBlockGotItButton).performClick();
        adjust.findViewById(R.id.adjustWallpicsFragmentThreeThreeButton).performClick();
        assertEquals("With this option your order would exceed the limit of 99 wallpics.",
                Shop.text(Shop.dialog(), R.id.dialogTTBText));
        // The over-limit split is refused, leaving the order at 99 tiles.
        assertFalse(adjust.findViewById(R.id.adjustWallpicsFragmentThreeThreeButton).isSelected());
        main.onBackPressed();
        Shop.screen(main, Shop.DETAILS);

        // Back on the photo picker the chosen photos are still marked, and no further one fits.
        main.onBackPressed();
        View photos = Shop.screen(main, Shop.PICKER);
        RecyclerView grid = photos.findViewById(R.id.choosePhotosNewFragmentRV);
        Robo.waitFor("the marked photos", () -> grid.findViewHolderForAdapterPosition(1) != null);
        // Position 1 is the photo picked second, marked "2"; the price block counts all 99 tiles,
        // copies included.
        assertEquals("2", Shop.text(grid.findViewHolderForAdapterPosition(1).itemView, R.id.choosePhotosCardSelectedTv));
        assertEquals("99 wallpics", Shop.text(photos, R.id.choosePhotosNewFragmentPriceBlockLeftTv));
        // Position 3 is the unchosen fourth photo; tapping it shows the limit dialog and the
        // selection stays at three.
        Shop.tapPhoto(photos, 3);
        assertEquals("You have reached the limit of 99 wallpics per order.", Shop.text(Shop.dialog(), R.id.dialogOneTextTv));
        assertEquals(3, ImagesSelect.selectedImages.size());
    }
}
