/*
 * Runs the invite-code and friends' discounts screen. onViewCreated creates an
 * InviteCodeStatusSubscription whose three callbacks redraw the invite-code layout; the third
 * callback also reloads the friends' discounts from the server. Loaded discounts are written to
 * the database and copied into the list that the view's adapter holds. Claiming a discount saves
 * the returned active code, passes it to ddnaUtil and reloads the list. onViewCreated must run
 * before onResume, because only it creates the subscription. Both request streams join
 * compositeDisposable, which onPause clears.
 */
package com.eldetra.mvp.presenters.fragments

import android.content.Context
import com.eldetra.R
import com.eldetra.extensions.isNetworkConnected
import com.eldetra.model.DiscountManager
import com.eldetra.model.UserData
import com.eldetra.model.beans.invitecode.Discount
import com.eldetra.model.beans.invitecode.DiscountFromFriendsRequest
import com.eldetra.model.beans.invitecode.DiscountFromFriendsResponse
import com.eldetra.model.beans.invitecode.UseDiscountFromFriendResponse
import com.eldetra.model.beans.invitecode.UseFriendDiscountRequest
import com.eldetra.model.database.AppDataBase
import com.eldetra.model.database.entities.FriendDiscount
import com.eldetra.mvp.views.fragments.FreeWallpicsView
import com.eldetra.rest.RestApi
import com.eldetra.utils.ImagesSelect
import com.eldetra.utils.SharedPreferencesUtil
import com.eldetra.utils.ddna.DdnaUtil
import com.eldetra.utils.rx.subscriptions.InviteCodeStatusSubscription
import com.google.gson.Gson
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

class FreeWallpicsPresenterImpl @Inject constructor(private val view: FreeWallpicsView) : FreeWallpicsPresenter {
    @Inject
    lateinit var sharedPreferencesUtil: SharedPreferencesUtil
    @Inject
    lateinit var userData: UserData
    @Inject
    lateinit var api: RestApi
    @Inject
    lateinit var gson: Gson
    @Inject
    lateinit var context: Context
    @Inject
    lateinit var db: AppDataBase
    @Inject
    lateinit var discountManager: DiscountManager
    @Inject
    lateinit var ddnaUtil: DdnaUtil

    private val compositeDisposable = CompositeDisposable()
    private var inviteCodeStatusSubscription: InviteCodeStatusSubscription? = null

    /**
     * The list the adapter shows; it is refilled in place and the adapter is then notified.
     */
    private val discounts = ArrayList<Discount>()

    override fun onViewCreated() {
        view.initToolBar()
        // All three callbacks refresh the layout, and only the third also fetches discounts; which
        // status each callback stands for is decided inside InviteCodeStatusSubscription.
        inviteCodeStatusSubscription = InviteCodeStatusSubscription(
                sharedPreferencesUtil,
                { updateInviteCodeLayout() },
                { updateInviteCodeLayout() },
                { updateInviteCodeLayout(); getDiscountsFromFriends() })
        view.initDiscountList(discounts)
    }

    /** The subscription reports the stored code at once, which loads the friends' discounts. */
    override fun onResume() {
        // Does nothing if onViewCreated has not run yet, because the subscription is still null.
        inviteCodeStatusSubscription?.subscribe()
    }

    /**
     * A code with its discount on is applied; a code whose discount is off was used by an order;
     * without a code the user is asked for one.
     */
    private fun updateInviteCodeLayout() {
        when {
            // Order matters: an active discount status wins even when an applied code is also
            // stored.
            userData.getInviteCodeDiscountStatus() -> view.changeToInviteCodeSuccessfullyApplied()
            !userData.getAppliedDiscountCode().isNullOrEmpty() -> view.changeToInviteCodeSuccessfullyUsed()
            else -> view.changeToDoYouHaveInviteCode()
        }
    }

    override fun onPause() {
        // Clearing cancels any running request, so a pending response never updates a paused view;
        // clear keeps the composite usable after the next resume.
        compositeDisposable.clear()
        inviteCodeStatusSubscription?.dispose()
    }

    /**
     * Friends' discounts come from the server and are also stored in the database, as after
     * removing a code.
     */
    private fun getDiscountsFromFriends() {
        // Without a session id nothing is loaded and the loading block is never shown.
        val sid = userData.getUserSId() ?: return
        view.showLoadingBlock()
        // map runs on the io scheduler, so parsing and the database writes stay off the main
        // thread. An unsuccessful response throws there with the server's message and ends in
        // onRequestError.
        val disposable = api.getDiscountFromFriends(DiscountFromFriendsRequest(sid))
                .subscribeOn(Schedulers.io())
                .map { response ->
                    if (!response.success) throw Exception(response.error?.message)
                    // A missing discounts list counts as empty, which leaves the stored discounts
                    // empty as well.
                    val friendsDiscounts = gson.fromJson(response.data, DiscountFromFriendsResponse::class.java).discounts
                            ?: ArrayList()
                    // deleteAll followed by insertAll replaces the stored set with exactly the
                    // server's list.
                    db.friendDiscountDAO().deleteAll()
                    db.friendDiscountDAO().insertAll(friendsDiscounts.map { FriendDiscount(it.hashID!!, it.name, it.isUsed) })
                    friendsDiscounts
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ friendsDiscounts ->
                    view.stopLoadingBlock()
                    discounts.clear()
                    discounts.addAll(friendsDiscounts)
                    view.updateDiscountsFriendList()
                }, { onRequestError(it) { getDiscountsFromFriends() } })
        compositeDisposable.add(disposable)
    }

    /**
     * A claimed discount becomes the active code; the invite-code layouts follow it through the
     * invite code status subscription.
     */
    override fun onClaimButtonClick(discountId: String) {
        val sid = userData.getUserSId() ?: return
        view.showLoadingBlock()
        val disposable = api.useDiscountFromFriend(UseFriendDiscountRequest(sid, discountId))
                .subscribeOn(Schedulers.io())
                .map { response ->
                    if (!response.success) throw Exception(response.error?.message)
                    gson.fromJson(response.data, UseDiscountFromFriendResponse::class.java)
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ useDiscountResponse ->
                    view.stopLoadingBlock()
                    // Without an activeCode nothing is saved or recorded, yet the success dialog
                    // still shows.
                    useDiscountResponse.activeCode?.let {
                        discountManager.saveDiscount(it)
                        ddnaUtil.recordInviteCodeEnteredEvent(it)
                    }
                    ImagesSelect.selectedImages.notifyS()
                    view.showNotificationOneButtonDialog(discountManager.getDiscountDescription(),
                            context.getString(R.string.congratulations), context.getString(R.string.ok))
                    // The list is fetched again after a claim, so it reflects the server's state
                    // afterwards.
                    getDiscountsFromFriends()
                }, { onRequestError(it) { onClaimButtonClick(discountId) } })
        compositeDisposable.add(disposable)
    }

    private fun onRequestError(error: Throwable, tryAgain: () -> Unit) {
        view.stopLoadingBlock()
        // An offline failure offers a retry. Any other failure shows only the error message, or
        // the generic text when there is none, with no retry.
        if (!isNetworkConnected(context)) {
            view.showNoInternetDialog(tryAgain, {})
        } else {
            view.showNotificationOneButtonDialog(error.message ?: context.getString(R.string.error_general),
                    context.getString(R.string.notice), context.getString(R.string.ok))
        }
    }
}
