/*
 * Turns a stored ImageUpload into an ImageUploadRequest whose file is a bitmap written locally for
 * upload. imageType picks the bitmap source: 3 reads a content URI through MediaStore, 0 decodes
 * via decodeBitmapWithRotation, and any other value downloads the path over HTTP. In each branch
 * the bitmap is squared when no transformation is set, or else passed through
 * transformImageUpload. It is then saved with createFile, and a null result at either step fails
 * the Single with the crop error string. writeToFile is a separate helper that dumps text to
 * external storage.
 */
package com.eldetra.payments

import android.content.Context
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import com.eldetra.R
import com.eldetra.extensions.createFile
import com.eldetra.extensions.createSquaredBitmap
import com.eldetra.extensions.decodeBitmapWithRotation
import com.eldetra.extensions.transformImageUpload
import com.eldetra.model.UserData
import com.eldetra.model.beans.payments.ImageUploadRequest
import com.eldetra.model.database.entities.ImageUpload
import io.reactivex.Single
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStreamWriter
import java.util.UUID
import okhttp3.OkHttpClient
import okhttp3.Request
import timber.log.Timber

object GetUploadImageRequest {

    /**
     * All the work runs inside Single.create on the subscribing thread, including bitmap decoding
     * and, for remote images, a blocking OkHttp call, so subscribe off the Android main thread.
     * Exceptions thrown in the lambda, such as a failed decode or a network error, reach
     * subscribers through onError.
     */
    fun execute(context: Context, image: ImageUpload, userData: UserData): Single<ImageUploadRequest> {
        return Single.create{emiter ->
            val sid = userData.userSId
            val type = image.imageType

            // Type 3: local image read through the content resolver
            if (type == 3) {
                if (image.transformation == null) {
                    // image.path is parsed as a content URI string; getBitmap throws if the URI
                    // cannot be opened, which ends the Single with that error.
                    val bitmap = MediaStore.Images.Media.getBitmap(context.contentResolver, Uri.parse(image.path))
                    // With no transformation the bitmap is squared before saving; createFile
                    // receives image.id and may return null, which turns into the crop error
                    // below.
                    val filePath = createFile(bitmap.createSquaredBitmap(), context, image.id)?.absolutePath

                    if (filePath != null) {
                        emiter.onSuccess(ImageUploadRequest(sid, image.orderId, filePath, image.id, image.copies))
                    } else {
                        emiter.onError(Throwable(context.getString(R.string.error_crop)))
                    }

                } else {
                    val bitmap = MediaStore.Images.Media.getBitmap(context.contentResolver, Uri.parse(image.path))
                    var filePath: String? = null

                    // transformImageUpload applies the stored transformation and can return null;
                    // filePath then stays null and the Single fails with error_crop.
                    val transformedBitmap = bitmap.transformImageUpload(image)
                    if (transformedBitmap != null) {
                        filePath = createFile(transformedBitmap, context, image.id)?.absolutePath
                    }

                    if (filePath != null) {
                        emiter.onSuccess(ImageUploadRequest(sid, image.orderId, filePath, image.id, image.copies))
                    } else {
                        emiter.onError(Throwable(context.getString(R.string.error_crop)))
                    }
                }

            } else if (type != 0) {
                // Any other type (or none): the image is downloaded from its path
                val options = BitmapFactory.Options()
                options.inMutable = true
                val request: Request = Request.Builder().url(image.path).build()

                // This is a synchronous download with a fresh client. A missing body yields null
                // bytes, and the bytes!! below then throws, which Single.create delivers as
                // onError.
                val bytes = OkHttpClient().newCall(request).execute().body()?.bytes()

                if (image.transformation == null) {
                    Timber.d(bytes.toString())
                    val bitmap = BitmapFactory.decodeByteArray(bytes!!, 0, bytes.size, options)
                    val filePath = createFile(bitmap.createSquaredBitmap(), context, image.id)?.absolutePath

                    if (filePath != null) {
                        emiter.onSuccess(ImageUploadRequest(sid, image.orderId, filePath, image.id, image.copies))
                    } else {
                        emiter.onError(Throwable(context.getString(R.string.error_crop)))
                    }
                } else {
                    Timber.d(image.transformation.toString())
                    val bitmap = BitmapFactory.decodeByteArray(bytes!!, 0, bytes.size, options)
                    var filePath: String? = null

                    val transformedBitmap = bitmap.transformImageUpload(image)
                    if (transformedBitmap != null) {
                        filePath = createFile(transformedBitmap, context, image.id)?.absolutePath
                    }

                    if (filePath != null) {
                        emiter.onSuccess(ImageUploadRequest(sid, image.orderId, filePath, image.id, image.copies))
                    } else {
                        emiter.onError(Throwable(context.getString(R.string.error_crop)))
                    }
                }
            } else {
                if (image.transformation == null){
                    Timber.d("DivideType=${image.divideType}? divideIndex=${image.divideIndex}")
                    // Type 0 gets its bitmap from the ImageUpload's own decodeBitmapWithRotation
                    // extension, which takes the Context, rather than from a URI or a download.
                    val bitmap = image.decodeBitmapWithRotation(context)
                    val filePath = createFile(bitmap.createSquaredBitmap(), context, image.id)?.absolutePath

                    if (filePath != null) {
                        emiter.onSuccess(ImageUploadRequest(sid, image.orderId, filePath, image.id, image.copies))
                    } else {
                        emiter.onError(Throwable(context.getString(R.string.error_crop)))
                    }
                }else {
                    Timber.d("DivideType=${image.divideType}? divideIndex=${image.divideIndex}")
                    var filePath: String? = null

                    val bitmap = image.decodeBitmapWithRotation(context)
                    val transformedBitmap = bitmap.transformImageUpload(image)

                    if (transformedBitmap != null) {
                        filePath = createFile(transformedBitmap, context, image.id)?.absolutePath
                    }

                    if (filePath != null) {
                        emiter.onSuccess(ImageUploadRequest(sid, image.orderId, filePath, image.id, image.copies))
                    } else {
                        emiter.onError(Throwable(context.getString(R.string.error_crop)))
                    }
                }
            }
        }
    }

    /**
     * Writes data to a new text file under the external storage root. Any IOException is caught
     * and dropped, so callers get no signal when the write fails.
     */
    fun writeToFile(data: String) {
        val pathExternalPublicDir = Environment.getExternalStorageDirectory().toString()
        // The directory is the external storage root plus a fixed relative folder; mkdirs creates
        // any missing parents.
        val path = File("$pathExternalPublicDir/android/data/com.eldetra")

        //Make sure the path directory exists.
        if (!path.exists()) {
            // Make it, if it doesn't exit
            path.mkdirs()
        }

        // A random UUID name gives each call its own file, so earlier dumps are never overwritten.
        val file = File(path, "${UUID.randomUUID()}.txt")

        var stream: FileOutputStream? = null
        try {
            file.createNewFile()
            stream = FileOutputStream(file)

            val writer = OutputStreamWriter(stream)
            writer.append(data)
            writer.close()
            stream.flush()
            stream.close()
        } catch (e: IOException) {
        } finally {
            // Closing the writer already closed stream; this close covers an exception thrown
            // before that point, and closing an already closed FileOutputStream does no harm.
            stream?.close()
        }

    }
}
