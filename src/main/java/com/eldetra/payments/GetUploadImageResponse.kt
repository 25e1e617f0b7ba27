/*
 * Uploads a prepared image file as multipart form data. The file goes in part "image", wrapped in
 * CountingRequestBody so upload progress reaches the listener. The request bean goes in part
 * "request", serialized to JSON after its file path is cleared.
 */
package com.eldetra.payments

import com.eldetra.model.beans.Response
import com.eldetra.model.beans.payments.ImageUploadRequest
import com.eldetra.rest.CountingRequestBody
import com.eldetra.rest.RestApi
import com.eldetra.rest.RestClient
import com.google.gson.Gson
import io.reactivex.Single
import java.io.File
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import timber.log.Timber

object GetUploadImageResponse {

    fun execute(uploadImageRequest: ImageUploadRequest, listener: (percentage: Int) -> Unit):
            Single<Response> {
        Timber.d("execute ${uploadImageRequest.imageId}")
        val api = RestApi(RestClient.getRetrofitImageUploadService())
        val file = File(uploadImageRequest.file)
        val reqFile = RequestBody.create(MediaType.parse("image/jpg"), file)
        val fileName = file.name

        val body = MultipartBody.Part.createFormData("image",
                fileName,
                CountingRequestBody(reqFile, CountingRequestBody.Listener { progress ->
                    listener.invoke(progress)
                }))

        // This must come after the File is built and before serialization. Gson skips null fields
        // by default, so the local path stays out of the JSON, and the caller's bean is left with
        // file null afterward.
        uploadImageRequest.file = null

        val request = MultipartBody.Part.createFormData("request", Gson().toJson(uploadImageRequest))
        return api.uploadImage(body, request)

    }

}
