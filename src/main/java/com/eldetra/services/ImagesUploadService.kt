/*
 * Uploads an order's images from an Android started service and tracks their progress in the local
 * database. An upload intent first replaces the database contents with the order's image rows.
 * Each row returned for the order is then built into a request and uploaded, with progress and the
 * uploaded flag written back to that row. The order id is kept in userData so that a sticky
 * restart with a null intent resumes the same order. The service stops itself once every row of
 * the order is uploaded, or after any failure has been recorded as an error row.
 */
package com.eldetra.services

import android.content.Context
import android.content.Intent
import android.os.IBinder
import com.eldetra.extensions.deleteCacheDirectory
import com.eldetra.extensions.getImageUpload
import com.eldetra.model.UserData
import com.eldetra.model.beans.Response
import com.eldetra.model.beans.payments.ImageUploadResponse
import com.eldetra.model.beans.payments.UploadImageItem
import com.eldetra.model.database.AppDataBase
import com.eldetra.model.database.entities.OrderUpload
import com.eldetra.payments.GetUploadImageRequest
import com.eldetra.payments.GetUploadImageResponse
import com.google.gson.Gson
import com.google.gson.JsonElement
import dagger.android.DaggerService
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import timber.log.Timber
import java.io.File
import javax.inject.Inject

class ImagesUploadService : DaggerService() {

    @Inject
    lateinit var db: AppDataBase

    @Inject
    lateinit var userData: UserData

    @Inject
    lateinit var gson: Gson

    private val compositeDisposable = CompositeDisposable()

    /**
     * Read from userData on each access, so it holds the id saved by the latest upload action.
     */
    private val savedLastOrderId: String
        get()= userData.lastOrderId

    /**
     * Returning null means the service cannot be bound; it runs only through the startService
     * calls in the companion object.
     */
    override fun onBind(p0: Intent?): IBinder? {
        return null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Timber.d("onStartCommand")
        if (intent != null) {
            when (intent.action) {
                ACTION_UPLOAD -> onUploadAction(intent)
                ACTION_RETRY -> onRetryAction(intent)
            }
        } else {
            // Restarted by the system: resume the last saved order
            Timber.d("intent==null")
            uploadImages(savedLastOrderId)
        }
        // START_STICKY lets the system recreate the service with a null intent, which the else
        // branch handles. An intent with any other action is ignored but still returns this value.
        return START_STICKY
    }

    /**
     * A retry reuses the rows already stored for the order and does not rewrite the database.
     */
    private fun onRetryAction(intent: Intent) {
        val orderId = intent.getStringExtra(ORDER_ID)!!
        uploadImages(orderId)
    }

    private fun onUploadAction(intent: Intent) {
        val uploadList = intent.getParcelableArrayListExtra<UploadImageItem>(DATA_IMAGES)!!
        val orderId = intent.getStringExtra(ORDER_ID)!!
        // The id is saved before the database write, so a restart resumes this order even if the
        // write has not finished.
        userData.saveLastOrderId(orderId)

        // Both tables are emptied first, so the database holds only this order. The upload starts
        // only after the rows and the order row have been committed.
        val disposable = Completable.fromAction {
            db.imageUploadDAO().deleteAll()
            db.orderUploadDAO().deleteAll()
            db.imageUploadDAO().insertAll(uploadList.map { item ->
                item.getImageUpload(orderId)
            })
            db.orderUploadDAO().insert(OrderUpload(orderId = orderId, hasError = false))
        }.subscribeOn(Schedulers.io())
                .subscribe(
                        {
                            uploadImages(orderId)
                        },
                        {

                        }
                )
        compositeDisposable.add(disposable)
    }

    private fun uploadImages(orderId: String) {
        Timber.d("uploadImages")
        // clearCacheDir is given no scheduler, so it runs synchronously on the calling thread
        // before the query starts.
        clearCacheDir()

        // The query's list is flattened into one item per row. flatMapSingle subscribes to the
        // uploads concurrently, so results can arrive in any order. Delivering them on
        // Schedulers.single() runs onImageUploaded for one result at a time. The first error ends
        // the whole stream and goes to onUploadImagesError.
        val disposable = db.imageUploadDAO()
                .getImagesForUploadByOrderId(orderId)
                .subscribeOn(Schedulers.io())
                .flattenAsObservable { it }
                .flatMapSingle { imageUpload ->
                    GetUploadImageRequest.execute(applicationContext, imageUpload, userData)
                }
                .flatMapSingle { request ->
                    GetUploadImageResponse.execute(request, { progress: Int ->
                        onProgress(progress, request.imageId)
                    })
                }
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.single())
                .subscribe(
                        { response ->
                            onImageUploaded(response, orderId)
                        },
                        { error ->
                            onUploadImagesError(error, orderId)
                        }
                )
        compositeDisposable.add(disposable)
    }

    /**
     * Called from each upload's progress callback; it reads the row, replaces its progress and
     * writes the row back.
     */
    internal fun onProgress(progress: Int, imageId: String?) {
        val image = db.imageUploadDAO().getImageById(imageId)
        image.progress = progress
        db.imageUploadDAO().updateImageUpload(image)
    }

    private fun onUploadImagesError(it: Throwable, orderId: String) {
        Timber.d("error=${it.message}")
        clearCacheDirectory(orderId)
    }

    /**
     * Both the success callback and the failure callback record the error, so the order is marked
     * as failed even when the cache cannot be deleted.
     */
    private fun clearCacheDirectory(orderId: String) {
        Completable.fromAction {
            deleteCacheDirectory(baseContext)
        }.subscribeOn(Schedulers.io())
                .subscribe(
                        {
                            Timber.d("clear cache dir success")
                            insertErrorInDb(orderId)
                        },
                        {
                            Timber.d("clear cache dir error")
                            insertErrorInDb(orderId)
                        }
                )
    }

    /**
     * Stops the service on the main thread only after the error row has been inserted.
     */
    private fun insertErrorInDb(orderId: String) {
        Completable.fromAction {
            db.orderUploadDAO().insert(OrderUpload(orderId = orderId, hasError = true))
        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    stopSelf()
                }
    }

    private fun onImageUploaded(response: Response, orderId: String) {
        if (response.success) {
            // The response's data field is parsed to get the image id, which identifies the
            // database row to mark as uploaded.
            val imageUploadResponse = gson.fromJson(
                    response.data as JsonElement,
                    ImageUploadResponse::class.java
            )

            val imageUpload = db.imageUploadDAO().getImageById(imageUploadResponse.imageId)
            imageUpload.isUploaded = true
            // The row id doubles as the name of the image's file in the cache directory.
            deleteImage(imageUpload.id)
            Timber.d("OnImageUploaded $response")
            db.imageUploadDAO().updateImageUpload(imageUpload)

            // No scheduler is given, so this query is subscribed on the single thread that
            // delivers upload results. All of the order's rows are counted, uploaded or not.
            db.imageUploadDAO().getImagesUploadFlowableByOrderId(imageUpload.orderId).firstOrError()
                    .subscribe(
                            {
                                // With 3 rows and 3 uploaded, the service stops; with 3 rows and 2
                                // uploaded, it keeps running. When there are no rows, count > 0
                                // fails, so this check never stops the service.
                                val count = it.size
                                val countUploaded = it.count { image -> image.isUploaded }

                                // Stop once every image of the order has been uploaded
                                if (count > 0 && count == countUploaded) {
                                    stopSelf()
                                }
                            },
                            {
                            }
                    )
        } else {
            // An unsuccessful response takes the same error path as a stream error, but the stream
            // itself does not end, so the other uploads continue.
            onUploadImagesError(Throwable("Upload error"), orderId)
        }
    }

    /**
     * The path is resolved relative to cacheDir, and the result of the deletion is only logged.
     */
    private fun deleteImage(tempPath: String) {
        Completable.fromAction {
            val fileOrDirectory = File(baseContext.cacheDir, tempPath)
            if (fileOrDirectory.delete()) {
                Timber.d("file delete success=" + tempPath)
            } else {
                Timber.d("file delete error=" + tempPath)
            }
        }.subscribeOn(Schedulers.io())
                .subscribe(
                        {
                            Timber.d("deleteImage complete=" + tempPath)
                        },
                        {
                            Timber.d("deleteImage failed=" + tempPath)
                        }
                )
    }

    override fun onDestroy() {
        Timber.d("ImagesUploadService onDestroy")
        super.onDestroy()
        // clear disposes the database-preparation and upload chains held in compositeDisposable.
        compositeDisposable.clear()
    }

    /**
     * Runs on the calling thread, and any failure is ignored.
     */
    private fun clearCacheDir() {
        Completable.fromAction {
            deleteCacheDirectory(baseContext)
        }.subscribe(
                {
                },
                {
                }
        )
    }

    companion object {

        private  const val ACTION_UPLOAD = "com.eldetra.services.action.upload"
        private  const val ACTION_RETRY = "com.eldetra.services.action.upload.retry"
        private  const val DATA_IMAGES = "com.eldetra.services.extra.data.images"
        private  const val ORDER_ID = "com.eldetra.services.extra.data.order.id"

        /**
         * Does nothing when the context is null. onUploadAction requires both the order id and the
         * list to be non-null.
         */
        fun startUploading(context: Context?, orderId: String?, uploadList: ArrayList<UploadImageItem>?) {
            val intent = Intent(context ?: return, ImagesUploadService::class.java)
            intent.action = ACTION_UPLOAD
            intent.putParcelableArrayListExtra(DATA_IMAGES, uploadList)
            intent.putExtra(ORDER_ID, orderId)
            context.startService(intent)
        }

        /**
         * Sends only the order id, so the service retries from the rows already stored in the
         * database.
         */
        fun retryUploading(context: Context?, orderId: String?) {
            val intent = Intent(context ?: return, ImagesUploadService::class.java)
            intent.action = ACTION_RETRY
            intent.putExtra(ORDER_ID, orderId)
            context.startService(intent)
        }

        /**
         * onDestroy then clears the subscriptions held by the running instance.
         */
        fun stopService(context: Context?) {
            context?.stopService(Intent(context, ImagesUploadService::class.java))
        }
    }

}
