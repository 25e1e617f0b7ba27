/*
 * Invite-code screen calls: a discount list that may be given null, the toolbar, three invite-code
 * states, a loading block, and dialogs with retry and cancel callbacks.
 */
package com.eldetra.mvp.views.fragments

import com.eldetra.model.beans.invitecode.Discount

interface FreeWallpicsView {
    fun initDiscountList(discounts: ArrayList<Discount>?)
    fun updateDiscountsFriendList()
    fun initToolBar()
    fun changeToInviteCodeSuccessfullyApplied()
    fun changeToInviteCodeSuccessfullyUsed()
    fun changeToDoYouHaveInviteCode()
    fun showLoadingBlock()
    fun stopLoadingBlock()
    fun showNoInternetDialog(tryAgain: () -> Unit, cancel: () -> Unit)
    fun showNotificationOneButtonDialog(message: String?, title: String, buttonText: String)
}
