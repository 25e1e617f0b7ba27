package com.eldetra.ui.fragments

import android.Manifest
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.support.v4.view.GravityCompat
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView

import com.eldetra.R
import com.eldetra.extensions.appsFlyerPhotoAdded
import com.eldetra.extensions.inflate
import com.eldetra.extensions.visible
import com.eldetra.model.UserData
import com.eldetra.ui.activities.MainActivity
import com.eldetra.ui.adapters.main.MainContentAdapter
import com.eldetra.ui.fragments.base.MvpFragment
import com.eldetra.ui.views.BillingButton
import com.eldetra.utils.SharedPreferencesUtil
import com.eldetra.utils.ddna.DdnaUtil
import com.eldetra.utils.rx.subscriptions.InviteCodeStatusSubscription

import javax.inject.Inject

class MainFragment : MvpFragment() {

    @Inject lateinit var ddnaUtil: DdnaUtil
    @Inject lateinit var sharedPreferencesUtil: SharedPreferencesUtil
    @Inject lateinit var userData: UserData

    private var mainActivity: MainActivity? = null
    private var inviteCodeStatusSubscription: InviteCodeStatusSubscription? = null

    /** Main content adapter */
    private var mainContentAdapter: MainContentAdapter? = null
    /** LinearLayout manager */
    private lateinit var linearLayoutManager: LinearLayoutManager

    /** On create view */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // With a null container no view is returned, so onViewCreated is not called.
        return container?.inflate(R.layout.fragment_main)
    }

    /** On view created */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Throws ClassCastException if the fragment is hosted by any other activity.
        mainActivity = activity as MainActivity

        /** Init toolbar in main fragment */
        initToolbar()
        /** Init buttons in main fragment */
        initButtons()
        /** Init recycler view in main fragment */
        initRecyclerView()
        // Refresh the adapter item at position 5 whenever the invite code status changes
        inviteCodeStatusSubscription = InviteCodeStatusSubscription(sharedPreferencesUtil, {
            // Position 5 is hard-coded, and all three callbacks refresh that one row. If the
            // adapter's item order changes, this index must change too.
            mainContentAdapter?.notifyItemChanged(5)
        }, {
            mainContentAdapter?.notifyItemChanged(5)
        }, {
            mainContentAdapter?.notifyItemChanged(5)
        })
        // Show 'Your invite code' dialog
        if (arguments != null && arguments!!.getBoolean("show")) {
            showYourInviteCodeDialog()
            // Clearing the arguments keeps the dialog from showing again when this fragment's view
            // is recreated with the same arguments bundle.
            arguments?.clear()
        }
    }

    /** Toolbar initialization */
    override fun initToolbar() {
        /** Procedure of calling extended toolbar */
        mainActivity?.initToolbar(0)

        /** Show free wallpics item in navigation view */
        mainActivity?.navViewFreeWallPics?.visible()

        /** Set side menu opener click listener */
        mainActivity?.findViewById<ConstraintLayout>(R.id.toolbarSideMenuBlock)?.setOnClickListener {
            /** Open navDrawer */
            mainActivity?.navDrawer?.openDrawer(GravityCompat.END)
        }
        /** Set logo click listener */
        mainActivity?.findViewById<ConstraintLayout>(R.id.toolbarLogoBlock)?.setOnClickListener(ToolbarLogoClickListener(this))
    }

    /** Buttons initialization */
    private fun initButtons() {
        // view is non-null here only because this runs from onViewCreated.
        view!!.findViewById<BillingButton>(R.id.confirmAndPayBtn).setOnClickListener {
            ddnaUtil.recordCreateWallpicsPressedEvent()
            /** Creates AppsFlyer event when adding new wallpics */
            context?.let { appsFlyerPhotoAdded(it) }
            // Before Android M, storage permission is granted at install, so no runtime check is
            // needed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Once a denial has been stored, later presses go straight to photo selection
                // without asking again. A later grant clears the flag.
                if(checkPermission() || userData.getPermissionStorageDeny())
                    mainActivity?.startChoosePhotosFragment()
                else requestPermission()
            } else mainActivity?.startChoosePhotosFragment()
        }
    }

    /** Recycler view initialization */
    private fun initRecyclerView() {
        linearLayoutManager = LinearLayoutManager(mainActivity, LinearLayoutManager.VERTICAL, false)
        view!!.findViewById<RecyclerView>(R.id.mainFragmentRecyclerView).layoutManager = linearLayoutManager
        mainContentAdapter = MainContentAdapter({
    /** Listener for click on faq */
            mainActivity?.startFaqFragment()
        }, {
            /** Listener for 'See all' clicking */
            mainActivity?.startClientWallpicsFragment(it)
        }, {
            /** Listener for rating button clicking */
            /** Rating button listener */
            val appPackageName = mainActivity?.packageName // Getting application package name, as defined in manifest
            try { // Getting application url
                // The market scheme opens the Play Store app. Without an app that handles it, the
                // fallback opens the same page in a browser.
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$appPackageName")))
            } catch (anfe: ActivityNotFoundException) { // If there is no Google Play on device
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$appPackageName")))
            }
        }, {
            /** Listener for clicking to free wallpics button */
            mainActivity?.startFreeWallpicsFragment()
        }, {
            /** Listener for sharing invite code */
            mainActivity?.shareInviteCode(it)
        },{
            /** Clicking on the block with 'ENTER CODE' caption lets the ability to enter promocode */
            mainActivity?.showPromoCodeDialog()
        }, {
            /** Clicking on the block with how to use video */
            mainActivity?.startVideoActivity()
        }, userData)
        view!!.findViewById<RecyclerView>(R.id.mainFragmentRecyclerView).adapter = mainContentAdapter
        // The RecyclerView's size does not depend on its content, so item changes skip a full
        // relayout.
        view!!.findViewById<RecyclerView>(R.id.mainFragmentRecyclerView).setHasFixedSize(true)
    }

    /** Dialog window showing the user's invite code. */
    private fun showYourInviteCodeDialog() {/** Creating dialog window */
        // A new dialog is built on every call and no reference to it is kept.
        val dialog = Dialog(context, R.style.dialogStyle)
        dialog.setContentView(R.layout.dialog_invite_code)
        /** Dialog size */
        dialog.window!!.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT)
        /** Setup invite code */
        dialog.findViewById<TextView>(R.id.dialogInviteCodeBlockTv).text = userData.getInviteCode()
        /** Set listener for left button onto dialog window */
        dialog.findViewById<TextView>(R.id.dialogInviteCodeLeftButton).setOnClickListener(InviteCodeDialogLeftClickListener(dialog))
        /** Set listener for right button onto dialog window */
        dialog.findViewById<TextView>(R.id.dialogInviteCodeRightButton).setOnClickListener {
            dialog.dismiss()
            /** Start fragment with free wallpics */
            mainActivity?.startFreeWallpicsFragment()
        }
        /** Set block with invite code listener */
        dialog.findViewById<ConstraintLayout>(R.id.dialogInviteCodeBlock).setOnClickListener {
            /** Start share invite code intent */
            userData.getInviteCode()?.let { it1 -> mainActivity?.shareInviteCode(it1) }
        }
        /** Showing dialog window */
        dialog.show()
    }

    /** Dialog window informing the user that a friend used his/her invite code. */
    private fun showYourFriendUsedDialog(notificationId: String) {/** Creating dialog window */
        val dialog = Dialog(context, R.style.dialogStyle)
        dialog.setContentView(R.layout.dialog_ttb)
        /** Dialog size */
        dialog.window!!.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT)
        /** Setup message text */
        dialog.findViewById<TextView>(R.id.dialogTTBTitle).text = getString(R.string.congratulations)
        val discount = userData.getSettingsHandbook()?.content?.discount
        val dialogMessage = StringBuilder().apply {
            append(getString(R.string.your_friend_used))
            append(" ")
            // Falls back to 10 when there is no settings handbook or no discount. For example, a
            // discount of 15 gives "your_friend_used 15% off_your_order".
            append(discount?.let { "$it% " } ?: "10% ")
            append(getString(R.string.off_your_order))
        }
        dialog.findViewById<AppCompatTextView>(R.id.dialogTTBText).text = dialogMessage
        dialog.findViewById<TextView>(R.id.dialogTTBButton).text = getString(R.string.got_it)
        /** Close dialog window on click event */
        dialog.findViewById<TextView>(R.id.dialogTTBButton).setOnClickListener {
            // Only this button sends the confirmation. Closing the dialog any other way leaves the
            // notification unconfirmed.
            mainActivity?.mainPresenter?.sendNotificationConfirm(notificationId)
            dialog.dismiss()
        }
        /** Showing dialog window */
        dialog.show()
    }

    /** Checking foe storage permission */
    private fun checkPermission(): Boolean {
        val result = mainActivity?.let {
            ContextCompat.checkSelfPermission(it, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }
        // Null means there is no activity yet and counts as not granted. A value of 0 is
        // PackageManager.PERMISSION_GRANTED.
        return result != null && result==0
    }

    /** Request write external storage permission */
    private fun requestPermission() {
        // Fragment.requestPermissions only exists from API 23, hence the guard even though the
        // caller already checks the version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            @Suppress("DEPRECATION")
            requestPermissions(
                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                PERMISSION_REQUEST_CODE
            )
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        when (requestCode) {
            // Both outcomes open photo selection; only the stored deny flag differs. An empty
            // result array means the request was cancelled and counts as a denial.
            PERMISSION_REQUEST_CODE -> when(grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                true -> {
                    mainActivity?.startChoosePhotosFragment()
                    userData.savePermissionStorageDeny(false)
                } false -> {
                    mainActivity?.startChoosePhotosFragment()
                    userData.savePermissionStorageDeny(true)
                }
            }
        }
    }

    /** Show dialog informing the user that friend used his/her code */
    private fun checkFriendUsedNotification() {
        val friendUsedCode = userData.getFriendUsedCodeNotification()
        // This runs on every onResume, so the dialog shows each time a notification id is still
        // returned.
        if(friendUsedCode != null) showYourFriendUsedDialog(friendUsedCode)
    }

    override fun onResume() {
        super.onResume()

        /** Enable navigation drawer */
        mainActivity?.setDrawerEnabled(true)
        // Subscribed in onResume and disposed in onPause, so the adapter is only refreshed while
        // the fragment is in the foreground. Keep the two calls paired.
        inviteCodeStatusSubscription?.subscribe()
        /** Show dialog informing the user that friend used his/her code */
        checkFriendUsedNotification()
    }

    override fun onPause() {
        super.onPause()
        inviteCodeStatusSubscription?.dispose()
    }

    companion object {
        /** Given constant for permissions check */
        const val PERMISSION_REQUEST_CODE = 1
    }
}
