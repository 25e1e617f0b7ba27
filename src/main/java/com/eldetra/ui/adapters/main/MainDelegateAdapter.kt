/*
 * Contract for one main-list section: create, bind and release its holder; bind gets the section's
 * viewType, not a position.
 */
package com.eldetra.ui.adapters.main

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup

/**
 * One section of the main list. MainContentAdapter passes the section id as viewType.
 */
interface MainDelegateAdapter {

    fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder

    fun onBindViewHolder(holder: RecyclerView.ViewHolder, viewType: Int)

    fun onViewRecycled(holder: RecyclerView.ViewHolder?)
}
