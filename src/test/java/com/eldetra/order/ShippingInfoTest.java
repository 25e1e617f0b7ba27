/*
 * Robolectric tests of the shipping form, reached from the order details for three photos with the
 * United States chosen, which adds nothing to the $49. The tests type into fields with Shop.type
 * and check the rule lines, the check marks and the dialogs that Continue to billing raises.
 * Changing the country recalculates the amount and shows or hides the state, phone and ID blocks.
 * The ShippingInfo and the shipping handbook stored in UserData tie the form to later orders and
 * to a changed country list.
 */
package com.eldetra.order;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.Spinner;

import com.eldetra.R;
import com.eldetra.Robo;
import com.eldetra.model.UserData;
import com.eldetra.model.beans.handbooks.ShippingResponse;
import com.eldetra.model.beans.payments.ShippingInfo;
import com.eldetra.ui.activities.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ShippingInfoTest {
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

    private View shipping() throws Exception {
        View details = details();
        return Shop.confirm(app.get(), details);
    }

    private static int shown(View root, int id) {
        return root.findViewById(id).getVisibility();
    }

    @Test
    public void submitWithOneInvalidFieldFirst() throws Exception {
        View shipping = shipping();
        MainActivity main = app.get();
        // Digits in the name bring up the letters-only rule.
        Shop.type(shipping, R.id.shippingFragmentFullNameEt, "Ann L33");
        assertEquals(View.VISIBLE, shown(shipping, R.id.shippingFragmentFullNameRulesTv));
        assertEquals("Use letters only", Shop.text(shipping, R.id.shippingFragmentFullNameRulesTv));
        Shop.type(shipping, R.id.shippingFragmentFullAddressEt, "12 Main Street");
        Shop.type(shipping, R.id.shippingFragmentCityEt, "Springfield");
        Shop.type(shipping, R.id.shippingFragmentZipCodeEt, "12345");
        ((Spinner) shipping.findViewById(R.id.shippingFragmentStateSpinner)).setSelection(5);
        Robo.idle(300);

        // One invalid field is enough to stop at the check-all-fields dialog, and no billing
        // screen is added.
        Shop.continueToBilling(shipping);
        assertEquals("Please check all fields.", Shop.text(Shop.dialog(), R.id.dialogOneTextTv));
        Shop.dialog().dismiss();
        assertEquals(null, main.getSupportFragmentManager().findFragmentByTag(Shop.BILLING));

        // Once the name is fixed it shows a check mark, and Continue opens billing at the
        // unchanged $49.
        Shop.type(shipping, R.id.shippingFragmentFullNameEt, "Ann Lee");
        assertEquals(View.VISIBLE, shown(shipping, R.id.shippingFragmentFullNameCheckIv));
        Shop.continueToBilling(shipping);
        View billing = Shop.screen(main, Shop.BILLING);
        assertEquals("$49", Shop.text(billing, R.id.billingFragmentAmountTv));
        // The saved info holds the typed name, the country code carried over from the details and
        // the state as a spinner position.
        ShippingInfo saved = main.getUserData().getShippingInfo();
        assertEquals("Ann Lee", saved.getFullName());
        assertEquals("US", saved.getCountryCode());
        assertEquals(5, (int) saved.getStatePos());
    }

    @Test
    public void formRulesFollowTheCountryAndTheFormIsKeptOnBack() throws Exception {
        View shipping = shipping();
        MainActivity main = app.get();
        // The US form has a state list but neither a phone nor an ID field.
        assertEquals(View.VISIBLE, shown(shipping, R.id.stateLinearLayout));
        assertEquals(View.GONE, shown(shipping, R.id.phoneLinearLayout));
        assertEquals(View.GONE, shown(shipping, R.id.IDLinearLayout));
        // An empty form asks to fill in all fields, a different message from the one for an
        // invalid field.
        Shop.continueToBilling(shipping);
        assertEquals("Please fill in all fields.", Shop.text(Shop.dialog(), R.id.dialogOneTextTv));
        Shop.dialog().dismiss();

        Spinner countries = shipping.findViewById(R.id.countrySpinnerShipping);
        // Changing the country warns that shipping is recalculated. Canada adds $7.50, so $49 +
        // $7.50 = $56.50, and the phone block appears.
        countries.setSelection(1);
        Robo.idle(300);
        assertEquals("Shipping costs will be recalculated for the new country.", Shop.text(Shop.dialog(), R.id.dialogTTBText));
        Shop.dialog().dismiss();
        assertEquals("$56.50", Shop.text(shipping, R.id.shippingFragmentAmountTv));
        assertEquals(View.VISIBLE, shown(shipping, R.id.stateLinearLayout));
        assertEquals(View.VISIBLE, shown(shipping, R.id.phoneLinearLayout));
        Shop.type(shipping, R.id.shippingFragmentPhoneEt, "12");
        // A two-digit phone is short of the three-digit minimum.
        assertEquals("Phone must contain at least 3 digits", Shop.text(shipping, R.id.shippingFragmentPhoneRulesTv));

        // Position 2 charges $10 ($49 + $10 = $59) and has a phone field but no state list.
        countries.setSelection(2);
        Robo.idle(300);
        assertEquals("$59", Shop.text(shipping, R.id.shippingFragmentAmountTv));
        assertEquals(View.GONE, shown(shipping, R.id.stateLinearLayout));
        assertEquals(View.VISIBLE, shown(shipping, R.id.phoneLinearLayout));
        assertEquals(View.GONE, shown(shipping, R.id.IDLinearLayout));

        // Position 4 asks for an ID titled PAN, checked for both length and characters.
        countries.setSelection(4);
        Robo.idle(300);
        assertEquals(View.VISIBLE, shown(shipping, R.id.IDLinearLayout));
        assertEquals("PAN", Shop.text(shipping, R.id.shippingFragmentIDTitleTv));
        Shop.type(shipping, R.id.shippingFragmentIDEt, "ABC12");
        assertEquals("PAN must contain 10 characters", Shop.text(shipping, R.id.shippingFragmentIDRulesTv));
        // ABC-1234 is also shorter than 10 characters but gets the character message, so the
        // character rule wins over the length rule.
        Shop.type(shipping, R.id.shippingFragmentIDEt, "ABC-1234");
        assertEquals("Use Latin letters and digits only", Shop.text(shipping, R.id.shippingFragmentIDRulesTv));
        Shop.type(shipping, R.id.shippingFragmentIDEt, "ABCDE12345");
        assertEquals(View.VISIBLE, shown(shipping, R.id.shippingFragmentIDCheckIv));

        // Back at position 0, the extra blocks hide and the amount returns to $49.
        countries.setSelection(0);
        Robo.idle(300);
        assertEquals(View.GONE, shown(shipping, R.id.IDLinearLayout));
        assertEquals(View.GONE, shown(shipping, R.id.phoneLinearLayout));
        assertEquals("$49", Shop.text(shipping, R.id.shippingFragmentAmountTv));

        // Back with a filled form asks to save it; the next order's form comes back filled.
        Shop.fillShipping(shipping);
        Robo.idle(500);
        // Back with a filled form asks whether to save. The left button saves, as the refilled
        // form on the next Confirm shows.
        main.onBackPressed();
        assertEquals("Save changes?", Shop.text(Shop.dialog(), R.id.dialogTTTwoBTitle));
        Shop.dialog().findViewById(R.id.dialogTTTwoBLeftButton).performClick();
        View details = Shop.screen(main, Shop.DETAILS);
        shipping = Shop.confirm(main, details);
        assertEquals("Ann Lee", Shop.text(shipping, R.id.shippingFragmentFullNameEt));
        assertEquals("12345", Shop.text(shipping, R.id.shippingFragmentZipCodeEt));
        assertEquals("United States", ((Spinner) shipping.findViewById(R.id.countrySpinnerShipping)).getSelectedItem().toString());
        assertEquals(5, ((Spinner) shipping.findViewById(R.id.shippingFragmentStateSpinner)).getSelectedItemPosition());
    }

    @Test
    public void aCountryDroppedFromTheHandbookStillOpensTheForm() throws Exception {
        View details = details();
        MainActivity main = app.get();
        ((Spinner) details.findViewById(R.id.countrySpinner)).setSelection(6);
        // The details choose position 6 before the handbook is cut to its first six entries,
        // positions 0 to 5, so the chosen entry no longer exists.
        Robo.idle(100);
        // The handbook comes back without China before the form opens.
        UserData userData = main.getUserData();
        ShippingResponse handbook = userData.getShippingHandbook();
        handbook.setContent(handbook.getContent().subList(0, 6));
        userData.saveShippingHandbook(handbook);

        // Confirm still opens the form, and the country list shows United States instead of the
        // missing entry.
        View shipping = Shop.confirm(main, details);
        assertEquals("United States", ((Spinner) shipping.findViewById(R.id.countrySpinnerShipping)).getSelectedItem().toString());
    }
}
