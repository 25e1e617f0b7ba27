/*
 * Drives the free wallpics list through two delegates, keyed by view type in a SparseArrayCompat:
 * position 0 is the invite card and every later position is a friend's discount row. The type from
 * getItemViewType picks the delegate both when a holder is created and when it is bound. The
 * discounts list is shared with the invite delegate and is read by index at bind time, so its
 * contents must be in place before the adapter is notified.
 */
package com.eldetra.ui.adapters.freewallpics

import android.content.Context
import android.support.v4.util.SparseArrayCompat
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import com.eldetra.R
import com.eldetra.extensions.gone
import com.eldetra.extensions.inflate
import com.eldetra.extensions.visible
import com.eldetra.model.UserData
import com.eldetra.model.beans.invitecode.Discount
import kotlinx.android.synthetic.main.rv_friend_discount.view.*

/**
 * Free wallpics list: the invite card first, then one row per friend's discount with its "claim"
 * button. discounts is the list the presenter fills; notifyDataSetChanged shows its changes.
 */
class FreeWallpicsMainAdapter(
        userData: UserData,
        context: Context,
        private val discounts: ArrayList<Discount>,
        onShareCode: (String) -> Unit,
        onClearClick: () -> Unit,
        private val onClaimClick: (String) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // Holds exactly two entries, both put in init; no other view type is ever registered.
    private val delegateAdapters = SparseArrayCompat<FreeWallpicsDelegateAdapter>()

    init {
        delegateAdapters.put(INVITE_ITEM, FreeWallpicsInviteAdapter(userData, context, onShareCode, onClearClick, discounts))
        delegateAdapters.put(FRIEND_ITEM, FriendDiscountAdapter())
    }

    companion object {
        const val INVITE_ITEM = 0
        const val FRIEND_ITEM = 1
    }

    override fun getItemViewType(position: Int): Int = if (position == 0) INVITE_ITEM else FRIEND_ITEM

    // The extra slot is the invite card, so an empty discounts list still shows one item.
    override fun getItemCount(): Int = discounts.size + 1

    // The !! throws for a viewType without a delegate; only INVITE_ITEM and FRIEND_ITEM can come
    // from getItemViewType.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            delegateAdapters.get(viewType)!!.onCreateViewHolder(parent)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Looks the delegate up again from the position; this matches the one that created the
        // holder because getItemViewType depends on the position alone.
        delegateAdapters.get(getItemViewType(position))!!.onBindViewHolder(holder, position)
    }

    /** Rows of the friends' discounts; list position p shows discounts[p - 1]. */
    inner class FriendDiscountAdapter : FreeWallpicsDelegateAdapter {

        override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder = ViewHolder(parent)

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // The cast fails for a holder of another type; the outer adapter only routes
            // FRIEND_ITEM holders here.
            holder as ViewHolder
            holder.bind(discounts[position - 1])
        }

        inner class ViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(parent.inflate(R.layout.rv_friend_discount)) {

            fun bind(discount: Discount) {
                itemView.friendDiscountNameTv.text = discount.name
                if (discount.isUsed) {
                    itemView.friendDiscountClaimButton.gone()
                    itemView.friendDiscountUsedTv.visible()
                    // The listener is removed so a recycled holder that last showed an unused
                    // discount cannot claim this used one.
                    itemView.friendDiscountClaimButton.setOnClickListener(null)
                } else {
                    itemView.friendDiscountUsedTv.gone()
                    itemView.friendDiscountClaimButton.visible()
                    // A discount without a hashID shows the button, but tapping it does nothing.
                    itemView.friendDiscountClaimButton.setOnClickListener { discount.hashID?.let { onClaimClick(it) } }
                }
            }
        }
    }
}
