/*
 * Builds the main screen as a fixed sequence of section rows, each handled by its own delegate
 * adapter. Each view type constant serves as both the list entry and the key of its delegate. The
 * init block fills items and delegateAdapters together, so each type in items has a delegate.
 * Creating, binding and detaching all look up the delegate by view type and forward the call to
 * it.
 */
package com.eldetra.ui.adapters.main

import android.support.v4.util.SparseArrayCompat
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import com.eldetra.model.UserData

class MainContentAdapter(
        faqClick: () -> Unit,
        clientWallpicsClick: (Int) -> Unit,
        rateUsClick: () -> Unit,
        readMoreClick: () -> Unit,
        shareClick: (String) -> Unit,
        enterInviteCodeClick: () -> Unit,
        playClick: () -> Unit,
        userData: UserData
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    /**
     * These values are stored in items and used as keys in delegateAdapters, so each one must be
     * unique.
     */
    private val ADS = 0
    private val FUN_TILES = 1
    private val WHAT_IS = 2
    private val OUR_CLIENTS = 3
    private val REVIEWS = 4
    private val REF_PROGRAM = 5

    /**
     * Lists the view types in display order. The list has one entry per row, so the row position
     * indexes into it directly.
     */
    private val items: ArrayList<Int>
    private val delegateAdapters = SparseArrayCompat<MainDelegateAdapter>()

    init {

        val reviewsHandbook = userData.reviewsHandbook
        val reviews = reviewsHandbook?.content

        items = ArrayList()

        items.add(ADS)
        items.add(FUN_TILES)
        items.add(WHAT_IS)
        items.add(OUR_CLIENTS)
        // The reviews row is present only when reviews exist and are not empty. When there are no
        // reviews the list has 5 rows instead of 6.
        if (reviews != null && reviews.isNotEmpty()) {
            items.add(REVIEWS)
        }
        items.add(REF_PROGRAM)

        delegateAdapters.put(ADS, MainAdsDelegateAdapter(userData))
        delegateAdapters.put(FUN_TILES, MainVideoDelegateAdapter(playClick))
        delegateAdapters.put(WHAT_IS, MainWhatIsDelegateAdapter(faqClick))
        delegateAdapters.put(OUR_CLIENTS, MainOurClientsDelegateAdapter(clientWallpicsClick))
        // This condition must match the one used for items above, or the get call with !! would
        // fail for REVIEWS.
        if (reviews != null && reviews.isNotEmpty()) {
            delegateAdapters.put(
                    REVIEWS, MainReviewsDelegateAdapter(
                    reviews,
                    rateUsClick
            )
            )
        }
        delegateAdapters.put(
                REF_PROGRAM, MainInviteDelegateAdapter(
                userData,
                readMoreClick,
                shareClick,
                enterInviteCodeClick
        )
        )
    }

    override
    fun getItemCount(): Int = items.size

    override
    fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The second argument is items[position], which is the view type and not the row position.
        // For example, at position 4 without reviews, the value passed is REF_PROGRAM, which is 5.
        return delegateAdapters.get(getItemViewType(position))!!.onBindViewHolder(holder, items[position])
    }

    override
    fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            delegateAdapters.get(viewType)!!.onCreateViewHolder(parent)

    override
    fun getItemViewType(position: Int): Int = items[position]

    /**
     * The delegate is looked up from the holder's current adapter position, and detaching is
     * forwarded to that delegate as onViewRecycled.
     */
    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        holder.let {
            delegateAdapters.get(getItemViewType(it.adapterPosition))!!.onViewRecycled(holder)
        }
    }

}
