package com.eldetra.mvp.presenters.activities

import com.eldetra.R
import com.eldetra.model.beans.notification.NotificationConfirmRequest
import ru.gildor.coroutines.retrofit.Result
import ru.gildor.coroutines.retrofit.awaitResult
import timber.log.Timber

private suspend fun MainPresenterImpl.sendNotificationConfirm(id: String) {
    // Without a session id nothing is sent and the notification stays stored.
    val userSId: String = userData.userSId ?: return

    val call = api.sendNotificationConfirm(NotificationConfirmRequest(userSId, id))
    when (val result = call.awaitResult()) {
        is Result.Ok -> {
            Timber.d(result.value.success.toString())

            // Only a reported success clears the stored notification; false, HTTP errors and
            // exceptions leave it in place.
            if (result.value.success) {
                userData.clearFriendUsedCodeNotification()
            }
        }
        is Result.Error -> {
            Timber.d("HTTP error: ${result.response.message()}")
        }
        is Result.Exception -> Timber.d("Result exception  ${result.exception}")

        else -> Timber.d(context.getString(R.string.error_general))

    }
}
