/*
 * Prepares photos for printing and upload. getDividedImages expands an Image into one
 * UploadImageItem per printed tile, and getImageUpload turns an item into its database row. The
 * bitmap helpers then decode the row's file upright, cut out its crop and tile, and createFile
 * writes the result as a JPEG into the cache. Crop rectangles come from Transformation.cropRect
 * for the bitmap's size, with Transformation.centered used when no matching crop exists.
 */
package com.eldetra.extensions

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import com.eldetra.model.beans.Image
import com.eldetra.model.beans.payments.UploadImageItem
import com.eldetra.model.database.entities.ImageUpload
import com.eldetra.ui.views.krop.Transformation
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.UUID
import kotlin.math.min

/**
 * One upload item per printed tile: a whole image gives one item (divideIndex -1), a split one an
 * item per tile, numbered row by row. A split image without a crop gets the centred frame.
 */
fun Image.getDividedImages(): List<UploadImageItem> {
    // The centred frame here uses the image's recorded width and height; transformImageUpload
    // later computes its own from the decoded bitmap's size.
    val crop = if (divideType != -1 && transformation == null) Transformation.centered(divideType, width, height) else transformation
    val (cols, rows) = Transformation.tiles(divideType)
    // If Transformation.tiles gives (3, 2), the indexes are 0 to 5.
    val indexes = if (divideType == -1) listOf(-1) else (0 until cols * rows).toList()
    // Each item gets a new random id, so calling this twice on the same image yields items with
    // different ids.
    return indexes.map { index ->
        UploadImageItem(id = UUID.randomUUID().toString(), path = path, imageType = imageType,
                divideType = divideType, divideIndex = index, width = width, height = height,
                copies = copies, transformation = crop, state = state)
    }
}

/** The upload row for this item, not yet uploaded. */
fun UploadImageItem.getImageUpload(orderId: String): ImageUpload =
        ImageUpload(id, orderId, path, false, 0, imageType, divideType, divideIndex, width, height,
                maxScale, maxScaleSplit, copies, transformation)

/** Writes bitmap as JPEG into the cache directory under name (no extension: ImagesUploadService deletes it by that name); null if it cannot be written. */
fun createFile(bitmap: Bitmap, context: Context, name: String): File? {
    val file = File(context.cacheDir, name)
    return try {
        // use closes the stream whether or not writing succeeds; an existing file with the same
        // name is overwritten.
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 95, it) }
        file
    } catch (e: IOException) {
        null
    }
}

/** The largest centred square of the bitmap. */
fun Bitmap.createSquaredBitmap(): Bitmap {
    val side = min(width, height)
    // For a 400 × 300 bitmap the side is 300 and the square starts at x 50, y 0.
    return Bitmap.createBitmap(this, (width - side) / 2, (height - side) / 2, side, side)
}

/** Decodes the local file at path, turned upright as its EXIF orientation says. */
fun ImageUpload.decodeBitmapWithRotation(context: Context): Bitmap {
    // A missing or undecodable file makes decodeFile return null, turned into an IOException here;
    // the ExifInterface constructor can throw IOException as well, so callers must handle it.
    val bitmap = BitmapFactory.decodeFile(path) ?: throw IOException("Cannot decode $path")
    // Only the three rotation tags change the result; any other orientation value leaves the
    // bitmap as decoded.
    val degrees = when (ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
        ExifInterface.ORIENTATION_ROTATE_90 -> 90f
        ExifInterface.ORIENTATION_ROTATE_180 -> 180f
        ExifInterface.ORIENTATION_ROTATE_270 -> 270f
        else -> 0f
    }
    if (degrees == 0f) return bitmap
    val matrix = Matrix()
    matrix.postRotate(degrees)
    return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
}

/**
 * Cuts the image's crop out of the upright bitmap, and of that crop the tile divideIndex when the
 * image is split. A crop made for another split uses the centred frame instead. Null when nothing
 * is left to cut.
 */
fun Bitmap.transformImageUpload(image: ImageUpload): Bitmap? {
    val transformation = image.transformation?.takeIf { it.divideType == image.divideType }
            ?: Transformation.centered(image.divideType, width, height)
    val crop = transformation.cropRect(width, height)
    // When the crop overlaps the bitmap it is cut down to that overlap, so a crop reaching past an
    // edge keeps only the part inside.
    crop.intersect(0, 0, width, height)
    if (crop.width() <= 0 || crop.height() <= 0) return null
    if (image.divideType == -1 || image.divideIndex < 0) {
        return Bitmap.createBitmap(this, crop.left, crop.top, crop.width(), crop.height())
    }
    val (cols, rows) = Transformation.tiles(image.divideType)
    // Integer division drops the remainder: a 1001-pixel-wide crop in 2 columns gives 500-pixel
    // tiles and leaves the last pixel column out.
    val tileW = crop.width() / cols
    val tileH = crop.height() / rows
    if (tileW <= 0 || tileH <= 0) return null
    // For a 600 × 400 crop at the origin with 3 columns and 2 rows, tiles are 200 × 200 and index
    // 4 (column 1, row 1) starts at x 200, y 200.
    val left = crop.left + (image.divideIndex % cols) * tileW
    val top = crop.top + (image.divideIndex / cols) * tileH
    return Bitmap.createBitmap(this, left, top, tileW, tileH)
}
