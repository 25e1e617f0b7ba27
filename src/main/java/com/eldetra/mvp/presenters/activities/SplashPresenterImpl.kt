/*
 * Runs the splash screen's start-up sequence and reports its outcome to the SplashView. When no
 * advertising ID is stored, onCreate fetches one in the background; checkLogin then logs in with
 * the stored session ID, or signs up when there is none. Both paths run as coroutines under
 * parentJob, fetch the reviews, settings and shipping handbooks one after another, and finish in
 * saveAds. saveAds caches an ad image and then tells the view to open the main activity. The
 * shared startMainActivity flag is set on success and cleared by any handbook failure, and
 * onActivityDestroy cancels parentJob to stop pending work and silence some alerts.
 */
package com.eldetra.mvp.presenters.activities

import android.content.Context
import android.content.ContextWrapper
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Handler
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.eldetra.extensions.appsFlyerOpenEvent
import com.eldetra.extensions.isNetworkConnected
import com.eldetra.model.DiscountManager
import com.eldetra.model.UserData
import com.eldetra.model.beans.handbooks.HandbookRequest
import com.eldetra.model.beans.handbooks.ReviewsResponse
import com.eldetra.model.beans.handbooks.SettingsResponse
import com.eldetra.model.beans.handbooks.ShippingResponse
import com.eldetra.model.beans.login.request.LoginRequest
import com.eldetra.model.beans.login.request.SignUpRequest
import com.eldetra.model.beans.login.response.LoginResponse
import com.eldetra.model.beans.login.response.SignUpResponse
import com.eldetra.mvp.views.activities.SplashView
import com.eldetra.rest.RestApi
import com.eldetra.utils.AuthHelper
import com.eldetra.utils.coroutines.Android
import com.eldetra.utils.ddna.DdnaUtil
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.gson.Gson
import java.io.File
import java.io.FileOutputStream
import javax.inject.Inject
import kotlinx.coroutines.experimental.Job
import kotlinx.coroutines.experimental.async
import kotlinx.coroutines.experimental.launch
import ru.gildor.coroutines.retrofit.Result
import ru.gildor.coroutines.retrofit.awaitResult
import timber.log.Timber

class SplashPresenterImpl @Inject constructor(internal val view: SplashView) :
    SplashPresenter {


    /**
     * Set to true just before the handbooks load and cleared by any failure after that, this flag
     * is what saveAds finally passes to view.startMainActivity.
     */
    private var startMainActivity = false
    /**
     * Stays true for the presenter's lifetime once set, so dialog retries of checkLogin don't
     * start the SDK or record open events a second time.
     */
    private var sessionStarted = false
    @Inject
    lateinit var ddnaUtil: DdnaUtil
    @Inject
    lateinit var context: Context
    @Inject
    lateinit var userData: UserData
    @Inject
    lateinit var authHelper: AuthHelper
    @Inject
    lateinit var discountManager: DiscountManager
    /**
     * Coroutine code never calls the view directly for alerts; it posts those calls here. The
     * offline sign-up retry is also scheduled on this handler.
     */
    @Inject
    lateinit var handlerUi: Handler
    @Inject
    lateinit var api: RestApi
    @Inject
    lateinit var gson: Gson
    /**
     * Parent of every login and sign-up coroutine. Its isCancelled state is also checked to stop
     * the offline sign-up polling and to skip alerts once the activity is gone.
     */
    val parentJob = Job()
    override fun onCreate() {
        // Once an AAID is stored, nothing is fetched; the same ID is saved both as the AAID and as
        // the DDNA ID.
        if (userData.getAAID() == null)
            try {
                // Fetch the advertising id in the background while it isn't stored yet
                async {
                    try {
                        // getAdvertisingIdInfo blocks while it reads the ID, so it runs inside
                        // async. A null ID is turned into an exception so that it is logged by the
                        // same catch.
                        val adInfo = AdvertisingIdClient.getAdvertisingIdInfo(this@SplashPresenterImpl.context)
                        val id = adInfo.id
                        if (id != null) {
                            userData.saveDdnaId(id)
                            userData.saveAAID(id)
                        } else
                            throw Exception("Null id")
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
    }

    override fun checkLogin() {
        val sessionId = userData.getUserSId()
        // This runs on every call, including retries from the no-internet dialog, before any
        // request is made.
        userData.clearShippingCountryCode()
        if (sessionId != null) {
            // The DDNA start and both open events run once; a retry from the dialog skips them.
            if (!sessionStarted) {
                sessionStarted = true
                startDdnaSdk()
                ddnaUtil.recordSessionStartEvent()
                context.appsFlyerOpenEvent()
            }
            // When offline, the dialog callback reruns the whole of checkLogin, so the session ID
            // is read again and the network is checked again.
            if (context.isNetworkConnected()) {
                login()
            } else {
                view.stopLoadingAnimation()
                view.showNoInternetDialog {
                    checkLogin()
                }

            }

        } else {
            // With no session, signUp is called without checking sessionStarted. It handles being
            // offline by polling rather than showing a dialog.
            signUp()
        }
    }

    private fun login() {
        // Launching under parentJob lets onActivityDestroy cancel an in-flight login.
        launch(Android, parent = parentJob, block = {
            loginAsync()
        })

    }

    internal fun signUp() {
        if (context.isNetworkConnected()) {
            launch(Android, parent = parentJob, block = {
                signUpAsync()
            })
        } else {
            // While offline, sign-up is retried every 300 ms until the activity is destroyed.
            handlerUi.postDelayed({
                if (!parentJob.isCancelled) signUp()
            }, 300)
        }
    }


    private fun startDdnaSdk() {
        ddnaUtil.initializeAndStart()
    }


    private suspend fun signUpAsync() {
        val info = authHelper.getInfo()
        // awaitResult turns the call into a Result: Ok for a successful HTTP response, Error for a
        // non-2xx response, and Exception when the call throws, for example on a network failure.
        val result = api.signUp(SignUpRequest(info)).awaitResult()
        when (result) {

            is Result.Ok -> {
                if (result.value.success) {
                    // The data payload is parsed as JSON, and each field is saved only if it is
                    // non-null. The sid saved here is the one the handbook fetches read next.
                    val signUpResponse: SignUpResponse = gson.fromJson(result.value.data, SignUpResponse::class.java)
                    signUpResponse.sid?.let {
                        userData.saveUserSId(it)
                    }
                    signUpResponse.inviteCode?.let {
                        userData.saveInviteCode(it)
                    }
                    signUpResponse.ads?.let {
                        userData.saveAdsData(it)
                    }
                    signUpResponse.countryCode?.let {
                        userData.saveCountryCode(it)
                    }
                    signUpResponse.userId?.let {
                        userData.saveUserId(it)
                    }

                    startMainActivity = true
                    // Each async is awaited before the next starts, so the three fetches run in
                    // sequence. A failure in one only clears the flag and does not stop the
                    // others.
                    async { getReviewsHandbook() }.await()
                    async { getSettingsHandbook() }.await()
                    async { getShippingHandBook() }.await()
                    // Example: reviews succeed but settings return HTTP 500, so the flag becomes
                    // false and the failure dialog is posted. saveAds still runs afterwards and
                    // calls view.startMainActivity(false).
                    if (!startMainActivity) {
                        // Once the activity is destroyed, returning here also skips startDdnaSdk
                        // and saveAds.
                        if (parentJob.isCancelled) return
                        handlerUi.post { view.showLoadHandbookDataFailure(); }
                    }
                    // checkLogin starts the SDK only when a session already existed, so a new user
                    // gets it here, but without the session-start and open events.
                    startDdnaSdk()
                    saveAds()

                } else {
                    startMainActivity = false
                    when {
                        // Error 108 shows the invalid-device alert and any other code the generic
                        // create-user failure. Neither branch reaches saveAds, so the main
                        // activity is not opened.
                        result.value.error?.code == 108 -> {
                            handlerUi.post { view.showInvalidDeviceAlert() }
                        }
                        else -> {
                            handlerUi.post { view.showCreateUserFailure() }
                        }
                    }
                }
            }
            is Result.Error -> {
                startMainActivity = false
                handlerUi.post { view.showServerErrorAlert() }
                Timber.d("HTTP error: " + result.response.message())
            }
            is Result.Exception -> {
                // Cancellation surfaces as an Exception result, so no alert is posted for a
                // destroyed activity.
                if (parentJob.isCancelled) return
                startMainActivity = false
                handlerUi.post { view.showServerErrorAlert() }
                Timber.d(result.exception.toString())
            }
            else -> {
                startMainActivity = false
                handlerUi.post { view.showCreateUserFailure() }
                Timber.d("Something went wrong, please try again later.")
            }
        }
    }

    internal suspend fun loginAsync() {
        // Without a stored session ID this returns silently, and no view method is called.
        val sessionId = userData.getUserSId() ?: return
        val result = api.login(LoginRequest(sessionId, "1.3.3")).awaitResult()
        Timber.d("after login result")
        when (result) {
            is Result.Ok -> {
                Timber.d("RESULT OK")

                if (result.value.success) {
                    val loginResponse: LoginResponse = gson.fromJson(result.value.data, LoginResponse::class.java)
                    startMainActivity = true
                    // When update is set, all three handbooks are refetched. Otherwise each one is
                    // refetched only if its server version differs from the stored one, or if no
                    // versions were sent. Example: server reviews 5 and stored 4 refetches
                    // reviews; equal settings versions are skipped.
                    if (loginResponse.update) {
                        async { getReviewsHandbook() }.await()
                        async { getSettingsHandbook() }.await()
                        async { getShippingHandBook() }.await()
                    } else {
                        val handbooksVersions = loginResponse.handbooksVersions
                        if (handbooksVersions == null || handbooksVersions.reviews != userData.getReviewsVersion()) {
                            async { getReviewsHandbook() }.await()
                        }
                        if (handbooksVersions == null || handbooksVersions.settings != userData.getSettingsVersion()) {
                            async { getSettingsHandbook() }.await()
                        }
                        if (handbooksVersions == null || handbooksVersions.shipping != userData.getShippingVersion()) {
                            async { getShippingHandBook() }.await()
                        }
                    }

                    // Unlike sign-up, there is no cancellation check here, and the remaining data
                    // and ads are saved even after a handbook failure.
                    if (!startMainActivity) {
                        handlerUi.post { view.showLoadHandbookDataFailure() }
                    }

                    userData.saveAdsData(loginResponse.ads)

                    // Only notifications of type "used_invite" that have a non-null id are stored.
                    loginResponse.notifications?.forEach { notification ->
                        if (notification.type == "used_invite") {
                            notification.id?.let {
                                userData.saveFriendUsedCodeNotification(it)
                            }
                        }
                    }
                    userData.saveInviteCodeStatus(loginResponse.inviteCodeStatus)
                    loginResponse.activeCode?.let {
                        discountManager.saveDiscount(it)
                    }
                    loginResponse.countryCode?.let {
                        userData.saveCountryCode(it)
                    }
                    saveAds()
                } else {
                    // 201 asks the view to update the app, 108 shows the invalid-device alert and
                    // a missing code shows the load-user failure; each of these returns. Any other
                    // code falls through to the same load-user failure below.
                    when (result.value.error?.code) {
                        201 -> {
                            startMainActivity = false
                            handlerUi.post { view.updateApp() }
                            return
                        }
                        108 -> {
                            startMainActivity = false
                            handlerUi.post { view.showInvalidDeviceAlert() }
                            return
                        }
                        null -> {
                            startMainActivity = false
                            handlerUi.post { view.showLoadUserDataFailure() }
                            return
                        }
                    }
                    startMainActivity = false
                    handlerUi.post { view.showLoadUserDataFailure() }
                }
            }
            is Result.Error -> {
                startMainActivity = false
                handlerUi.post { view.showServerErrorAlert() }
                Timber.d("HTTP error: " + result.response.message())
            }
            is Result.Exception -> {
                startMainActivity = false
                if (parentJob.isCancelled) return
                handlerUi.post { view.showServerErrorAlert() }
                Timber.d(result.exception.toString())
            }
            else -> {
                startMainActivity = false
                handlerUi.post { view.showLoadUserDataFailure() }
                Timber.d("Something went wrong, please try again later.")
            }
        }
    }

    /**
     * On Ok, the handbook and its version are stored; loginAsync compares that version on the next
     * login. Failures don't throw; they only clear startMainActivity.
     */
    internal suspend fun getReviewsHandbook() {
        val sessionId = userData.getUserSId() ?: return
        val result = api.getHandbook(HandbookRequest(sessionId, "reviews")).awaitResult()
        when (result) {
            is Result.Ok ->{
                val reviewsResponse: ReviewsResponse = gson.fromJson(result.value.data, ReviewsResponse::class.java)
                userData.saveReviewsHandbook(reviewsResponse)
                userData.saveReviewsVersion(reviewsResponse.version)
            }
            is Result.Error -> {
                Timber.d("HTTP error: " + result.response.message())
                startMainActivity = false
            }
            is Result.Exception -> {
                Timber.d(result.exception.toString())
                startMainActivity = false
            }
            else -> {
                Timber.d("Something went wrong, please try again later.")
                startMainActivity = false
            }
        }
    }

    /**
     * Same flow as the reviews fetch, for the "settings" handbook and its version.
     */
    internal suspend fun getSettingsHandbook() {
        val sessionId = userData.getUserSId() ?: return
        val result = api.getHandbook(HandbookRequest(sessionId, "settings")).awaitResult()
        when (result) {
            is Result.Ok ->{
                val settingsResponse: SettingsResponse = gson.fromJson(result.value.data, SettingsResponse::class.java)
                userData.saveSettingsHandbook(settingsResponse)
                userData.saveSettingsVersion(settingsResponse.version)
            }
            is Result.Error -> {
                Timber.d("HTTP error: " + result.response.message())
                startMainActivity = false
            }
            is Result.Exception -> {
                Timber.d(result.exception.toString())
                startMainActivity = false
            }
            else -> {
                Timber.d("Something went wrong, please try again later.")
                startMainActivity = false
            }
        }
    }

    /**
     * Same flow as the reviews fetch, for the "shipping" handbook and its version.
     */
    internal suspend fun getShippingHandBook() {
        val sessionId = userData.getUserSId() ?: return
        val result = api.getHandbook(HandbookRequest(sessionId, "shipping")).awaitResult()
        when (result) {
            is Result.Ok ->{
                val shippingResponse: ShippingResponse = gson.fromJson(result.value.data, ShippingResponse::class.java)
                userData.saveShippingHandbook(shippingResponse)
                userData.saveShippingVersion(shippingResponse.version)
            }
            is Result.Error -> {
                Timber.d("HTTP error: " + result.response.message())
                startMainActivity = false
            }
            is Result.Exception -> {
                Timber.d(result.exception.toString())
                startMainActivity = false
            }
            else -> {
                Timber.d("Something went wrong, please try again later.")
                startMainActivity = false
            }
        }
    }

    /**
     * The ad image is cached in the app's private "ads" directory under its hash, so a new hash
     * from the server means a new download. Every branch ends by calling view.startMainActivity
     * with the current flag.
     */
    private fun saveAds() {
        val adsData = userData.getAdsData()
        val url = adsData?.url
        val hash = adsData?.hash
        val cw = ContextWrapper(context)
        val dir = cw.getDir("ads", Context.MODE_PRIVATE)
        // In a Kotlin string template a null hash becomes the text "null", so the path is still
        // built.
        val path = dir!!.absolutePath + "/" + hash
        val file = File(path)
        if (!file.exists()) {
            // Glide delivers these target callbacks on the main thread, which is why the view is
            // called directly here rather than through handlerUi.
            Glide.with(context).load(url).into(object : SimpleTarget<Drawable>() {

                // A failed download, for example with a null url, still opens the main activity,
                // but no ads path is saved.
                override fun onLoadFailed(errorDrawable: Drawable?) {
                    view.stopLoadingAnimation()
                    view.startMainActivity(startMainActivity)
                }

                override fun onResourceReady(
                    resource: Drawable,
                    transition: Transition<in Drawable>?
                ) {
                    var fos: FileOutputStream? = null
                    try {
                        // A drawable that is not a BitmapDrawable, or a null hash at hash!!,
                        // throws here. The catch then opens the main activity without stopping the
                        // loading animation.
                        val bitmapDrawable = resource as BitmapDrawable
                        fos = FileOutputStream(File(dir, hash!!))
                        val bitmap = bitmapDrawable.bitmap
                        // PNG is lossless, so the quality value of 100 has no effect on the
                        // output.
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)
                        userData.saveAdsUrl(dir.absolutePath + "/" + hash)
                        Timber.d("New Image added to cache")
                        view.stopLoadingAnimation()
                        view.startMainActivity(startMainActivity)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        view.startMainActivity(startMainActivity)
                    } finally {
                        // If the stream was never opened, fos!! throws, and the inner catch only
                        // logs it.
                        try {
                            fos!!.flush()
                            fos.close()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                    }
                }
            })
        } else {
            // An existing file is reused without downloading it, and only its path is stored
            // again.
            userData.saveAdsUrl(dir.absolutePath + "/" + hash)
            Timber.d("Ads Image exist")
            view.stopLoadingAnimation()
            view.startMainActivity(startMainActivity)
        }
    }

    override fun onActivityDestroy() {
        // Cancelling stops in-flight login and sign-up coroutines and the 300 ms polling, but not
        // the advertising-ID async or a Glide load already in progress.
        parentJob.cancel()
    }
}
