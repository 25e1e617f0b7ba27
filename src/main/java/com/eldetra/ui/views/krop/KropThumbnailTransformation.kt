/*
 * Glide BitmapTransformation that crops the loaded bitmap to a Transformation's rectangle, scales
 * it to fit inside the requested size and paints white tile-split lines over it. The given
 * transformation is used only when its divide type matches; otherwise a centred frame is built
 * with Transformation.centered. The key string combines the divide type with the transformation's
 * string form, and equality, hashing and the disk-cache key all derive from it, so they change
 * together.
 */
package com.eldetra.ui.views.krop

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest
import kotlin.math.max
import kotlin.math.min

/**
 * Glide transformation for thumbnails: cuts out the image's crop (or, without one, the centred
 * frame of the divide type) and draws the split lines on it.
 */
class KropThumbnailTransformation(
        private val transformation: Transformation?,
        private val divideType: Int
) : BitmapTransformation() {

    /**
     * Built once; any part of the transformation that its string form leaves out does not reach
     * the cache key.
     */
    private val key = "KropThumbnail:$divideType:$transformation"

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val w = toTransform.width
        val h = toTransform.height
        // A stored crop made for another divide type is ignored in favour of the centred frame, so
        // the thumbnail always matches divideType.
        val crop = (transformation?.takeIf { it.divideType == divideType }
                ?: Transformation.centered(divideType, w, h)).cropRect(w, h)
        // An empty crop returns the source bitmap unchanged, without lines.
        if (crop.width() <= 0 || crop.height() <= 0) return toTransform
        // Fit-inside scale: for example, a 300x900 crop into 200x200 gives min(0.67, 0.22), which
        // is 0.22, so the result is 66x200.
        val scale = min(outWidth.toFloat() / crop.width(), outHeight.toFloat() / crop.height())
        // The sizes are kept at one pixel or more, so very thin crops still give a valid bitmap.
        val resultW = max(1, (crop.width() * scale).toInt())
        val resultH = max(1, (crop.height() * scale).toInt())
        // Glide's BitmapPool.get hands back a cleared bitmap of this size, reusing a pooled one
        // when it can.
        val result = pool.get(resultW, resultH, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(result)
        canvas.drawBitmap(toTransform, crop, RectF(0f, 0f, resultW.toFloat(), resultH.toFloat()),
                Paint(Paint.FILTER_BITMAP_FLAG))

        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = 0xFFFFFFFF.toInt()
            // The line width is 1% of the result width, at least 1 px; for example, 66 px wide
            // gives 1 px.
            strokeWidth = max(1f, resultW / 100f)
        }
        // Only inner boundaries get lines: cols - 1 vertical and rows - 1 horizontal.
        val (cols, rows) = Transformation.tiles(divideType)
        for (c in 1 until cols) {
            // For example, 3 columns across 66 px put lines at 22 and 44.
            val x = resultW * c / cols.toFloat()
            canvas.drawLine(x, 0f, x, resultH.toFloat(), paint)
        }
        for (r in 1 until rows) {
            val y = resultH * r / rows.toFloat()
            canvas.drawLine(0f, y, resultW.toFloat(), y, paint)
        }
        return result
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(key.toByteArray(Key.CHARSET))
    }

    /**
     * Instances with the same key count as equal, so Glide shares cache entries between them.
     */
    override fun equals(other: Any?) = other is KropThumbnailTransformation && other.key == key

    override fun hashCode() = key.hashCode()
}
