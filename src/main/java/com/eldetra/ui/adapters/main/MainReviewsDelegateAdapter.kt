/*
 * Builds the main list's reviews section as a nested horizontal RecyclerView over the reviews list
 * given at construction, plus a rate-us button. The outer holder creates the inner adapter once.
 * The inner adapter and its card holders read that same list by position, so cards show what the
 * list holds when they are bound. A card falls back to the picture its layout was inflated with
 * when a review has none of its own.
 */
package com.eldetra.ui.adapters.main

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import com.eldetra.R
import com.eldetra.extensions.inflate
import com.eldetra.model.beans.handbooks.Review
import kotlinx.android.synthetic.main.rv_main_reviews.view.*
import kotlinx.android.synthetic.main.rv_main_reviews_item.view.*

/**
 * Reviews section: a horizontal carousel of the review cards and the "rate us" button.
 */
class MainReviewsDelegateAdapter(
        private val reviews: List<Review>,
        private val rateUsClick: () -> Unit
) : MainDelegateAdapter {

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder = ReviewsViewHolder(parent)

    override fun onViewRecycled(holder: RecyclerView.ViewHolder?) {

    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, viewType: Int) {
        holder as ReviewsViewHolder
        holder.bind()
    }

    inner class ReviewsViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(parent.inflate(R.layout.rv_main_reviews)) {

        fun bind() {
            // Set once per holder, so a rebind keeps the carousel where the user left it.
            if (itemView.mainReviewsRv.adapter == null) {
                itemView.mainReviewsRv.layoutManager = LinearLayoutManager(itemView.context, LinearLayoutManager.HORIZONTAL, false)
                itemView.mainReviewsRv.adapter = ReviewCardsAdapter()
            }
            // Reset on every bind, unlike the inner adapter.
            itemView.mainReviewsRateUsButton.setOnClickListener { rateUsClick() }
        }
    }

    // Keeps no copy: item count and cards come straight from the outer reviews list on each call.
    inner class ReviewCardsAdapter : RecyclerView.Adapter<ReviewCardViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReviewCardViewHolder = ReviewCardViewHolder(parent)

        override fun getItemCount(): Int = reviews.size

        override fun onBindViewHolder(holder: ReviewCardViewHolder, position: Int) {
            holder.bind(reviews[position])
        }
    }

    inner class ReviewCardViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(parent.inflate(R.layout.rv_main_reviews_item)) {

        /**
         * Captured right after inflation, before any bind sets another image; without it, a
         * recycled card that showed a review's own picture could not get the default back.
         */
        private val defaultPicture = itemView.reviewCardIv.drawable

        fun bind(review: Review) {
            itemView.reviewCardNameTv.text = review.name
            itemView.reviewCardFromTv.text = review.from
            itemView.reviewCardMessageTv.text = review.message
            // Without its own picture a review shows the layout's default one.
            val drawable = review.drawable
            // review.drawable is passed as a resource id.
            if (drawable != null) itemView.reviewCardIv.setImageResource(drawable)
            else itemView.reviewCardIv.setImageDrawable(defaultPicture)
        }
    }
}
