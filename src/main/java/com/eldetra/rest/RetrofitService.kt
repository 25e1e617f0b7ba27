/*
 * Declares the backend's HTTP endpoints as a Retrofit interface whose implementations come from
 * RestClient. Nearly every endpoint is a POST that serializes its one request bean as the body.
 * Call-returning methods run when the caller executes them. Single-returning ones run on
 * subscription, which needs the RxJava2 adapter that getRetrofitService and
 * getRetrofitImageUploadService add. Relative paths resolve against whichever base URL built the
 * instance.
 */
package com.eldetra.rest

import com.eldetra.model.beans.Response
import com.eldetra.model.beans.handbooks.HandbookRequest
import com.eldetra.model.beans.history.OrderHistoryRequest
import com.eldetra.model.beans.instagram.InstagramResponse
import com.eldetra.model.beans.invitecode.DiscountFromFriendsRequest
import com.eldetra.model.beans.invitecode.InviteCodeRequest
import com.eldetra.model.beans.invitecode.RemoveCodeRequest
import com.eldetra.model.beans.invitecode.UseFriendDiscountRequest
import com.eldetra.model.beans.login.request.LoginRequest
import com.eldetra.model.beans.login.request.SignUpRequest
import com.eldetra.model.beans.notification.NotificationConfirmRequest
import com.eldetra.model.beans.payments.OrderIdRequest
import com.eldetra.model.beans.payments.PaymentRequest
import com.eldetra.model.beans.payments.ShippingInfoRequest
import com.eldetra.model.beans.payments.savecharge.Payment3DRequest
import com.eldetra.model.beans.payments.savecharge.SaveChargePaymentRequest
import com.eldetra.model.beans.payments.savecharge.SaveChargeSessionTokenRequest
import com.eldetra.model.beans.support.SupportMessage
import io.reactivex.Single
import okhttp3.MultipartBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

interface RetrofitService {

    /**
     * Paths have no leading slash, so Retrofit appends them to the base URL's path: a base ending
     * in api/v1/ plus login gives api/v1/login. A leading slash would drop that prefix.
     */
    companion object {
        const val DYNAMIC_3D = "payment/safecharge/dynamic"
        const val PAYMENT_3D = "payment/safecharge/payment"
        const val LOGIN = "login"
        const val SIGN_UP = "sign-up"
        const val ORDER_HISTORY = "order/history"
        /**
         * The version segment sits in this path because the Instagram base URL has no path of its
         * own.
         */
        const val INSTAGRAM_PHOTOS = "v1/users/self/media/recent"
        const val NOTIFICATION_CONFIRM = "notification/confirm"
        const val SESSION_TOKEN = "payment/safecharge/get-session-token"
        const val SHIPPING_INFO = "order/shipping-info"
        const val NEW_ORDER = "order/new"
        const val GET_HANDBOOK = "directory/download"
        const val PAY = "order/pay"
        const val UPLOAD_IMAGE = "order/upload-image"
        const val SUPPORT = "support/request"
        /**
         * Retrofit sends a Content-Type set through Headers in place of the converter's media
         * type. Bodies on these endpoints are labelled with this form type while Gson writes their
         * contents.
         */
        const val HEADERS = "Content-Type: application/x-www-form-urlencoded"
        const val INVITE_CODE = "code/use"
        const val REMOVE_CODE = "code/remove"
        const val USE_DISCOUNT_FROM_FRIEND = "code/use-discount-from-friend"
        const val DISCOUNT_FROM_FRIENDS = "code/discount-from-friends"
    }

    /**
     * A returned Call does nothing until execute or enqueue, and each Call instance can be run
     * only once; clone it to retry.
     */
    @Headers(HEADERS)
    @POST(SUPPORT)
    fun sendSupportMessage(
        @Body supportMessage: SupportMessage
    ): Call<Response>

    /**
     * The caller must build each Part with its own form name and headers. No HEADERS annotation is
     * added here, so the content type stays multipart with its generated boundary.
     */
    @Multipart
    @POST(UPLOAD_IMAGE)
    fun uploadImage(
        @Part image: MultipartBody.Part,
        @Part request: MultipartBody.Part
    ): Single<Response>

    @Headers(HEADERS)
    @POST(DYNAMIC_3D)
    fun sendTempToken(
        @Body saveChargePaymentRequest: SaveChargePaymentRequest
    ): Single<Response>

    @Headers(HEADERS)
    @POST(PAYMENT_3D)
    fun sendTempTokenAfter3D(
        @Body payment3DRequest: Payment3DRequest
    ): Single<Response>

    @Headers(HEADERS)
    @POST(LOGIN)
    fun login(
        @Body loginRequest: LoginRequest
    ): Call<Response>

    @Headers(HEADERS)
    @POST(DISCOUNT_FROM_FRIENDS)
    fun getDiscountFromFriends(
        @Body discountFromFriendsRequest: DiscountFromFriendsRequest
    ): Single<Response>

    @Headers(HEADERS)
    @POST(USE_DISCOUNT_FROM_FRIEND)
    fun useDiscountFromFriend(
        @Body useFriendDiscountRequest: UseFriendDiscountRequest
    ): Single<Response>

    @Headers(HEADERS)
    @POST(INVITE_CODE)
    fun sendInviteCode(
        @Body inviteCodeRequest: InviteCodeRequest
    ): Call<Response>

    @Headers(HEADERS)
    @POST(REMOVE_CODE)
    fun removeCode(
        @Body removeCodeRequest: RemoveCodeRequest
    ): Call<Response>

    @Headers(HEADERS)
    @POST(NOTIFICATION_CONFIRM)
    fun sendNotificationConfirm(
        @Body notificationConfirmRequest: NotificationConfirmRequest
    ): Call<Response>

    @Headers(HEADERS)
    @POST(SIGN_UP)
    fun signUp(
        @Body signUpRequest: SignUpRequest
    ): Call<Response>

    @Headers(HEADERS)
    @POST(ORDER_HISTORY)
    fun getOrderHistory(
        @Body orderHistoryRequest: OrderHistoryRequest
    ): Call<Response>

    /**
     * Unlike the Call endpoints, this Single needs the RxJava2 adapter, so the
     * Instagram-configured instance cannot create it.
     */
    @Headers(HEADERS)
    @POST(NEW_ORDER)
    fun getOrderId(
        @Body orderIdRequest: OrderIdRequest
    ): Single<Response>

    /**
     * Each subscription to the returned Single sends a fresh POST, so resubscribing or applying
     * retry operators submits the payment request again.
     */
    @Headers(HEADERS)
    @POST(PAY)
    fun sendOrder(
        @Body paymentRequest: PaymentRequest
    ): Single<Response>

    @Headers(HEADERS)
    @POST(GET_HANDBOOK)
    fun getHandbook(
        @Body handbookRequest: HandbookRequest
    ): Call<Response>

    @Headers(HEADERS)
    @POST(SHIPPING_INFO)
    fun getShippingInfo(
        @Body shippingInfoRequest: ShippingInfoRequest
    ): Single<Response>

    @Headers(HEADERS)
    @POST(SESSION_TOKEN)
    fun getSaveChargeSessionToken(
        @Body saveChargeSessionTokenRequest: SaveChargeSessionTokenRequest
    ): Single<Response>

    /**
     * Paths resolve against the base URL, so this reaches Instagram only through
     * getRetrofitInstagramService. The token and count go out in the URL query.
     */
    @GET(INSTAGRAM_PHOTOS)
    fun getInstaPhotos(
        @Query("access_token") access_token: String,
        @Query("count") count: Int
    ): Call<InstagramResponse>
}
