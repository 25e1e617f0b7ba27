/*
 * Fills the main list's referral section from the shared UserData every time it is bound, so a
 * rebind picks up a new invite code, discount or applied code. The holder keeps no state of its
 * own; bind resets every listener and routes taps to the callbacks given at construction.
 * onViewRecycled has nothing to release.
 */
package com.eldetra.ui.adapters.main

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import com.eldetra.R
import com.eldetra.extensions.inflate
import com.eldetra.model.UserData
import kotlinx.android.synthetic.main.rv_main_invite.view.*

/**
 * Referral section: the user's invite code (tap to share), the discount it gives, "read more" and
 * the link to enter a friend's code, which shows the applied code once there is one. MainFragment
 * rebinds it when the invite-code status changes.
 */
class MainInviteDelegateAdapter(
        private val userData: UserData,
        private val readMoreClick: () -> Unit,
        private val shareClick: (String) -> Unit,
        private val enterInviteCodeClick: () -> Unit
) : MainDelegateAdapter {

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder = InviteViewHolder(parent)

    override fun onViewRecycled(holder: RecyclerView.ViewHolder?) {

    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, viewType: Int) {
        holder as InviteViewHolder
        holder.bind()
    }

    inner class InviteViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(parent.inflate(R.layout.rv_main_invite)) {

        fun bind() {
            val context = itemView.context
            // Same text and 10% fallback as the invite card of the free wallpics screen.
            val discount = userData.settingsHandbook?.content?.discount ?: 10
            // With discount 15 the text is invite_a_friend, "15% ", off_to_their_first, "15% ",
            // off_too, with spaces between the parts.
            itemView.mainInviteTextTv.text = StringBuilder()
                    .append(context.getString(R.string.invite_a_friend)).append(" ")
                    .append("$discount% ").append(context.getString(R.string.off_to_their_first)).append(" ")
                    .append("$discount% ").append(context.getString(R.string.off_too))

            val code = userData.inviteCode
            // A null code leaves the code view empty.
            itemView.mainInviteCodeTv.text = code
            // The listener captures the code read at this bind; with a null code the tap does
            // nothing until a later bind supplies one.
            itemView.mainInviteCodeBlock.setOnClickListener { code?.let { shareClick(it) } }
            itemView.mainInviteReadMoreTv.setOnClickListener { readMoreClick() }

            // Once a code is applied it is shown instead of the "enter code" link.
            val appliedCode = userData.appliedDiscountCode
            // An empty string counts as no applied code, the same as null.
            if (appliedCode.isNullOrEmpty()) {
                itemView.mainInviteEnterCodeTv.text = context.getString(R.string.enter_code)
                itemView.mainInviteEnterCodeTv.setOnClickListener { enterInviteCodeClick() }
            } else {
                itemView.mainInviteEnterCodeTv.text = appliedCode
                // Removing the listener stops a holder that earlier showed the link from opening
                // code entry over an applied code.
                itemView.mainInviteEnterCodeTv.setOnClickListener(null)
            }
        }
    }
}
