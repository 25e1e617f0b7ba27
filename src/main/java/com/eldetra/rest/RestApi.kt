/*
 * Implements Api as a thin pass-through to RetrofitService. Every method hands its argument
 * straight to the same-named service method and returns its Call or Single unchanged, so no retry,
 * mapping or error handling happens here. Errors and timing come from the service and from how the
 * caller executes or subscribes.
 */
package com.eldetra.rest

import com.eldetra.model.beans.Response
import com.eldetra.model.beans.handbooks.HandbookRequest
import com.eldetra.model.beans.history.OrderHistoryRequest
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
import javax.inject.Inject
import okhttp3.MultipartBody
import retrofit2.Call

class RestApi @Inject constructor(private val retrofitService: RetrofitService) : Api {

    /**
     * The Call is returned without being run, leaving the caller to execute or enqueue it. A Call
     * can be run only once, so a second attempt needs clone.
     */
    override fun sendNotificationConfirm(notificationConfirmRequest: NotificationConfirmRequest): Call<Response> {
        return retrofitService.sendNotificationConfirm(notificationConfirmRequest)
    }

    override fun getOrderHistory(orderHistoryRequest: OrderHistoryRequest): Call<Response> {
        return retrofitService.getOrderHistory(orderHistoryRequest)
    }

    override fun sendInviteCode(inviteCodeRequest: InviteCodeRequest): Call<Response> {
        return retrofitService.sendInviteCode(inviteCodeRequest)
    }

    override fun removeCode(removeCodeRequest: RemoveCodeRequest): Call<Response> {
        return retrofitService.removeCode(removeCodeRequest)
    }

    /**
     * Single results are returned unsubscribed, so the caller picks the schedulers and disposes of
     * the subscription.
     */
    override fun getDiscountFromFriends(discountFromFriendsRequest: DiscountFromFriendsRequest): Single<Response> {
        return retrofitService.getDiscountFromFriends(discountFromFriendsRequest)
    }

    override fun useDiscountFromFriend(useFriendDiscountRequest: UseFriendDiscountRequest): Single<Response> {
        return retrofitService.useDiscountFromFriend(useFriendDiscountRequest)
    }

    override fun getHandbook(handbookRequest: HandbookRequest): Call<Response> {
        return retrofitService.getHandbook(handbookRequest)
    }

    override fun signUp(signUpRequest: SignUpRequest): Call<Response> {
        return retrofitService.signUp(signUpRequest)
    }

    override fun login(loginRequest: LoginRequest): Call<Response> {
       return retrofitService.login(loginRequest)
    }

    override fun getOrderId(orderIdRequest: OrderIdRequest): Single<Response> {
        return retrofitService.getOrderId(orderIdRequest)
    }

    /**
     * Both parts are forwarded in the same order, file first, then request.
     */
    override fun uploadImage(file: MultipartBody.Part, request: MultipartBody.Part): Single<Response> {
        return retrofitService.uploadImage(file, request)
    }

    override fun sendOrder(paymentRequest: PaymentRequest): Single<Response> {
        return retrofitService.sendOrder(paymentRequest)
    }

    override fun getShippingInfo(shippingInfoRequest: ShippingInfoRequest): Single<Response> {
        return retrofitService.getShippingInfo(shippingInfoRequest)
    }

    override fun sendSupportMessage(supportMessage: SupportMessage): Call<Response> {
        return retrofitService.sendSupportMessage(supportMessage)
    }

    /**
     * Reached from GetSaveChargePaymentResponse with the request built by
     * GetSaveChargePaymentRequest, which holds the temp card token from tokenization.
     */
    override fun sendTempToken(saveChargePaymentRequest: SaveChargePaymentRequest): Single<Response> {
        return retrofitService.sendTempToken(saveChargePaymentRequest)
    }

    /**
     * Takes a Payment3DRequest, a separate bean from the SaveChargePaymentRequest used by
     * sendTempToken.
     */
    override fun sendTempTokenAfter3D(payment3DRequest: Payment3DRequest): Single<Response> {
        return retrofitService.sendTempTokenAfter3D(payment3DRequest)
    }

    /**
     * Sends a SaveChargeSessionTokenRequest and returns the Response as is, so reading any session
     * token from it is left to the subscriber.
     */
    override fun getSaveChargeSessionToken(saveChargeSessionTokenRequest: SaveChargeSessionTokenRequest): Single<Response> {
        return retrofitService.getSaveChargeSessionToken(saveChargeSessionTokenRequest)
    }

}
