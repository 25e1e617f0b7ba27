/*
 * These tests check the order history screen opened from the drawer. One test builds a paid order
 * directly through the stub server's HTTP endpoints and checks the card shown for it. The other
 * checks the empty state and then the network-error toast after the server is stopped.
 * paidOrderWithOnePicture calls order/new, then upload-image, then order/pay in that order,
 * because the later calls need the order id that the first returns.
 */
package com.eldetra.drawer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.eldetra.R;
import com.eldetra.Robo;
import com.eldetra.ui.activities.MainActivity;
import com.eldetra.ui.fragments.OrderHistoryFragment;
import com.google.gson.JsonObject;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class OrderHistoryTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = Robo.server();
    }

    @After
    public void tearDown() {
        // The second test stops the server itself and sets the field to null, so the null check
        // keeps it from being stopped twice.
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void paidOrderIsListedWithItsPictures() throws Exception {
        MainActivity main = Robo.startApp().get();
        // The order is created before the screen opens, and the screen's first load lists it
        // without a refresh.
        String orderId = paidOrderWithOnePicture(main.getUserData().getUserSId());

        OrderHistoryFragment history = Ui.openFromDrawer(main, R.id.navViewOrderHistoryTv, "order_history_fragment");
        assertTrue(Ui.recorded("sideMenuOpened", "menuOptionName=ORDER HISTORY"));
        assertEquals("Order history", Ui.text(main.getWindow().getDecorView(), R.id.toolbarTitleTv));
        RecyclerView list = history.requireView().findViewById(R.id.orderHistoryFragmentRv);
        // The cards are nested RecyclerViews, so the wait lasts until both the outer order card
        // and its inner thumbnail are laid out.
        Ui.waitFor(main, "the order with its picture", () -> list.getChildCount() == 1
                && ((RecyclerView) list.getChildAt(0).findViewById(R.id.orderHistoryCardRv)).getChildCount() == 1);

        View card = list.getChildAt(0);
        assertEquals("#" + orderId, Ui.text(card, R.id.orderHistoryCardOrderIdTv));
        assertFalse(Ui.text(card, R.id.orderHistoryCardDateTv).isEmpty());
        assertEquals("Pending", Ui.text(card, R.id.orderHistoryCardPendingStatusTv));
        // A price of 4900 is shown as $49, and with no code applied the discount line is hidden.
        assertEquals("$49", Ui.text(card, R.id.orderHistoryCardTotalPriceTv));
        assertEquals(View.GONE, card.findViewById(R.id.orderHistoryCardDiscountTv).getVisibility());
        assertEquals(View.VISIBLE, history.requireView().findViewById(R.id.orderHistoryFragmentRv).getVisibility());

        View thumbnail = ((RecyclerView) card.findViewById(R.id.orderHistoryCardRv)).getChildAt(0);
        // The 2 copies uploaded for the picture appear as "x2".
        assertEquals("x2", Ui.text(thumbnail, R.id.orderHistoryInnerCardCopiesTv));
        thumbnail.findViewById(R.id.orderHistoryInnerCardIv).performClick();
        Dialog preview = ShadowDialog.getLatestDialog();
        assertTrue(preview.isShowing());
        preview.findViewById(R.id.dialogImagePreviewIv).performClick();
        // Tapping the preview image closes the dialog; idling lets the dismissal run before it is
        // checked.
        Robo.idle(10);
        assertFalse(preview.isShowing());
        assertEquals(View.GONE, main.findViewById(R.id.mainLoadingBlock).getVisibility());
    }

    @Test
    public void emptyHistoryThenRefreshWithoutServerShowsError() throws Exception {
        MainActivity main = Robo.startApp().get();
        OrderHistoryFragment history = Ui.openFromDrawer(main, R.id.navViewOrderHistoryTv, "order_history_fragment");
        View root = history.requireView();
        Ui.waitFor(main, "the empty state", () -> root.findViewById(R.id.orderHistoryFragmentTv).getVisibility() == View.VISIBLE
                && root.findViewById(R.id.orderHistoryFragmentRv).getVisibility() == View.GONE);

        server.stop();
        // Setting the field to null tells tearDown that the server is already stopped.
        server = null;
        SwipeRefreshLayout swipe = root.findViewById(R.id.orderHistoryFragmentSwipeRL);
        swipe.setRefreshing(true);
        // setRefreshing(true) only shows the spinner and does not notify the listener, so the
        // listener is read by reflection and called as a user's pull would.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
        Ui.waitFor(main, "the error toast", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Network problem. Please check your internet connection.", ShadowToast.getTextOfLatestToast());
        // The failed refresh shows the network toast and turns the spinner off.
        assertFalse(swipe.isRefreshing());
    }

    /** A paid order of 3 wallpics to the US ($49, free shipping) with one uploaded picture in 2 copies, made through the server's endpoints. */
    private String paidOrderWithOnePicture(String sid) throws Exception {
        JsonObject order = new JsonObject();
        order.addProperty("sid", sid);
        // The price is given in cents: 4900 is the $49 of three wallpics.
        order.addProperty("price", 4900);
        order.addProperty("country_code", "US");
        String orderId = server.call("order/new", order).getAsJsonObject("data").get("order_id").getAsString();

        OkHttpClient http = new OkHttpClient();
        // A PNG is downloaded from the server's files path and sent back as the order's picture.
        byte[] png = http.newCall(new Request.Builder().url(server.url() + "files/ads/picture.png").build()).execute().body().bytes();
        JsonObject upload = new JsonObject();
        upload.addProperty("sid", sid);
        upload.addProperty("order_id", orderId);
        upload.addProperty("image_id", "picture-1");
        upload.addProperty("copies", 2);
        // The upload is a multipart form: a "request" part holding the JSON fields and an "image"
        // part holding the PNG.
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("request", upload.toString())
                .addFormDataPart("image", "picture.png", RequestBody.create(MediaType.parse("image/png"), png))
                .build();
        // The response is closed right away because only the server-side effect matters.
        http.newCall(new Request.Builder().url(server.apiUrl() + "order/upload-image").post(body).build()).execute().close();

        // The stub is switched to paid before order/pay, and the test then requires a successful
        // reply.
        server.setPaid(true);
        JsonObject pay = new JsonObject();
        pay.addProperty("sid", sid);
        pay.addProperty("order_id", orderId);
        pay.addProperty("token", "card-token");
        assertTrue(server.call("order/pay", pay).get("success").getAsBoolean());
        return orderId;
    }
}
