/*
 * Lets one row kind create and bind its own holders; binding receives the list position, not the
 * item.
 */
package com.eldetra.ui.adapters.choosephotos

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup

/**
 * One view type of ChoosePhotosNewContentAdapter.
 */
interface ChoosePhotosNewDelegateAdapter {

    fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder

    fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int)
}
