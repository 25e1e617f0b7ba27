/*
 * Stores a crop frame relative to the image, so the same values apply to a bitmap of any size.
 * cropRect scales the frame to pixels for a given bitmap, rounding each edge on its own. centered
 * uses tiles to pick the grid of a divide type and sizes the largest frame of that grid's shape.
 */
package com.eldetra.ui.views.krop

import android.annotation.SuppressLint
import android.graphics.Rect
import android.os.Parcelable
import kotlinx.android.parcel.Parcelize
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * The crop chosen in KropView: the frame as fractions (0..1) of the upright image's width and
 * height. The frame's shape follows divideType: -1 and 0 square, 1 (three-one) one tile wide and
 * three high, 2 (one-three) three tiles wide and one high.
 */
@SuppressLint("ParcelCreator")
@Parcelize
data class Transformation(
        var divideType: Int = -1,
        var left: Float = 0f,
        var top: Float = 0f,
        var right: Float = 1f,
        var bottom: Float = 1f
) : Parcelable {

    /** The frame in pixels of a bitmap of the given size. */
    fun cropRect(width: Int, height: Int): Rect = Rect(
            (left * width).roundToInt(), (top * height).roundToInt(),
            (right * width).roundToInt(), (bottom * height).roundToInt())

    companion object {

        /** Columns and rows of tiles that a divide type cuts the frame into. */
        fun tiles(divideType: Int): Pair<Int, Int> = when (divideType) {
            0 -> Pair(3, 3)
            1 -> Pair(1, 3)
            2 -> Pair(3, 1)
            else -> Pair(1, 1)
        }

        /** The largest frame of the divide type's shape, centred on an image of the given size. */
        fun centered(divideType: Int, width: Int, height: Int): Transformation {
            val (cols, rows) = tiles(divideType)
            // Each tile is the largest square that lets the whole grid fit, e.g. centered(1, 1000,
            // 600): tiles gives (1, 3), tile = min(1000, 200) = 200, w = 0.2, h = 1.0, so left
            // 0.4, top 0, right 0.6, bottom 1.
            val tile = min(width.toFloat() / cols, height.toFloat() / rows)
            val w = tile * cols / width
            val h = tile * rows / height
            return Transformation(divideType, (1 - w) / 2, (1 - h) / 2, (1 + w) / 2, (1 + h) / 2)
        }
    }
}
