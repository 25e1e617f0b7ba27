/*
 * These tests walk the drawer's static pages in one test: FAQ, About, terms, privacy policy and
 * the support e-mail link. At each step the test checks the toolbar title, which fragment tags are
 * present and the events that Ui.recorded reports. Each test gets its own stub server, stopped
 * afterwards.
 */
package com.eldetra.drawer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.eldetra.R;
import com.eldetra.Robo;
import com.eldetra.ui.activities.MainActivity;
import com.eldetra.ui.fragments.AboutFragment;
import com.eldetra.ui.fragments.FaqFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class FaqAboutTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = Robo.server();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void faqAboutAndPolicyPagesOpenFromTheDrawer() throws Exception {
        MainActivity main = Robo.startApp().get();
        // The toolbar belongs to the activity rather than to the fragments, so its title is read
        // from the window's decor view.
        View window = main.getWindow().getDecorView();

        FaqFragment faq = Ui.openFromDrawer(main, R.id.navViewFaqTv, "faq_fragment");
        assertTrue(Ui.recorded("sideMenuOpened", "menuOptionName=FAQ"));
        assertEquals("FAQ", Ui.text(window, R.id.toolbarTitleTv));
        assertTrue(Ui.text(faq.requireView(), R.id.faqFragmentTv).contains("A set of 3 wallpics costs $49, and each additional wallpic costs $9."));
        main.findViewById(R.id.toolbarCloseButton).performClick();
        Ui.waitFor(main, "the FAQ to close", () -> main.getSupportFragmentManager().findFragmentByTag("faq_fragment") == null);
        // Closing the FAQ removes its fragment by tag and brings back the toolbar's logo block.
        assertEquals(View.VISIBLE, main.findViewById(R.id.toolbarLogoBlock).getVisibility());

        AboutFragment about = Ui.openFromDrawer(main, R.id.navViewAboutTv, "about_fragment");
        assertTrue(Ui.recorded("sideMenuOpened", "menuOptionName=ABOUT"));
        about.requireView().findViewById(R.id.aboutFragmentTermsTv).performClick();
        Ui.waitFor(main, "the terms", () -> Ui.top(main, "terms_and_conditions_fragment") != null);
        assertEquals("Terms and conditions", Ui.text(window, R.id.toolbarTitleTv));

        Ui.top(main, "terms_and_conditions_fragment").getView().findViewById(R.id.termsFragmentPrivacyTv).performClick();
        // The privacy page replaces the terms page rather than stacking on it, since the terms tag
        // is gone once privacy is on top; Back therefore returns straight to About.
        Ui.waitFor(main, "the privacy policy in place of the terms", () -> Ui.top(main, "privacy_policy_fragment") != null
                && main.getSupportFragmentManager().findFragmentByTag("terms_and_conditions_fragment") == null);
        assertEquals("Privacy policy", Ui.text(window, R.id.toolbarTitleTv));
        main.findViewById(R.id.toolbarBackButton).performClick();
        Ui.waitFor(main, "About again", () -> main.getSupportFragmentManager().findFragmentByTag("privacy_policy_fragment") == null);
        assertEquals("About", Ui.text(window, R.id.toolbarTitleTv));

        about.requireView().findViewById(R.id.aboutFragmentSupportTv).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        // The support link starts a chooser, and the e-mail itself is the chooser's EXTRA_INTENT:
        // a SENDTO with a mailto URI whose query carries the URL-encoded subject.
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertTrue(email.getDataString().startsWith("mailto:support@helpdesk.example?"));
        assertTrue(email.getDataString().contains("subject=Support%20request"));
    }
}
