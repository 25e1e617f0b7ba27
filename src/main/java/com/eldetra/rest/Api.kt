/*
 * Declares the backend operations the app calls, each taking a request bean and yielding the
 * shared Response type. Some return a Retrofit Call, which runs only when the caller invokes
 * execute or enqueue and can be run once. Others return an RxJava Single, which the caller
 * subscribes to. RestApi implements every method by delegating to RetrofitService.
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
import okhttp3.MultipartBody
import retrofit2.Call

interface Api {
    /**
     * Sign-up and login return Call, so a caller can run them synchronously with execute as well
     * as asynchronously.
     */
    fun signUp(signUpRequest: SignUpRequest): Call<Response>
    fun login(loginRequest: LoginRequest): Call<Response>
    fun getOrderId(orderIdRequest: OrderIdRequest): Single<Response>
    /**
     * Takes the file and the accompanying request as two separate multipart parts.
     */
    fun uploadImage(file: MultipartBody.Part, request: MultipartBody.Part): Single<Response>
    fun sendOrder(paymentRequest: PaymentRequest): Single<Response>
    fun getShippingInfo(shippingInfoRequest: ShippingInfoRequest): Single<Response>
    fun sendSupportMessage(supportMessage: SupportMessage): Call<Response>
    /**
     * Receives the request built by GetSaveChargePaymentRequest, passed through
     * GetSaveChargePaymentResponse.
     */
    fun sendTempToken(saveChargePaymentRequest: SaveChargePaymentRequest) : Single<Response>
    fun getSaveChargeSessionToken(saveChargeSessionTokenRequest: SaveChargeSessionTokenRequest) : Single<Response>
    /**
     * Takes a Payment3DRequest rather than the SaveChargePaymentRequest used by sendTempToken.
     */
    fun sendTempTokenAfter3D(payment3DRequest: Payment3DRequest) : Single<Response>
    fun getHandbook(handbookRequest: HandbookRequest): Call<Response>
    fun sendInviteCode(inviteCodeRequest: InviteCodeRequest): Call<Response>
    fun removeCode(removeCodeRequest: RemoveCodeRequest): Call<Response>
    fun getDiscountFromFriends(discountFromFriendsRequest: DiscountFromFriendsRequest): Single<Response>
    fun useDiscountFromFriend(useFriendDiscountRequest: UseFriendDiscountRequest): Single<Response>
    fun getOrderHistory(orderHistoryRequest: OrderHistoryRequest): Call<Response>
    fun sendNotificationConfirm(notificationConfirmRequest: NotificationConfirmRequest): Call<Response>
}
