/*
 * Fetches the shipping handbook for the current user in a coroutine and stores it, with its
 * version, in the presenter's user data. The returned Deferred completes once the reply is
 * handled. HTTP errors and request exceptions are only logged, so a caller awaiting it does not
 * see them as failures.
 */
package com.eldetra.mvp.presenters.fragments

import com.eldetra.model.beans.handbooks.HandbookRequest
import com.eldetra.model.beans.handbooks.ShippingResponse

import kotlinx.coroutines.experimental.Deferred
import kotlinx.coroutines.experimental.async

import ru.gildor.coroutines.retrofit.Result
import ru.gildor.coroutines.retrofit.awaitResult

import timber.log.Timber

internal class ShippingHandbookAsync(
private val presenter: OrderDetailsPresenterImpl
) : () -> Deferred<Unit> {
    override fun invoke(): Deferred<Unit> = async<Unit> {
        val userSId = presenter.userData.userSId

        // With no session id, no request is sent and the Deferred completes without doing
        // anything.
        userSId?.let {
            val handbook = presenter.api.getHandbook(HandbookRequest(userSId, "shipping"))
            val result = handbook.awaitResult()

            when (result) {
                is Result.Ok -> {
                    // The data field of a successful reply is parsed with Gson; a parse error is
                    // thrown inside the coroutine and fails the Deferred.
                    val response =
                        presenter.gson.fromJson(result.value.data, ShippingResponse::class.java)
                    // The handbook and its version come from the same parsed response, so the two
                    // stored values match.
                    presenter.userData.saveShippingHandbook(response)
                    presenter.userData.saveShippingVersion(response.version)
                }

                is Result.Error -> Timber.d("HTTP error: ${result.response.message()}")
                is Result.Exception -> Timber.d(result.exception.toString())
                else -> Timber.d("Something went wrong, please try again later.")
            }
        }
    }
}
