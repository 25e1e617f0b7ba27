/*
 * Shows a single invite card with the user's invite code, two texts built around a discount
 * percentage, and an empty-list message. The card is inflated from the free-wallpics layout. The
 * owning adapter calls onCreateViewHolder and then onBindViewHolder. bind reads userData each time
 * it runs, so the text reflects the current settings when the card is bound. Taps on the code
 * block or the clear icon are passed to the callbacks given at construction.
 */
package com.eldetra.ui.adapters.freewallpics

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import com.eldetra.R
import com.eldetra.extensions.gone
import com.eldetra.extensions.inflate
import com.eldetra.extensions.visible
import com.eldetra.model.UserData
import com.eldetra.model.beans.invitecode.Discount
import kotlinx.android.synthetic.main.fragment_free_wallpics.view.*

class FreeWallpicsInviteAdapter(
        val userData: UserData,
        val context: Context,
        val onShareCode: (String) -> Unit,
        val onClearClick: () -> Unit,
        val discounts: ArrayList<Discount>
) : FreeWallpicsDelegateAdapter {

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast assumes the holder came from this adapter's onCreateViewHolder, so any other
        // holder type throws ClassCastException here.
        holder as ViewHolder
        holder.bind()
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return ViewHolder(parent)
    }

    inner class ViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(parent.inflate(R.layout.fragment_free_wallpics)) {

        fun bind() {

            itemView.freeWallpicsFragmentCodeBlockTv.text = userData.inviteCode
            // The discount is null if the settings handbook or its content is absent, and then the
            // 10% wording is used.
            val discount = userData.settingsHandbook?.content?.discount
            val mainTextStringBuilder = StringBuilder(context.getString(R.string.get)).append(" ")
            // The string is the get text, a space, the percentage with a trailing space, and then
            // the off text. A discount of 15 gives the get text, a space, "15% " and the off text,
            // while null gives "10% " in the same place.
            if (discount != null) mainTextStringBuilder.append("${discount}% ") ?: mainTextStringBuilder.append("10% ") else mainTextStringBuilder.append("10% ")
            mainTextStringBuilder.append(context.getString(R.string.off))
            itemView.freeWallpicsFragmentMainTv.text = mainTextStringBuilder

            val mainCardTextStringBuilder = StringBuilder()
                    .append(context.getString(R.string.invite_a_friend))
                    .append(" ")
            // The same percentage appears twice in the card text, once for the friend's discount
            // here and once again below.
            if (discount != null) mainCardTextStringBuilder.append("${discount}% ") ?: mainCardTextStringBuilder.append("10% ") else mainCardTextStringBuilder.append("10% ")
            mainCardTextStringBuilder.append(context.getString(R.string.off_to_their_first))
            mainCardTextStringBuilder.append(" ")
            if (discount != null) mainCardTextStringBuilder.append("${discount}% ") ?: mainCardTextStringBuilder.append("10% ") else mainCardTextStringBuilder.append("10% ")
            mainCardTextStringBuilder.append(context.getString(R.string.off_too))
            itemView.freeWallpicsCardTv.text = mainCardTextStringBuilder

            // The code that is shared is the one currently shown in the code view, which is the
            // value set at the start of bind.
            itemView.freeWallpicsCodeBlock.setOnClickListener { onShareCode(itemView.freeWallpicsFragmentCodeBlockTv.text.toString()) }
            itemView.freeWallpicsClearIv.setOnClickListener { onClearClick() }

            // The no-invited-friends message is shown only when the discounts list is empty.
            if (discounts.size == 0) {
                itemView.noInvitedFriendsTv.visible()
            } else {
                itemView.noInvitedFriendsTv.gone()
            }

        }
    }
}
