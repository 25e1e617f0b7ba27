/*
 * Hosts the app's single fragment container and implements MainView, so MainPresenter drives the
 * promo-code dialog, the loading overlays and the notification dialogs through the overrides here,
 * while fragments call the public start methods to navigate. Every page is pushed onto the
 * fragment back stack using one string as both its tag and its entry name. That is what lets
 * getTopFragment, onBackPressed and reInitToolbar find the current page from the top entry's name.
 * The toolbar switches between fixed layouts chosen by an integer code. The loading and error
 * overlays share the isBackPressEnabled flag that onBackPressed checks, and lifecycle events are
 * forwarded to the presenter.
 */
package com.eldetra.ui.activities

import android.animation.LayoutTransition
import android.animation.ObjectAnimator
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Parcelable
import android.provider.Settings
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentTransaction
import android.support.v4.content.ContextCompat
import android.support.v4.content.res.ResourcesCompat
import android.support.v4.widget.DrawerLayout
import android.support.v7.app.AppCompatActivity
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import com.crashlytics.android.Crashlytics
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.eldetra.R
import com.eldetra.extensions.gone
import com.eldetra.extensions.hideKeyboard
import com.eldetra.extensions.invisible
import com.eldetra.extensions.isNetworkConnected
import com.eldetra.extensions.isVisible
import com.eldetra.extensions.setViewsGone
import com.eldetra.extensions.setViewsVisible
import com.eldetra.extensions.visible
import com.eldetra.model.UserData
import com.eldetra.model.beans.payments.OrderResponse
import com.eldetra.model.beans.payments.ShippingInfo
import com.eldetra.model.beans.payments.UploadImageItem
import com.eldetra.mvp.presenters.activities.MainPresenter
import com.eldetra.mvp.views.activities.MainView
import com.eldetra.ui.fragments.AboutFragment
import com.eldetra.ui.fragments.AdjustWallpicsFragment
import com.eldetra.ui.fragments.BillingInfoFragment
import com.eldetra.ui.fragments.ClientsWallpicsFragment
import com.eldetra.ui.fragments.FaqFragment
import com.eldetra.ui.fragments.FreeWallpicsFragment
import com.eldetra.ui.fragments.MainFragment
import com.eldetra.ui.fragments.OrderDetailsFragment
import com.eldetra.ui.fragments.OrderHistoryFragment
import com.eldetra.ui.fragments.ShippingInfoFragment
import com.eldetra.ui.fragments.SupportFragment
import com.eldetra.ui.fragments.ThreeDSecureFragment
import com.eldetra.ui.fragments.about.PrivacyPolicyFragment
import com.eldetra.ui.fragments.about.RefundPolicyFragment
import com.eldetra.ui.fragments.about.TermsAndConditionsFragment
import com.eldetra.ui.fragments.base.MvpFragment
import com.eldetra.ui.fragments.choosephotos.ChooseAlbumFragment
import com.eldetra.ui.fragments.choosephotos.ChoosePhotosNewFragment
import com.eldetra.utils.ddna.DdnaUtil

import dagger.android.AndroidInjection

import io.fabric.sdk.android.Fabric

import javax.inject.Inject

import kotlinx.android.synthetic.main.activity_main.*
import kotlinx.android.synthetic.main.dialog_one_text.*
import kotlinx.android.synthetic.main.dialog_promo_code.*
import kotlinx.android.synthetic.main.dialog_ttb.*
import kotlinx.android.synthetic.main.dialog_tttwob.*

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener
import net.yslibrary.android.keyboardvisibilityevent.Unregistrar

import timber.log.Timber

/**
 * One activity serves as the container for all main-flow pages. Each start method commits a
 * transaction into R.id.mainFragmentContainer. Methods using add() lay the new page over the
 * current one, and methods using replace() swap the current page out. Every start method also
 * pushes a back-stack entry.
 */
class MainActivity : AppCompatActivity(), MainView {

    /**
     * Presenter behind the MainView overrides. It receives onCreate, onDestroy, the promo-dialog
     * input events and keyboard-down events from this activity.
     */
    @Inject
    lateinit var mainPresenter: MainPresenter

    /**
     * Source of the user id written into the support email and of the settings handbook, whose
     * discount feeds the share text and the congratulations dialog.
     */
    @Inject
    lateinit var userData: UserData

    /**
     * Analytics recorder used for side-menu, invite-share and quality-warning events.
     */
    @Inject
    lateinit var ddnaUtil: DdnaUtil

    /**
     * Handler used to post delayed work: opening a page 200 ms after the drawer closes, and
     * re-adding a policy page 200 ms after the previous one is popped.
     */
    @Inject
    lateinit var handlerUi: Handler

    /**
     * Holds the most recently begun transaction. Each start method overwrites it and commits at
     * once, so it is never reused after a commit.
     */
    private lateinit var fragmentTransaction: FragmentTransaction

    /**
     * Created in onCreate. facebookLogin registers the Facebook callback here, and
     * onActivityResult passes results to it.
     */
    private var callbackManager: CallbackManager? = null

    /**
     * Cleared while any loading, card-check or upload-error block is shown, which makes
     * onBackPressed return without doing anything. It is a single flag, so any hide method turns
     * back handling on again, even if another block is still visible.
     */
    private var isBackPressEnabled = true

    /**
     * Found in initUI. It is internal rather than private, so code elsewhere in the same module
     * can close or lock the drawer.
     */
    internal lateinit var navDrawer: DrawerLayout

    /**
     * Free-wallpics entry of the side menu, found in initUI and visible within the module.
     */
    internal lateinit var navViewFreeWallPics: TextView

    /**
     * Set by registerKeyboardListener in onResume and unregistered in onPause. The lifecycle
     * always runs onResume before onPause, so the lateinit value exists by the time it is
     * unregistered.
     */
    private lateinit var keyboardEventListener: Unregistrar

    /**
     * Order matters here. Injection happens before super.onCreate so that fragments restored by
     * the superclass already find their dependencies. The layout must be set before initUI looks
     * up views. The main page is added only on a fresh start, because on recreation the fragment
     * manager restores the existing back stack.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // Starts crash reporting for the process before any page is shown.
        Fabric.with(this, Crashlytics())
        callbackManager = CallbackManager.Factory.create()

        mainPresenter.onCreate()

        // A non-null bundle means the activity is being recreated. Adding MainFragment again in
        // that case would put a second main entry on the restored stack.
        if (savedInstanceState == null) {
            startMainFragment()
        }

        initUI()
        initButtons()
    }

    /**
     * Wires the drawer views and the toolbar's layout animations. It depends on setContentView
     * having already run.
     */
    private fun initUI() {
        navDrawer = findViewById(R.id.navigationDrawer)
        navViewFreeWallPics = findViewById(R.id.navViewFreeWallPicsTv)
        // Shows the build text as a fixed literal. The same literal is repeated in
        // sendSupportEmail, so both places must be changed together.
        findViewById<TextView>(R.id.navViewBuildVersionTv).text = "1.3.3"

        // Layout changes inside the toolbar block now animate. Disappearing views are removed
        // without animation, so switching toolbar layouts hides the old buttons at once.
        toolbarMainBlock.layoutTransition.enableTransitionType(LayoutTransition.CHANGING)
        toolbarMainBlock.layoutTransition.disableTransitionType(LayoutTransition.DISAPPEARING)
        // The target is null because LayoutTransition applies the animator to each view that
        // appears. That view fades from alpha 0 to 1 over 200 ms.
        val alphaIn = ObjectAnimator.ofFloat(null, View.ALPHA, 0f, 1f)
        alphaIn.duration = 200
        toolbarMainBlock.layoutTransition.setAnimator(LayoutTransition.APPEARING, alphaIn)
    }

    /**
     * Side-menu entries. FAQ is handled inline, and the other entries delegate to listener objects
     * that receive this activity.
     */
    private fun initButtons() {
        navViewFaqTv.setOnClickListener {
            ddnaUtil.recordSideMenuOpenedEvent(getString(R.string.faq))
            navDrawer.closeDrawers()
            // The drawer is closed first and the FAQ page is added 200 ms later on handlerUi, so
            // the drawer's closing and the page's slide-up do not start together.
            handlerUi.postDelayed({ startFaqFragment() }, 200)
        }
        navViewFreeWallPicsTv.setOnClickListener(FreeWallpicsMenuClickListener(this))
        navViewAboutTv.setOnClickListener(AboutMenuClickListener(this))
        navViewSupportTv.setOnClickListener(SupportMenuClickListener(this))
        navViewOrderHistoryTv.setOnClickListener(OrderHistoryMenuClickListener(this))
    }

    /**
     * Applies one of nine fixed toolbar layouts, codes 0 to 8. Each branch lists the views to show
     * and then the views to hide. For example, code 1 leaves only the back button and the title
     * visible, and code 0 shows the side-menu button with the logo. Any other code leaves the
     * toolbar as it is; only the title click listener is set.
     */
    fun initToolbar(type: Int) {
        // Tapping the title area hides the soft keyboard. The safe call means nothing is attached
        // if the view cannot be found.
        toolbarTitleBlock?.setOnClickListener { hideKeyboard(this@MainActivity) }

        when (type) {
            0 -> {
                setViewsVisible(toolbarSideMenuBlock, toolbarLogoBlock)
                setViewsGone(toolbarActionButton, toolbarCloseButton, toolbarTitleBlock, toolbarBackButton,
                        toolbarUpIv, toolbarDownIv, toolbarShipBackButton)
            }
            1 -> {
                setViewsVisible(toolbarBackButton, toolbarTitleBlock)
                setViewsGone(toolbarActionButton, toolbarCloseButton, toolbarSideMenuBlock, toolbarLogoBlock,
                        toolbarUpIv, toolbarDownIv, toolbarShipBackButton)
            }
            2 -> {
                setViewsVisible(toolbarBackButton, toolbarTitleBlock, toolbarSideMenuBlock)
                setViewsGone(toolbarActionButton, toolbarCloseButton, toolbarLogoBlock, toolbarUpIv,
                        toolbarDownIv, toolbarShipBackButton)
            }
            3 -> {
                setViewsVisible(toolbarBackButton, toolbarTitleBlock, toolbarActionButton)
                setViewsGone(toolbarSideMenuBlock, toolbarCloseButton, toolbarLogoBlock, toolbarUpIv,
                        toolbarDownIv, toolbarShipBackButton)
            }
            4 -> {
                setViewsVisible(toolbarCloseButton, toolbarTitleBlock)
                setViewsGone(toolbarSideMenuBlock, toolbarActionButton, toolbarLogoBlock, toolbarUpIv,
                        toolbarShipBackButton, toolbarDownIv, toolbarBackButton)
            }
            5 -> {
                setViewsVisible(toolbarCloseButton, toolbarTitleBlock, toolbarActionButton)
                setViewsGone(toolbarSideMenuBlock, toolbarLogoBlock, toolbarUpIv, toolbarDownIv,
                        toolbarBackButton, toolbarShipBackButton)
            }
            6 -> {
                // When the title is already showing, it and the up arrow are hidden first, so the
                // next call makes them go from gone to visible rather than staying visible.
                if (toolbarTitleBlock.isVisible()) {
                    setViewsGone(toolbarTitleBlock, toolbarUpIv)
                }
                setViewsVisible(toolbarTitleBlock, toolbarUpIv)
                setViewsGone(toolbarLogoBlock, toolbarDownIv, toolbarActionButton,
                        toolbarBackButton, toolbarCloseButton, toolbarSideMenuBlock, toolbarShipBackButton)
            }
            7 -> {
                // Same hide-then-show sequence as code 6, applied to the title before the
                // down-arrow layout is set.
                if (toolbarTitleBlock.isVisible()) {
                    setViewsGone(toolbarTitleBlock, toolbarUpIv)
                }
                setViewsVisible(toolbarBackButton, toolbarTitleBlock, toolbarDownIv, toolbarSideMenuBlock)
                setViewsGone(toolbarLogoBlock, toolbarUpIv, toolbarCloseButton, toolbarActionButton, toolbarShipBackButton)
            }
            8 -> {
                setViewsVisible(toolbarTitleBlock, toolbarSideMenuBlock, toolbarShipBackButton)
                setViewsGone(toolbarActionButton, toolbarCloseButton, toolbarLogoBlock, toolbarUpIv,
                        toolbarDownIv, toolbarBackButton)
            }
        }
    }

    /**
     * Opens VideoActivity as a separate screen on top of this one.
     */
    fun startVideoActivity() {
        val intent = Intent(this, VideoActivity::class.java)
        startActivity(intent)
    }

    /**
     * First page of the stack, added without animation. It is the entry that onBackPressed and
     * closeFragment refuse to pop.
     */
    private fun startMainFragment() {
        fragmentTransaction = supportFragmentManager.beginTransaction()
        fragmentTransaction
                .replace(R.id.mainFragmentContainer, MainFragment(), "main_fragment")
                .addToBackStack("main_fragment")
                .commit()
    }

    /**
     * Pops every back-stack entry, including the first, and then commits a fresh MainFragment.
     * Both operations are queued on the fragment manager in this order, so the new main page
     * becomes the only entry. The show flag reaches the fragment through its arguments under the
     * key "show".
     */
    fun startMainFragmentAndClearBackStack(show: Boolean) {
        supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        val mainFragment = MainFragment()

        val bundle = Bundle()
        bundle.putBoolean("show", show)
        mainFragment.arguments = bundle

        fragmentTransaction = supportFragmentManager.beginTransaction()
        // Horizontal slide animations are used for forward steps. The last two animations play
        // when this entry is later popped.
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_left, R.anim.slide_in_from_left, R.anim.slide_out_right)
        fragmentTransaction
                .replace(R.id.mainFragmentContainer, mainFragment, "main_fragment")
                .addToBackStack("main_fragment")
                .commit()
    }

    /**
     * Checkout step using replace(), so the previous page is removed rather than kept underneath.
     * The order, upload list, sale text and shipping price are passed straight through to the
     * fragment's factory.
     */
    fun startShippingInfoFragment(order: OrderResponse?, uploadList: ArrayList<UploadImageItem>, sale: String, shippingPrice: Int) {
        fragmentTransaction = supportFragmentManager.beginTransaction()
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_left, R.anim.slide_in_from_left, R.anim.slide_out_right)
        fragmentTransaction
                .replace(R.id.mainFragmentContainer, ShippingInfoFragment.newInstance(order, uploadList, sale, shippingPrice), "shipping_info_fragment")
                .addToBackStack("shipping_info_fragment")
                .commit()
    }

    /**
     * Next checkout step after shipping. It carries the order, the shipping details and the total
     * price into the billing page.
     */
    fun startBillingInfoFragment(order: OrderResponse?, shippingInfo: ShippingInfo, totalPrice: Int) {
        fragmentTransaction = supportFragmentManager.beginTransaction()
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_left, R.anim.slide_in_from_left, R.anim.slide_out_right)
        fragmentTransaction
                .replace(R.id.mainFragmentContainer, BillingInfoFragment.newInstance(order, shippingInfo, totalPrice), "billing_info_fragment")
                .addToBackStack("billing_info_fragment")
                .commit()
    }

    /**
     * Uses add() with vertical slide animations, so the 3-D Secure page covers the billing page,
     * which stays in the container. onBackPressed sends back presses to this page instead of
     * popping it directly.
     */
    fun startThreeDSecureFragment(redirectUrl: String?, orderId: String?, type: String) {
        fragmentTransaction = supportFragmentManager.beginTransaction()
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_up, R.anim.slide_in_up, R.anim.slide_out_up)
        fragmentTransaction
                .add(R.id.mainFragmentContainer, ThreeDSecureFragment.newInstance(redirectUrl, orderId, type), "threed_secure_fragment")
                .addToBackStack("threed_secure_fragment")
                .commit()
    }

    /**
     * Overlay pages opened from the side menu are added over the current page, so popping them
     * reveals it again unchanged.
     */
    fun startFaqFragment() {
        fragmentTransaction = supportFragmentManager.beginTransaction()
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_up, R.anim.slide_in_up, R.anim.slide_out_up)
        fragmentTransaction
                .add(R.id.mainFragmentContainer, FaqFragment(), "faq_fragment")
                .addToBackStack("faq_fragment")
                .commit()
    }

    fun startSupportFragment() {
        fragmentTransaction = supportFragmentManager.beginTransaction()
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_up, R.anim.slide_in_up, R.anim.slide_out_up)
        fragmentTransaction
                .add(R.id.mainFragmentContainer, SupportFragment(), "support_fragment")
                .addToBackStack("support_fragment")
                .commit()
    }

    /**
     * The index reaches ClientsWallpicsFragment through its arguments under the key "index".
     */
    fun startClientWallpicsFragment(index: Int) {
        val clientsWallpicsFragment = ClientsWallpicsFragment()
        val bundle = Bundle()
        bundle.putInt("index", index)
        clientsWallpicsFragment.arguments = bundle

        fragmentTransaction = supportFragmentManager.beginTransaction()
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_up, R.anim.slide_in_up, R.anim.slide_out_up)
        fragmentTransaction
                .add(R.id.mainFragmentContainer, clientsWallpicsFragment, "clients_wallpics_fragment")
                .addToBackStack("clients_wallpics_fragment")
                .commit()
    }

    fun startFreeWallpicsFragment() {
        fragmentTransaction = supportFragmentManager.beginTransaction()
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_up, R.anim.slide_in_up, R.anim.slide_out_up)
        fragmentTransaction
                .add(R.id.mainFragmentContainer, FreeWallpicsFragment(), "free_wallpics_fragment")
                .addToBackStack("free_wallpics_fragment")
                .commit()
    }

    fun startAboutFragment() {
        fragmentTransaction = supportFragmentManager.beginTransaction()
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_up, R.anim.slide_in_up, R.anim.slide_out_up)
        fragmentTransaction
                .add(R.id.mainFragmentContainer, AboutFragment(), "about_fragment")
                .addToBackStack("about_fragment")
                .commit()
    }

    /**
     * Legal pages slide in and out horizontally with the fast animations, using the same pair for
     * entering and for popping.
     */
    fun startTermsAndConditionsFragment() {
        fragmentTransaction = supportFragmentManager.beginTransaction()
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_from_right_fast, R.anim.slide_out_right_fast, R.anim.slide_in_from_right_fast, R.anim.slide_out_right_fast)
        fragmentTransaction
                .add(R.id.mainFragmentContainer, TermsAndConditionsFragment(), "terms_and_conditions_fragment")
                .addToBackStack("terms_and_conditions_fragment")
                .commit()
    }

    /**
     * Pops the top entry and re-adds the terms page 200 ms later on handlerUi. The pop is queued
     * before the delayed add, so the page ends up in place of whatever was on top.
     */
    fun replaceTermsAndConditionsFragment() {
        supportFragmentManager.popBackStack()
        handlerUi.postDelayed({
            startTermsAndConditionsFragment()
        }, 200)
    }

    fun startPrivacyPolicyFragment() {
        fragmentTransaction = supportFragmentManager.beginTransaction()
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_from_right_fast, R.anim.slide_out_right_fast, R.anim.slide_in_from_right_fast, R.anim.slide_out_right_fast)
        fragmentTransaction
                .add(R.id.mainFragmentContainer, PrivacyPolicyFragment(), "privacy_policy_fragment")
                .addToBackStack("privacy_policy_fragment")
                .commit()
    }

    /**
     * Same pop-then-delayed-add swap as replaceTermsAndConditionsFragment, applied to the privacy
     * policy page.
     */
    fun replacePrivacyPolicyFragment() {
        supportFragmentManager.popBackStack()
        handlerUi.postDelayed({
            startPrivacyPolicyFragment()
        }, 200)
    }

    fun startRefundPolicyFragment() {
        fragmentTransaction = supportFragmentManager.beginTransaction()
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_from_right_fast, R.anim.slide_out_right_fast, R.anim.slide_in_from_right_fast, R.anim.slide_out_right_fast)
        fragmentTransaction
                .add(R.id.mainFragmentContainer, RefundPolicyFragment(), "refund_policy_fragment")
                .addToBackStack("refund_policy_fragment")
                .commit()
    }

    /**
     * Same pop-then-delayed-add swap, applied to the refund policy page.
     */
    fun replaceRefundPolicyFragment() {
        supportFragmentManager.popBackStack()
        handlerUi.postDelayed({
            startRefundPolicyFragment()
        }, 200)
    }

    fun startOrderHistoryFragment() {
        fragmentTransaction = supportFragmentManager.beginTransaction()
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_up, R.anim.slide_in_up, R.anim.slide_out_up)
        fragmentTransaction
                .add(R.id.mainFragmentContainer, OrderHistoryFragment(), "order_history_fragment")
                .addToBackStack("order_history_fragment")
                .commit()
    }

    /**
     * Replaces the current page. fillPhoneGalleryFragmentWithAlbumImages later finds this page by
     * its tag "choose_photos_fragment".
     */
    fun startChoosePhotosFragment() {
        fragmentTransaction = supportFragmentManager.beginTransaction()
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_left, R.anim.slide_in_from_left, R.anim.slide_out_right)
        fragmentTransaction
                .replace(R.id.mainFragmentContainer, ChoosePhotosNewFragment(), "choose_photos_fragment")
                .addToBackStack("choose_photos_fragment")
                .commit()
    }

    /**
     * The album list is added over the photo grid, so the grid stays in the fragment manager and
     * can still be found by its tag while the album list is open.
     */
    fun startChooseAlbumFragment() {
        fragmentTransaction = supportFragmentManager.beginTransaction()
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_up, R.anim.slide_in_up, R.anim.slide_out_up)
        fragmentTransaction
                .add(R.id.mainFragmentContainer, ChooseAlbumFragment(), "choose_album_fragment")
                .addToBackStack("choose_album_fragment")
                .commit()
    }

    fun startOrderDetailsFragment() {
        fragmentTransaction = supportFragmentManager.beginTransaction()
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_left, R.anim.slide_in_from_left, R.anim.slide_out_right)
        fragmentTransaction
                .replace(R.id.mainFragmentContainer, OrderDetailsFragment(), "order_details_fragment")
                .addToBackStack("order_details_fragment")
                .commit()
    }

    /**
     * The index reaches AdjustWallpicsFragment through its arguments under the key "index".
     * onBackPressed treats this page specially.
     */
    fun startAdjustWallpicsFragment(index: Int) {
        val adjustWallpicsFragment = AdjustWallpicsFragment()
        val bundle = Bundle()
        bundle.putInt("index", index)
        adjustWallpicsFragment.arguments = bundle

        fragmentTransaction = supportFragmentManager.beginTransaction()
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_left, R.anim.slide_in_from_left, R.anim.slide_out_right)
        fragmentTransaction
                .replace(R.id.mainFragmentContainer, adjustWallpicsFragment, "adjust_wallpics_fragment")
                .addToBackStack("adjust_wallpics_fragment")
                .commit()
    }

    /**
     * Requires a fragment tagged "choose_photos_fragment" to be present. If it is absent, the cast
     * of the null lookup throws. If it is present, the album name is passed on to that page.
     */
    fun fillPhoneGalleryFragmentWithAlbumImages(albumName: String) {
        (supportFragmentManager.findFragmentByTag("choose_photos_fragment") as ChoosePhotosNewFragment)
                .fillChoosePhotoNewFragmentWithAlbumImages(albumName)
    }

    /**
     * Back handling runs in three steps. Nothing happens while a blocking overlay has cleared
     * isBackPressEnabled. An open drawer is closed. Otherwise a page is popped, or the activity
     * finishes when only the main entry is left. For example, with a stack of main then faq, the
     * count is 2 and faq is popped; with main alone, the count is 1 and the activity finishes.
     */
    override fun onBackPressed() {
        if (!isBackPressEnabled) {
            return
        }

        if (navigationDrawer.isDrawerOpen(navigationView)) {
            navigationDrawer.closeDrawer(navigationView)
        } else {
            val man = supportFragmentManager
            // Requires more than one entry because the first entry is the main page. The
            // isFinishing check avoids touching the stack while the activity is closing.
            if (man.backStackEntryCount > 1 && !isFinishing) {
                val fragment = getTopFragment()
                // Shipping and 3-D Secure pages handle back themselves. For the adjust page, when
                // showSaveChangesDialog returns false the entry is popped at once; otherwise
                // popping is left to the lambda it was given.
                when (fragment) {
                    is ShippingInfoFragment -> fragment.onBackPressed()
                    is ThreeDSecureFragment -> fragment.onBackPressed()
                    is AdjustWallpicsFragment ->
                        if (!fragment.showSaveChangesDialog { man.popBackStack() })
                            man.popBackStack()
                    else -> man.popBackStack()
                }
            } else {
                finish()
            }
        }
    }

    /**
     * Asks the top page to redraw the toolbar. If the stack is empty or the top page is not an
     * MvpFragment, the cast throws, the exception is caught and printed, and the toolbar stays as
     * it is.
     */
    fun reInitToolbar() {
        try {
            val fragment = getTopFragment() as MvpFragment
            Timber.d(fragment.javaClass.toString())
            fragment.initToolbar()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Finds the current page through the name of the last back-stack entry. This works only
     * because every start method passes the same string to both the fragment tag and
     * addToBackStack. It returns null for an empty stack or when no fragment has that tag.
     */
    private fun getTopFragment(): Fragment? {
        val man = supportFragmentManager
        Timber.d(man.backStackEntryCount.toString())
        return if (man.backStackEntryCount != 0) {
            val backEntry = man.getBackStackEntryAt(man.backStackEntryCount - 1)
            man.findFragmentByTag(backEntry.name)
        } else {
            null
        }
    }

    /**
     * Same pop-or-finish rule as onBackPressed, but it ignores the drawer, the back flag and any
     * page-specific back handling.
     */
    fun closeFragment() {
        val man = supportFragmentManager
        if (man.backStackEntryCount > 1) {
            man.popBackStack()
        } else {
            finish()
        }
    }

    /**
     * LOCK_MODE_LOCKED_CLOSED keeps the drawer closed and stops the user from swiping it open.
     * Unlocking restores normal behaviour.
     */
    fun setDrawerEnabled(enabled: Boolean) {
        val lockMode: Int = if (enabled) {
            DrawerLayout.LOCK_MODE_UNLOCKED
        } else {
            DrawerLayout.LOCK_MODE_LOCKED_CLOSED
        }
        navDrawer.setDrawerLockMode(lockMode)
    }

    /**
     * Builds a mailto URI whose subject and body are URI-encoded, so the line breaks and spaces in
     * the body survive as query parameters. The body holds the intro text, the user id, the fixed
     * build text and the platform line, each on its own line. If no activity can take the intent,
     * a notification dialog is shown instead.
     */
    fun sendSupportEmail() {

        // create the send intent
        val messageBuilder = StringBuilder()
        messageBuilder.append(getString(R.string.email_text)).append("\n")
        messageBuilder.append(getString(R.string.user_id)).append(" ").append(userData.getUserId()).append("\n")
        messageBuilder.append(getString(R.string.version)).append(" ").append("1.3.3").append("\n")
        messageBuilder.append(getString(R.string.platform))
        val encodeSubject = Uri.encode(getString(R.string.email_theme))
        val encodeBody = Uri.encode(messageBuilder.toString())
        val contactUri = "mailto:support@helpdesk.example?cc=&subject=$encodeSubject&body=$encodeBody"
        val intent = Intent(Intent.ACTION_SENDTO)
        intent.setData(Uri.parse(contactUri))
        try {
            startActivity(Intent.createChooser(intent, "Send email using..."))
        } catch (ex: ActivityNotFoundException) {
            val message = getString(R.string.no_email_client_installed)
            showNotificationDialog(message)
        }

    }

    /**
     * Logs the share and then builds the message in order: the share text, the handbook discount,
     * a second text, the code and a closing text. That message is offered to every app that takes
     * plain-text SEND, each through its own explicit intent.
     */
    fun shareInviteCode(inviteCode: String) {
        ddnaUtil.recordInviteCodeSharedEvent()

        var textToSend = getString(R.string.invite_code_share) + " "
        val settingsHandbook = userData.getSettingsHandbook()

        textToSend += settingsHandbook?.content?.discount
        textToSend += getString(R.string.invite_code_share2)
        textToSend += inviteCode
        textToSend += getString(R.string.invite_code_share_cont)

        val targetShareIntents = ArrayList<Intent>()
        val shareIntent = Intent(android.content.Intent.ACTION_SEND)
        shareIntent.type = "text/plain"
        val resInfos = packageManager.queryIntentActivities(shareIntent, 0)
        // When no app accepts plain text, nothing is started and the method returns silently.
        if (!resInfos.isEmpty()) {
            for (resInfo in resInfos) {
                val packageName = resInfo.activityInfo.packageName
                val intent = Intent(android.content.Intent.ACTION_SEND)
                intent.type = "text/plain"

                // Google Drive only gets the bare code
                if (TextUtils.equals(packageName, "com.google.android.apps.docs")) {
                    intent.putExtra(Intent.EXTRA_TEXT, inviteCode)
                } else {
                    intent.putExtra(Intent.EXTRA_TEXT, textToSend)
                }
                intent.setPackage(packageName)
                intent.setClassName(resInfo.activityInfo.packageName, resInfo.activityInfo.name)
                targetShareIntents.add(intent)
            }
            // The first intent becomes the chooser's base and the remaining ones are added as
            // initial intents, so every app appears in one chooser. For example, with three
            // matching apps, one is the base and two go into EXTRA_INITIAL_INTENTS.
            val chooserIntent = Intent.createChooser(targetShareIntents.removeAt(0), "Select app to share")
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetShareIntents.toTypedArray<Parcelable>())
            startActivity(chooserIntent)
        }

    }

    /**
     * Created on first use and reused for every no-internet prompt.
     */
    private val noInternetConnectionDialog: Dialog by lazy { Dialog(this, R.style.dialogStyle) }

    /**
     * setContentView inflates fresh views on each call, so the texts and click listeners are set
     * on the new views every time. The dialog cannot be cancelled by back or by touching outside,
     * so only its two buttons close it. Each button dismisses the dialog before running its
     * callback.
     */
    override fun showNoInternetDialog(tryAgain: () -> Unit, cancel: () -> Unit) {
        noInternetConnectionDialog.setContentView(R.layout.dialog_tttwob)
        noInternetConnectionDialog.window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT)
        noInternetConnectionDialog.setCancelable(false)
        noInternetConnectionDialog.setCanceledOnTouchOutside(false)
        noInternetConnectionDialog.dialogTTTwoBTitle.text = getString(R.string.no_internet_connection)
        noInternetConnectionDialog.dialogTTTwoBText.text = getString(R.string.please_check_internet)
        noInternetConnectionDialog.dialogTTTwoBLeftButton.text = getString(R.string.cancel)
        noInternetConnectionDialog.dialogTTTwoBRightButton.text = getString(R.string.try_again_button)

        noInternetConnectionDialog.dialogTTTwoBLeftButton.setOnClickListener {
            noInternetConnectionDialog.dismiss()
            cancel.invoke()
        }
        noInternetConnectionDialog.dialogTTTwoBRightButton.setOnClickListener {
            noInternetConnectionDialog.dismiss()
            tryAgain.invoke()
        }
        noInternetConnectionDialog.show()
    }

    /**
     * Opens the promo dialog only while a network is connected. Otherwise it shows the no-internet
     * prompt, where "try again" calls showPromoCodeDialog again so the connection check repeats,
     * and "cancel" does nothing.
     */
    override fun showPromoCodeDialog(text: String) {
        if (isNetworkConnected(this))
            createEnterInviteCodeDialog(text)
        else
            showNoInternetDialog({
                showPromoCodeDialog()
            }, {})
    }

    /**
     * Created on first use and shared by all the promo-dialog overrides below. Their views exist
     * only after createEnterInviteCodeDialog has set the content view, so those methods rely on
     * that call having happened first.
     */
    private val enterInviteCodeDialog: Dialog by lazy { Dialog(this, R.style.dialogStyle) }

    /**
     * Each call inflates the layout again, places the dialog full-width at the bottom of the
     * screen, and fills in the given code. It then forwards every click, text change and keyboard
     * action to the presenter, which decides the dialog's state through the overrides below.
     */
    private fun createEnterInviteCodeDialog(promo: String) {
        enterInviteCodeDialog.setContentView(R.layout.dialog_promo_code)
        enterInviteCodeDialog.window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)

        val window = enterInviteCodeDialog.window
        val wlp = window.attributes
        wlp.gravity = Gravity.BOTTOM
        window.attributes = wlp

        enterInviteCodeDialog.dialogEditTextEt.setText(promo)
        // Apply starts out disabled. The presenter enables it through
        // enablePromoCodeDialogApplyButton once the input is acceptable.
        enterInviteCodeDialog.dialogEditTextRightButton.isEnabled = false
        enterInviteCodeDialog.dialogEditTextLeftButton.setOnClickListener { mainPresenter.onPromoCodeCancelClick() }
        enterInviteCodeDialog.dialogEditTextRightButton.setOnClickListener { mainPresenter.onPromoCodeApplyClick() }
        enterInviteCodeDialog.dialogEditTextEt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) { }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) { }

            override fun afterTextChanged(s: Editable) {
                mainPresenter.onPromoCodeDialogInputTextChanged(s)
            }
        })

        enterInviteCodeDialog.emailEt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) { }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) { }

            override fun afterTextChanged(s: Editable) {
                mainPresenter.onPromoCodeDialogEmailChanged(s)
            }
        })

        // A DONE action is reported to the presenter and consumed. SEND is consumed without any
        // other effect. Any other action returns false, so the default editor handling runs.
        enterInviteCodeDialog.dialogEditTextEt.setOnEditorActionListener(object: TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    mainPresenter.onKeyboardDoneClick()
                    return true
                }
                return actionId == EditorInfo.IME_ACTION_SEND
            }
        })

        enterInviteCodeDialog.emailEt.setOnEditorActionListener(object: TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    mainPresenter.onKeyboardDoneClick()
                    return true
                }
                return actionId == EditorInfo.IME_ACTION_SEND
            }
        })

        enterInviteCodeDialog.promoCodeDoneButton.setOnClickListener { mainPresenter.onPromoCodeDoneButtonClick() }
        // While the code field has focus, the dialog's window asks for the soft keyboard to stay
        // visible.
        enterInviteCodeDialog.dialogEditTextEt.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) { enterInviteCodeDialog.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE) }
        }

        enterInviteCodeDialog.promoCodeClearIv.setOnClickListener { mainPresenter.onPromoCodeClearButtonClick() }

        // Focus is requested after show(), because the view must be attached to a shown window.
        // This triggers the focus listener above.
        enterInviteCodeDialog.show()
        enterInviteCodeDialog.dialogEditTextEt.requestFocus()

    }

    override fun requestPromoDialogEmailFocus() {
        enterInviteCodeDialog.emailEt.requestFocus()
    }

    /**
     * The promo-dialog accessors below read or change single views of enterInviteCodeDialog, so
     * that the presenter keeps all of the state logic.
     */
    override fun isPromoCodeDialogCloseAndApplyButtonsVisible():Boolean = enterInviteCodeDialog.closeApplyConstr.isVisible()

    override fun setPromoCodeDialogDoneVisibility(visible:Boolean) {
        if (visible) enterInviteCodeDialog.promoCodeDoneConstr.visible() else enterInviteCodeDialog.promoCodeDoneConstr.gone()
    }

    override fun isPromoCodeDialogVisible():Boolean  = enterInviteCodeDialog.isShowing

    override fun isPromoCodeDialogDoneButtonVisible():Boolean = enterInviteCodeDialog.promoCodeDoneConstr.isVisible()

    override fun setPromoDialogPromoTextCursorVisible(visible:Boolean) = enterInviteCodeDialog.dialogEditTextEt.let { it.isCursorVisible = visible }

    override fun setPromoDialogEmailCursorVisible(visible:Boolean) = enterInviteCodeDialog.emailEt.let { it.isCursorVisible = visible }

    override fun isPromoDialogPromoTextCursorVisible():Boolean = enterInviteCodeDialog.dialogEditTextEt.isCursorVisible

    override fun isPromoDialogEmailCursorVisible():Boolean = enterInviteCodeDialog.emailEt.isCursorVisible

    override fun isPromoDialogEmailVisible():Boolean = enterInviteCodeDialog.emailConstr.isVisible()

    override fun getPromoDialogEmailText():String = enterInviteCodeDialog.emailEt.text.toString()

    /**
     * Hiding uses invisible() rather than gone(), so the error line keeps its space in the layout
     * while empty.
     */
    override fun setPromoDialogEmailErrorVisible(visible:Boolean) {
        if (visible) enterInviteCodeDialog.emailRulesTv.visible() else enterInviteCodeDialog.emailRulesTv.invisible()
    }

    override fun setPromoDialogEmailCheckVisible(visible:Boolean) {
        if (visible) enterInviteCodeDialog.emailCheckIv.visible() else enterInviteCodeDialog.emailCheckIv.gone()
    }

    override fun setPromoDialogInputTextColor(color: Int) = enterInviteCodeDialog.dialogEditTextEt.setTextColor(ContextCompat.getColor(this, color))

    override fun setPromoDialogEmailTextColor(color: Int) = enterInviteCodeDialog.emailEt.setTextColor(ContextCompat.getColor(this, color))

    /**
     * The value given here is passed to setImageResource, so it must be a drawable resource id.
     */
    override fun setPromoDialogInputUnderLineColor(color: Int) = enterInviteCodeDialog.promoCodeUnderLineView.setImageResource(color)

    override fun setPromoDialogEmailUnderLineColor(color: Int) = enterInviteCodeDialog.emailUnderLineView.setImageResource(color)


    /**
     * Sets the text and shows it. A null text clears the label while still making it visible.
     */
    override fun showPromoDialogEnterInviteCodeError(text: String?) {
        enterInviteCodeDialog.promoCodeRulesTv.text = text
        enterInviteCodeDialog.promoCodeRulesTv.visible()
    }

    override fun setPromoDialogEmailErrorText(text: String?) {
        enterInviteCodeDialog.emailRulesTv.text = text
        enterInviteCodeDialog.emailRulesTv.visible()
    }

    override fun setPromoDialogUnderLineTextColor(color: Int) = enterInviteCodeDialog.promoCodeRulesTv.setTextColor(ContextCompat.getColor(this, color))

    override fun setPromoDialogEmailUnderLineTextColor(color: Int) = enterInviteCodeDialog.emailRulesTv.setTextColor(ContextCompat.getColor(this, color))

    /**
     * Disables apply without changing the visibility of the buttons.
     */
    override fun disablePromoDialogRightButton() {
        enterInviteCodeDialog.dialogEditTextRightButton.isEnabled = false
    }

    override fun dismissPromoCodeDialog() {
        enterInviteCodeDialog.dismiss()
    }

    /**
     * The presenter reads the loading state back from this view's visibility through
     * isPromoDialogInLoadingState.
     */
    override fun showPromoDialogLoading() = enterInviteCodeDialog.promoCodeProgressConstr.visible()

    override fun hidePromoDialogCloseAndApplyButtons() = enterInviteCodeDialog.closeApplyConstr.gone()

    override fun setPromoCodeDialogCancelAndApplyButtonsVisibility(visible:Boolean) { if (visible) { enterInviteCodeDialog.closeApplyConstr.visible() } else { enterInviteCodeDialog.closeApplyConstr.gone() } }

    override fun isPromoDialogInLoadingState():Boolean = enterInviteCodeDialog.promoCodeProgressConstr.isVisible()

    override fun hidePromoDialogLoading() = enterInviteCodeDialog.promoCodeProgressConstr.gone()

    override fun showPromoDialogCancelAndApplyButtons() = enterInviteCodeDialog.closeApplyConstr.visible()

    override fun enablePromoCodeDialogApplyButton(enabled:Boolean) { enterInviteCodeDialog.dialogEditTextRightButton.isEnabled = enabled }

    override fun setPromoCodeDialogCodeText(currentPromo:String) { enterInviteCodeDialog.dialogEditTextEt.setText(currentPromo) }

    override fun setPromoDialogEmailText(text:String) { enterInviteCodeDialog.emailEt.setText(text) }

    override fun getPromoCodeDialogCodeText():String = enterInviteCodeDialog.dialogEditTextEt.text.toString()

    override fun showPromoCodeDialogDoneLayout() = enterInviteCodeDialog.promoCodeDoneConstr.visible()

    override fun setPromoCodeDialogInputTitleVisible(visible: Boolean) { if (visible) { enterInviteCodeDialog.promoCodeInputTitle.visible() } else { enterInviteCodeDialog.promoCodeInputTitle.gone() } }

    override fun setPromoCodeDialogEmailBlockVisibility(visible: Boolean) { if (visible) { enterInviteCodeDialog.emailConstr.visible() } else { enterInviteCodeDialog.emailConstr.gone() } }

    override fun setPromoCodeDialogErrorColor(color:Int) { enterInviteCodeDialog.promoCodeRulesTv.setTextColor(ContextCompat.getColor(this, color)) }

    override fun setPromoCodeDialogInputSelection(length:Int) { enterInviteCodeDialog.dialogEditTextEt.setSelection(length) }

    /**
     * Uses invisible() for the same reason as the email error, so the code field does not shift
     * when the error clears.
     */
    override fun hidePromoCodeDialogCodeError() { enterInviteCodeDialog.promoCodeRulesTv.invisible() }

    /**
     * The value is a font resource id that ResourcesCompat loads before it is set as the typeface.
     */
    override fun setPromoDialogInputFontFamily(fontFamily:Int) { enterInviteCodeDialog.dialogEditTextEt.typeface = ResourcesCompat.getFont(this, fontFamily) }

    override fun setPromoDialogEmailTextFontFamily(font:Int) { enterInviteCodeDialog.emailEt.typeface = ResourcesCompat.getFont(this, font) }

    override fun setPromoCodeDialogCheckVisible(visible: Boolean) { if (visible) { enterInviteCodeDialog.promoCodeCheckIv.visible() } else { enterInviteCodeDialog.promoCodeCheckIv.gone() } }

    override fun setPromoDialogEmailTitleVisible(visible: Boolean) { if (visible) { enterInviteCodeDialog.emailTitleTv.visible() } else { enterInviteCodeDialog.emailTitleTv.gone() } }

    override fun setPromoCodeDialogClearButtonVisible(visible:Boolean) { if (visible) { enterInviteCodeDialog.promoCodeClearIv.visible() } else { enterInviteCodeDialog.promoCodeClearIv
            .gone() } }


    /**
     * A new dialog is built for each call. Tapping anywhere on its layout dismisses it.
     */
    override fun showInvalidCodeDialog() {
        val invalidCodeDialog = Dialog(this, R.style.dialogStyle)
        invalidCodeDialog.setContentView(R.layout.dialog_one_text)
        invalidCodeDialog.window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT)
        invalidCodeDialog.dialogOneTextTv.text = getString(R.string.this_code_is_invalid)
        invalidCodeDialog.dialogOneTextLayout.setOnClickListener { invalidCodeDialog.dismiss() }
        invalidCodeDialog.show()
    }

    /**
     * The percentage comes from the handbook discount through toInt(). When the handbook or its
     * discount is missing, the text falls back to "10% ".
     */
    override fun showCongratulationsDialog() {
        val congratulationsDialog = Dialog(this, R.style.dialogStyle)
        congratulationsDialog.setContentView(R.layout.dialog_ttb)
        congratulationsDialog.window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT)
        congratulationsDialog.dialogTTBTitle.text = getString(R.string.congratulations)
        val discount = userData.getSettingsHandbook()?.content?.discount
        val message = StringBuilder()
        message.append(getString(R.string.you_got)).append(" ")
        message.append(if (discount != null) {
            "${discount.toInt()}% "
        } else {
            "10% "
        })

        message.append(getString(R.string.to_your_order))
        congratulationsDialog.dialogTTBText.text = message
        congratulationsDialog.dialogTTBButton.text = getString(R.string.got_it)
        congratulationsDialog.dialogTTBButton.setOnClickListener { congratulationsDialog.dismiss() }
        congratulationsDialog.show()
    }

    /**
     * A new single-text dialog is built for each call, with no click listener attached.
     */
    override fun showNotificationDialog(text: String) {
        val notificationDialog = Dialog(this, R.style.dialogStyle)
        notificationDialog.setContentView(R.layout.dialog_one_text)
        notificationDialog.window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT)
        notificationDialog.dialogOneTextTv.text = text
        notificationDialog.show()
    }

    /**
     * A general dialog with a title, a message and one button, where the button only dismisses it.
     */
    override fun showNotificationOneButtonDialog(message: String, title: String, buttonText: String) {
        val notificationDialog = Dialog(this, R.style.dialogStyle)
        notificationDialog.setContentView(R.layout.dialog_ttb)
        notificationDialog.window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT)
        notificationDialog.dialogTTBTitle.text = title
        notificationDialog.dialogTTBText.text = message
        notificationDialog.dialogTTBButton.text = buttonText
        notificationDialog.dialogTTBButton.setOnClickListener { notificationDialog.dismiss() }
        notificationDialog.show()
    }

    /**
     * Records the analytics event before showing a one-button warning about a low-resolution
     * photo.
     */
    fun showQualityWarningDialog() {
        ddnaUtil.recordQualityWarningPopupShownEvent()
        val qualityWarningDialog = Dialog(this@MainActivity, R.style.dialogStyle)
        qualityWarningDialog.setContentView(R.layout.dialog_ttb)
        qualityWarningDialog.window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT)
        qualityWarningDialog.dialogTTBTitle.text = getString(R.string.quality_warning)
        qualityWarningDialog.dialogTTBText.text = getString(R.string.this_photo_has_low_resolution)
        qualityWarningDialog.dialogTTBButton.text = getString(R.string.close)
        qualityWarningDialog.dialogTTBButton.setOnClickListener { qualityWarningDialog.dismiss() }
        qualityWarningDialog.show()
    }

    /**
     * Shows the full-screen loader without any titles and turns back presses off until
     * hideLoadingBlock runs.
     */
    override fun showLoadingBlock() {
        isBackPressEnabled = false
        mainLoadingBlock?.visible()
        mainLoadingIv?.show()
        mainLoadingIv?.visible()
        mainLoadingTopTitleTv?.gone()
        mainLoadingBottomTitleTv?.gone()

    }

    /**
     * Each title is shown only when its text is non-null and non-empty. Otherwise that line is
     * hidden, so a loader shown earlier with text does not keep stale titles.
     */
    override fun showLoadingBlock(topText: String?, botText: String?) {
        isBackPressEnabled = false
        mainLoadingBlock?.visible()
        mainLoadingIv?.show()
        mainLoadingIv?.visible()
        if (!topText.isNullOrEmpty()) {
            mainLoadingTopTitleTv?.text = topText
            mainLoadingTopTitleTv?.visible()
        } else {
            mainLoadingTopTitleTv?.gone()
        }

        if (!botText.isNullOrEmpty()) {
            mainLoadingBottomTitleTv?.text = botText
            mainLoadingBottomTitleTv?.visible()
        } else {
            mainLoadingBottomTitleTv?.gone()
        }

    }

    /**
     * Turns back presses on again and hides the titles, the animation and the block, stopping the
     * animation before the block is hidden.
     */
    override fun hideLoadingBlock() {
        isBackPressEnabled = true
        mainLoadingTopTitleTv?.gone()
        mainLoadingBottomTitleTv?.gone()
        mainLoadingIv?.hide()
        mainLoadingBlock?.gone()
    }

    /**
     * Turns back presses off and shows the upload overlay with the given message. A null progress
     * leaves the logo's previous progress as it is.
     */
    fun showPhotosLoadingBlock(message: String, progress: Int?) {
        isBackPressEnabled = false
        photosLoadingBlock?.visible()
        uploadingCountTv.text = message

        progress?.let {
            loadingLogoView?.setProgress(it)
        }
    }

    /**
     * Turns back presses off while the card check is shown. hideCheckingCreditCardBlock turns them
     * back on.
     */
    fun showCheckingCreditCardBlock() {
        isBackPressEnabled = false
        checkingCreditCardBlock.visible()
    }

    fun hideCheckingCreditCardBlock() {
        isBackPressEnabled = true
        checkingCreditCardBlock.gone()
    }

    /**
     * Turns back presses off and shows the upload error block. The try-again listener is replaced
     * on every call, and the block stays until hidePhotosLoadingErrorBlock is called.
     */
    fun showTryAgainDialog(title: String?, message: String?, onTryAgain: () -> Unit) {
        isBackPressEnabled = false
        uploadingErrorTv.text = title
        uploadingErrorMessageTv.text = message
        photosLoadingErrorBlock?.visible()
        loadingErrorTryAgainButton.setOnClickListener { onTryAgain.invoke() }
    }

    fun hidePhotosLoadingErrorBlock() {
        isBackPressEnabled = true
        photosLoadingErrorBlock?.gone()
    }

    fun hidePhotosLoadingBlock() {
        isBackPressEnabled = true
        photosLoadingBlock?.gone()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        val data: Uri?= intent?.data
        if (data != null && data.getQuery() != null)
        {
            val domain= data.getHost()
            val clientSecret=data.getQueryParameter("client_secret")
            val returnedSource=data.getQueryParameter("source")
        }
    }

    /**
     * A package: URI built from this app's package name opens this app's details page in system
     * settings.
     */
    fun openAppSystemSettings() {
        val intent = Intent()
        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        val uri = Uri.fromParts("package", packageName, null)
        intent.data = uri
        startActivity(intent)
    }

    /** Starts the Facebook login for the user's photos; its answer reaches callback through onActivityResult. */
    fun facebookLogin(callback: FacebookCallback<LoginResult>) {
        // LoginManager is a singleton, so each call registers the given callback on the activity's
        // callbackManager. This requires onCreate to have created it.
        LoginManager.getInstance().registerCallback(callbackManager, callback)
        LoginManager.getInstance().logInWithReadPermissions(this, listOf("user_photos"))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Passes the result on to the Facebook SDK, which delivers it to the callback registered
        // in facebookLogin.
        callbackManager?.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Registers the keyboard listener on every resume; onPause removes it again.
     */
    override fun onResume() {
        super.onResume()
        registerKeyboardListener()
    }

    override fun onPause() {
        super.onPause()
        keyboardEventListener.unregister()
    }

    /**
     * Only the keyboard closing is reported, as onKeyboardDown. Opening events are ignored.
     */
    private fun registerKeyboardListener() {
        keyboardEventListener = KeyboardVisibilityEvent.registerEventListener(this,
                object : KeyboardVisibilityEventListener {
                    override fun onVisibilityChanged(isOpen: Boolean) {
                        if (!isOpen) {
                            Timber.d("onKeyboard down main")
                            mainPresenter.onKeyboardDown()
                        }
                    }
                })
    }

    /**
     * The presenter is told after the superclass has torn the activity down.
     */
    override fun onDestroy() {
        super.onDestroy()
        mainPresenter.onDestroy()
    }

    /**
     * Forwards to the same presenter method as the clear icon inside the promo dialog.
     */
    fun promoCodeClearClick()    { mainPresenter.onPromoCodeClearButtonClick() }

}
