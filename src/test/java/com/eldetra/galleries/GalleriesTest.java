/*
 * Robolectric tests of the settings screen and the Instagram, Dropbox and Facebook gallery
 * screens, each added over MainActivity's main screen by open and driven by clicks. The stub
 * server from Robo.server and the static state shared across tests, ImagesSelect.selectedImages
 * and the Facebook SDK's current token, are reset in setUp and tearDown, so each test starts
 * signed out with nothing selected. Logins run without the real services: Instagram's by handing
 * its auth dialog's web client the redirect URL, Facebook's by answering the SDK login activity's
 * result or by setting a token directly. Private helpers read widget state by reflection where the
 * widgets offer no getter.
 */
package com.eldetra.galleries;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.eldetra.R;
import com.eldetra.Robo;
import com.eldetra.model.UserData;
import com.eldetra.ui.activities.MainActivity;
import com.eldetra.ui.dialogs.InstagramAuthDialog;
import com.eldetra.ui.fragments.SettingsFragment;
import com.eldetra.ui.fragments.choosephotos.old.DropBoxGalleryFragment;
import com.eldetra.ui.fragments.choosephotos.old.FacebookGalleryFragment;
import com.eldetra.ui.fragments.choosephotos.old.InstaGalleryFragment;
import com.eldetra.ui.views.Switcher;
import com.eldetra.utils.ImagesSelect;
import com.facebook.AccessToken;
import com.facebook.FacebookActivity;
import com.facebook.FacebookSdk;
import com.facebook.internal.FacebookInitProvider;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.StubServer;

/** Settings and the older photo sources, each opened in MainActivity as the app adds its screens. */
@RunWith(RobolectricTestRunner.class)
public class GalleriesTest {
    private StubServer server;
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() throws Exception {
        server = Robo.server();
        // The selection list is static, so picks left by an earlier test would otherwise be
        // counted here.
        ImagesSelect.selectedImages.clear();
        // On a device the facebook-core manifest's FacebookInitProvider starts the SDK; Robolectric does not.
        Robolectric.setupContentProvider(FacebookInitProvider.class);
        // Cleared before the app starts, so every gallery screen sees no Facebook session at
        // launch.
        AccessToken.setCurrentAccessToken(null);
        main = Robo.startApp();
    }

    @After
    public void tearDown() {
        AccessToken.setCurrentAccessToken(null);
        ImagesSelect.selectedImages.clear();
        // Stops this test's server; the next setUp gets a new one from Robo.server.
        server.stop();
    }

    @Test
    public void settingsSwitchesShowAndChangeTheStoredLogins() throws Exception {
        // Both logins are in place before the screen is opened, so the first isOn checks show how
        // the switches read stored logins rather than how they react to a change.
        UserData userData = main.get().getUserData();
        userData.saveInstagramAccessToken("stored-token");
        AccessToken.setCurrentAccessToken(facebookSession());
        View view = open(new SettingsFragment()).getView();
        View facebook = view.findViewById(R.id.settingsFragmentFacebookSwitch);
        View instagram = view.findViewById(R.id.settingsFragmentInstagramSwitch);
        assertTrue(isOn(facebook));
        assertTrue(isOn(instagram));

        // Facebook off ends the session; on again asks for a login, which has no way to Facebook here.
        facebook.performClick();
        assertNull(AccessToken.getCurrentAccessToken());
        assertFalse(isOn(facebook));
        facebook.performClick();
        assertNull(AccessToken.getCurrentAccessToken());
        assertFalse(isOn(facebook));

        // Switching Instagram off removes the stored token; switching it on opens
        // InstagramAuthDialog, which signInToInstagram completes with a new token.
        instagram.performClick();
        assertNull(userData.getInstagramAccessToken());
        assertFalse(isOn(instagram));
        instagram.performClick();
        signInToInstagram("new-token");
        assertEquals("new-token", userData.getInstagramAccessToken());
        assertTrue(isOn(instagram));
    }

    @Test
    public void instagramGalleryConnectsLoadsRefreshesAndSelects() throws Exception {
        View view = open(new InstaGalleryFragment()).getView();
        // With no stored token the screen shows its connect block and the connect prompt.
        assertTrue(view.findViewById(R.id.instaGalleryFragmentConnectBlock).isShown());
        assertEquals(main.get().getString(R.string.connect_insta_account), text(view, R.id.instaGalleryFragmentTv));

        view.findViewById(R.id.instaGalleryFragmentConnectButton).performClick();
        signInToInstagram("insta-token");
        RecyclerView grid = view.findViewById(R.id.instaGalleryFragmentRV);
        // Loading runs off the main thread, so the test polls until the adapter is set and holds
        // all six photos from the stub server.
        Robo.waitFor("the Instagram photos", () -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 6);
        assertEquals("insta-token", main.get().getUserData().getInstagramAccessToken());
        assertFalse(view.findViewById(R.id.instaGalleryFragmentConnectBlock).isShown());

        // The stand-in's odd photos are 1080 px (selectable), the even ones 640 px (low quality).
        tile(grid, 0, R.id.oldGalleryCardIv).performClick();
        assertEquals(1, ImagesSelect.selectedImages.size());
        // Tile 0 is photo 1, so the selected path ends in /instagram/1.png.
        assertTrue(ImagesSelect.selectedImages.get(0).getPath().endsWith("/instagram/1.png"));
        tile(grid, 1, R.id.oldGalleryCardIv).performClick();
        // Tile 1 is not added: the selection stays at one and a dialog titled with the quality
        // warning is shown instead.
        assertEquals(1, ImagesSelect.selectedImages.size());
        assertEquals(main.get().getString(R.string.quality_warning), text(shownDialog().findViewById(R.id.dialogTTBTitle)));

        SwipeRefreshLayout swipe = view.findViewById(R.id.instaGalleryFragmentSwipeRL);
        assertTrue(swipe.isEnabled());
        // Calling onRefresh directly does not start the spinner, so setRefreshing(true) comes
        // first; the wait then ends only when the screen turns it off after reloading.
        swipe.setRefreshing(true);
        refreshListener(swipe).onRefresh();
        Robo.waitFor("the refresh to end", () -> !swipe.isRefreshing());
        assertEquals(6, grid.getAdapter().getItemCount());
        // The reload keeps the selection: the same six photos come back and tile 0 is still
        // marked.
        assertTrue(tile(grid, 0, R.id.oldGalleryCardSelectedBlock).isShown());
    }

    @Test
    public void dropboxGalleryOpensTheStoreOrTheChooserAndAddsThePickedImage() throws Exception {
        View view = open(new DropBoxGalleryFragment()).getView();
        assertTrue(view.findViewById(R.id.dropboxGalleryFragmentConnectBlock).isShown());
        ShadowActivity activity = shadowOf(main.get());

        view.findViewById(R.id.dropboxGalleryFragmentConnectButtonIv).performClick();
        // getNextStartedActivity also takes the intent off the shadow's queue, so later checks see
        // only newer starts.
        assertEquals(Uri.parse("market://details?id=com.dropbox.android"), activity.getNextStartedActivity().getData());
        assertTrue(view.findViewById(R.id.dropboxGalleryFragmentConnectBlock).isShown());

        // Registers the package and an activity answering the chooser intent, so the next connect
        // tap shows the grid and the add tile can launch the chooser.
        installDropbox();
        view.findViewById(R.id.dropboxGalleryFragmentConnectButtonIv).performClick();
        RecyclerView grid = view.findViewById(R.id.dropboxGalleryFragmentRV);
        assertTrue(grid.isShown());
        // At first the only tile is the add tile at position 0.
        assertEquals(1, grid.getAdapter().getItemCount());
        tile(grid, 0, R.id.oldGalleryCardAddBlock).performClick();
        ShadowActivity.IntentForResult chooser = activity.getNextStartedActivityForResult();
        assertEquals("com.dropbox.android.intent.action.DBXC_CHOOSER", chooser.intent.getAction());

        // The chooser's result carries the picked file's link as the intent data; after idle the
        // grid holds the add tile plus the new image at position 1.
        activity.receiveResult(chooser.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("https://dl.dropboxusercontent.com/1/view/abc/photo.jpg")));
        idle();
        assertEquals(2, grid.getAdapter().getItemCount());
        tile(grid, 1, R.id.oldGalleryCardIv).performClick();
        assertEquals(1, ImagesSelect.selectedImages.size());
        // The selected image's path is the link itself.
        assertEquals("https://dl.dropboxusercontent.com/1/view/abc/photo.jpg", ImagesSelect.selectedImages.get(0).getPath());
    }

    @Test
    public void facebookGalleryConnectNoInternetAndUnreachableGraphApi() throws Exception {
        View view = open(new FacebookGalleryFragment()).getView();
        assertTrue(view.findViewById(R.id.facebookGalleryFragmentConnectBlock).isShown());
        assertEquals(main.get().getString(R.string.connect_facebook_account), text(view, R.id.facebookGalleryFragmentTv));
        // Connect starts the SDK's login screen; a cancelled login leaves the connect block.
        view.findViewById(R.id.facebookGalleryFragmentConnectButton).performClick();
        ShadowActivity.IntentForResult login = startedFacebookLogin();
        shadowOf(main.get()).receiveResult(login.intent, Activity.RESULT_CANCELED, null);
        idle();
        assertTrue(view.findViewById(R.id.facebookGalleryFragmentConnectBlock).isShown());

        // A session is set and the active network removed before a second Facebook screen is
        // opened, so that screen reports no connection instead of loading.
        AccessToken.setCurrentAccessToken(facebookSession());
        ConnectivityManager connectivity = (ConnectivityManager) main.get().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current NetworkInfo is kept so connectivity can be restored below.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        View offline = open(new FacebookGalleryFragment()).getView();
        assertTrue(offline.findViewById(R.id.facebookGalleryFragmentConnectBlock).isShown());
        assertEquals(main.get().getString(R.string.no_internet_connection), text(offline, R.id.facebookGalleryFragmentTv));

        shadowOf(connectivity).setActiveNetworkInfo(network);
        // With the network back, connect tries a Graph API load that can't succeed in the test and
        // ends in an error dialog.
        offline.findViewById(R.id.facebookGalleryFragmentConnectButton).performClick();
        Robo.waitFor("the Graph API error", () -> ShadowDialog.getLatestDialog() != null);
        // Only that the error text is non-empty is checked, not its wording.
        assertFalse(text(shownDialog().findViewById(R.id.dialogOneTextTv)).isEmpty());
        assertFalse(offline.findViewById(R.id.facebookGalleryFragmentLoadingBlock).isShown());
        // After a failed first load the connect block offers the login again.
        assertTrue(offline.findViewById(R.id.facebookGalleryFragmentConnectBlock).isShown());
        assertEquals(main.get().getString(R.string.connect_facebook_account), text(offline, R.id.facebookGalleryFragmentTv));
        offline.findViewById(R.id.facebookGalleryFragmentConnectButton).performClick();
        // The repeated connect tap must start FacebookActivity again; startedFacebookLogin asserts
        // it.
        startedFacebookLogin();
    }

    private ShadowActivity.IntentForResult startedFacebookLogin() {
        // Takes the next result-expecting start off the shadow's queue and fails unless it targets
        // FacebookActivity.
        ShadowActivity.IntentForResult login = shadowOf(main.get()).getNextStartedActivityForResult();
        assertEquals(FacebookActivity.class.getName(), login.intent.getComponent().getClassName());
        return login;
    }

    /** Adds the screen over the main one, as MainActivity adds its screens. */
    private <T extends Fragment> T open(T fragment) throws Exception {
        // The simple class name serves as both fragment tag and back stack name, so a second
        // screen of the same class is added under the same tag.
        String tag = fragment.getClass().getSimpleName();
        main.get().getSupportFragmentManager().beginTransaction()
                .add(R.id.mainFragmentContainer, fragment, tag)
                .addToBackStack(tag)
                .commit();
        // commit is asynchronous; idle runs the transaction and the screen's lifecycle so getView
        // is non-null on return.
        idle();
        return fragment;
    }

    /** Instagram redirects back to the app with the token in the URL fragment. */
    private void signInToInstagram(String token) throws Exception {
        Dialog dialog = shownDialog();
        assertTrue(dialog instanceof InstagramAuthDialog);
        WebView web = dialog.findViewById(R.id.instagramAuthWebView);
        // The auth page must have been loaded from the stub server's Instagram URL.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(server.instagramUrl() + "oauth/authorize/"));
        // true from shouldOverrideUrlLoading means the dialog handled the redirect itself; the
        // token after "#access_token=" is what the callers then find stored, and the dialog must
        // close.
        assertTrue(shadowOf(web).getWebViewClient()
                .shouldOverrideUrlLoading(web, InstagramAuthDialog.REDIRECT_URI + "#access_token=" + token));
        idle();
        assertFalse(dialog.isShowing());
    }

    private static AccessToken facebookSession() {
        // Uses the SDK's own application id so the token belongs to the SDK set up in setUp; the
        // remaining fields are left null.
        return new AccessToken("fb-token", FacebookSdk.getApplicationId(), "fb-user", null, null, null, null, null);
    }

    private void installDropbox() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.dropbox.android";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        shadowOf(main.get().getPackageManager()).installPackage(info);
        ResolveInfo chooser = new ResolveInfo();
        chooser.activityInfo = new ActivityInfo();
        chooser.activityInfo.packageName = info.packageName;
        chooser.activityInfo.name = "com.dropbox.android.ChooserActivity";
        shadowOf(main.get().getPackageManager()).addResolveInfoForIntent(
                new Intent("com.dropbox.android.intent.action.DBXC_CHOOSER").setPackage(info.packageName), chooser);
    }

    private static View tile(RecyclerView grid, int position, int id) {
        // idle lets the grid lay out first; findViewHolderForAdapterPosition gives null for a
        // position not yet bound, which here would throw a NullPointerException.
        idle();
        return grid.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private static Dialog shownDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails if no dialog was created or the latest one is already dismissed.
        assertTrue(dialog != null && dialog.isShowing());
        return dialog;
    }

    private static boolean isOn(View switcher) throws Exception {
        idle();
        // Switcher has no state getter, so its private float position is read; anything above 0.5
        // counts as on, which would also accept a switch still sliding past halfway, hence the
        // idle first.
        Field position = Switcher.class.getDeclaredField("position");
        position.setAccessible(true);
        return position.getFloat(switcher) > 0.5f;
    }

    private static SwipeRefreshLayout.OnRefreshListener refreshListener(SwipeRefreshLayout swipe) throws Exception {
        // The listener the screen registered is read from SwipeRefreshLayout's private mListener,
        // so a refresh can be triggered without a swipe gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        return (SwipeRefreshLayout.OnRefreshListener) listener.get(swipe);
    }

    private static String text(View root, int id) {
        return text(root.findViewById(id));
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** Runs what is due on the main looper and lets layout and short animations finish. */
    private static void idle() {
        // 500 ms of looper time covers posted work and short animations; longer waits go through
        // Robo.waitFor.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }
}
