/*
 * Binds the main list's "what is" section, whose only dynamic part is the FAQ button's click
 * listener.
 */
package com.eldetra.ui.adapters.main

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import com.eldetra.R
import com.eldetra.extensions.inflate
import kotlinx.android.synthetic.main.rv_main_what_is.view.*

/**
 * "What is" section; its link opens the FAQ.
 */
class MainWhatIsDelegateAdapter(private val faqClick: () -> Unit) : MainDelegateAdapter {

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder = WhatIsViewHolder(parent)

    override fun onViewRecycled(holder: RecyclerView.ViewHolder?) {

    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, viewType: Int) {
        holder as WhatIsViewHolder
        holder.bind()
    }

    inner class WhatIsViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(parent.inflate(R.layout.rv_main_what_is)) {

        fun bind() {
            // Each bind replaces the listener with one that calls the same faqClick.
            itemView.mainWhatIsFaqButton.setOnClickListener { faqClick() }
        }
    }
}
