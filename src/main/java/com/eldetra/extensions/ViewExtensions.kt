/*
 * Shorthands for view visibility, selection, enabled state, inflation and dp-to-pixel conversion,
 * some applied to several views at once.
 */
package com.eldetra.extensions

import android.content.res.Resources
import android.support.annotation.LayoutRes
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

fun View.gone() {
    visibility = View.GONE
}

fun View.visible() {
    visibility = View.VISIBLE
}

fun View.invisible() {
    visibility = View.INVISIBLE
}

fun View.isVisible(): Boolean = visibility == View.VISIBLE

fun View.select() {
    isSelected = true
}

fun View.enable() {
    isEnabled = true
}

fun View.disable() {
    isEnabled = false
}

fun setViewsVisible(vararg views: View) {
    views.forEach { it.visible() }
}

fun setViewsGone(vararg views: View) {
    views.forEach { it.gone() }
}

fun setViewsDeselected(vararg views: View) {
    views.forEach { it.isSelected = false }
}

/**
 * With attachToRoot false the inflated view is returned and the parent only supplies layout
 * params; with true, LayoutInflater returns the parent instead.
 */
fun ViewGroup.inflate(@LayoutRes layoutRes: Int, attachToRoot: Boolean = false): View =
        LayoutInflater.from(context).inflate(layoutRes, this, attachToRoot)

/** dp to px with the screen's density. */
fun Int.toPx(): Int = (this * Resources.getSystem().displayMetrics.density).toInt()

@JvmName("dpToPx")
fun toPx(dp: Int): Int = dp.toPx()

/**
 * Like Int.toPx it uses the system display density, not the app's resources, but keeps the
 * fraction: 3f at density 1.5 gives 4.5f, where 3.toPx() gives 4.
 */
fun Float.toPx(): Float = this * Resources.getSystem().displayMetrics.density
