/*
 * Contract that each view type of the free wallpics list implements: build its holder, then bind
 * that holder at a list position.
 */
package com.eldetra.ui.adapters.freewallpics

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup

/**
 * One view type of FreeWallpicsMainAdapter.
 */
interface FreeWallpicsDelegateAdapter {

    fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder

    fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int)
}
