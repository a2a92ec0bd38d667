/*
 * Android side of App: a singleton that carries out App's requests against the global activity and
 * platform services, next to top-level thread helpers. Work runs on two handlers, mainHandler on
 * the main looper and a handler on a dedicated background HandlerThread. A call already on the
 * target thread runs at once; one posted from another thread is wrapped so it runs only if the
 * activity is at least RESUMED when it is dequeued. Billing, navigation, intents, review, window
 * flags and the keyboard all go through the lateinit `activity`, so these members throw if it is
 * not yet set.
 */
package com.evradex.client.singleton

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager

import androidx.lifecycle.Lifecycle
import com.evradex.Duration
import com.evradex.client.PlaybackService
import com.evradex.client.Strings
import com.evradex.client.ViewController
import com.evradex.client.api.AppType
import com.evradex.client.controllers.LoadingViewController
import com.evradex.client.controllers.PurchaseViewController
import com.evradex.client.controllers.YearlyMonthlyPricePair
import com.evradex.client.controllers.start.MenuPage
import com.facebook.login.LoginManager
import com.google.android.gms.tasks.Task
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory

import kotlin.system.exitProcess

/**
 * Shared by postToMainThread and runAfter.
 */
val mainHandler = Handler(Looper.getMainLooper())

/**
 * The resumed check applies only to posts from other threads; a call already on the background
 * looper runs unguarded.
 */
fun runOnBackgroundThread(runnable: () -> Unit) {
    if (Looper.myLooper() == backgroundHandler.looper) {
        runnable()
    } else {
        whenResumed(runnable).let { guarded -> backgroundHandler.post { guarded() } }
    }
}

fun guardWhenResumed(runnable: () -> Unit): () -> Unit = whenResumed(runnable)

/**
 * The state is checked when the returned lambda runs, not when it is built; if the activity is
 * below RESUMED then, the runnable is dropped without notice.
 */
private fun whenResumed(runnable: () -> Unit): () -> Unit =
    { if (activity.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) runnable() }

/**
 * start() must come before `it.looper`, because an unstarted HandlerThread has no looper; the
 * thread is not quit anywhere in this code.
 */
private val backgroundHandler =
    HandlerThread("BackgroundThread")
        .apply { start() }
        .let { Handler(it.looper) }

object AppHelper : AppHelperInterface {
    /**
     * Constant, so isDebug always returns false.
     */
    private val debug = false

    val platform get() = Platform.ANDROID

    fun isDebug() = debug

    /**
     * valueOf throws IllegalArgumentException if AppType has no constant with this name.
     */
    val appType = AppType.valueOf("PILATES")

    fun fetchProductPrices(productIds: Set<String>, callback: (Map<String, YearlyMonthlyPricePair>) -> Unit) {
        // The set becomes a list to fix an order, so returned prices can be paired with IDs by
        // position.
        val list = productIds.toList()
        activity.queryProductPrices(
            productIds = list,
            onSuccess = { onPricesLoaded(callback, list, it) },
            onError = ::onPriceLoadFailed
        )
    }

    private fun onPricesLoaded(
        callback: (Map<String, YearlyMonthlyPricePair>) -> Unit,
        list: List<String>,
        prices: List<YearlyMonthlyPricePair>
    ) {
        // zip stops at the shorter list, e.g. 3 IDs and 2 prices map only the first two IDs;
        // pairing relies on prices coming back in the order of `list`.
        callback(list.zip(prices).toMap())
    }

    private fun onPriceLoadFailed(e: Exception) {
        // Only logged; the callback is not called, so the caller's cache stays as it was.
        Logger.logError("product_prices_failed", mapOf("message" to e.message))
    }

    fun findViewController(name: String) = activity.findControllerByName(name)

    fun onReady() {
    }

    fun startSequence(sequenceId: String?) {
        showViewController(LoadingViewController(sequenceId))
    }

    fun isLoadingFinished() = activity.isStopped()

    fun isPlaybackAvailable() = false

    /**
     * Both sign-outs are attempted; an IllegalStateException from GoogleCredentials is printed and
     * swallowed.
     */
    fun signOut() {
        LoginManager.getInstance().logOut()
        try {
            GoogleCredentials.logout()
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
    }

    fun openUrls(urls: List<String>) {
        // Tries URLs in order and returns after the first that starts, e.g. if nothing handles the
        // first of two, the second opens; if none open, nothing happens.
        for (url in urls) {
            try {
                return openUrl(url)
            } catch (e: ActivityNotFoundException) {
                e.printStackTrace()
            }
        }
    }

    fun openUrl(url: String) {
        // startActivity throws ActivityNotFoundException when no app handles the URL, which
        // openUrls relies on.
        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    internal fun purchaseProduct(productId: String, purchaseViewController: PurchaseViewController) {
        // Called off the background thread, the purchase is dropped unless the activity is still
        // resumed when the post runs.
        runOnBackgroundThread { purchaseProduct2(productId, purchaseViewController) }
    }

    private fun purchaseProduct2(productId: String, purchaseViewController: PurchaseViewController) {
        try {
            // Logged before the launch, so it is recorded even when the launch throws.
            logEvent("purchase_made", mapOf("productId" to productId))
            activity.launchPurchaseFlow(productId)
        } catch (e: Exception) {
            logWarning("purchase_failed", mapOf("message" to e.message))
            // The error reaches the screen through the guarded main-thread post.
            App.postToMainThread { purchaseViewController.showError(e.message) }
        }
    }

    fun setKeepScreenOn(value: Boolean) = if (value) {
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    } else {
        activity.window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    fun showViewController(vc: ViewController) = activity.pushViewController(vc)

    fun cacheFile(url: String, hash: String) {
    }

    fun requestReview() {
        val reviewManager = ReviewManagerFactory.create(activity)
        // Asynchronous: the flow launches later from the completion listener.
        reviewManager.requestReviewFlow().addOnCompleteListener { launchReview(reviewManager, it) }
    }

    /**
     * The review flow is launched only when the request for it succeeds.
     */
    private fun launchReview(reviewManager: ReviewManager, task: Task<ReviewInfo>) {
        if (task.isSuccessful) {
            val reviewInfo = task.result
            reviewManager.launchReviewFlow(activity, reviewInfo)
        }
    }

    fun showMenu() {
        // The spinner shows first; the start view refreshes only once restorePurchases calls back.
        MenuPage.showStartSpinner()
        activity.restorePurchases { showMenuPage() }
    }

    private fun showMenuPage() {
        MenuPage.refreshStartView()
    }

    fun postToMainThread(runnable: () -> Unit) {
        if (Looper.myLooper() == mainHandler.looper) {
            runnable()
        } else {
            // Cross-thread posts are guarded by the resumed check; on the main thread the runnable
            // runs at once.
            mainHandler.post(guardWhenResumed(runnable))
        }
    }

    fun updatePlayback(isPlaying: Boolean, elapsedTime: Double, playbackDuration: Double) {
    }

    fun setPlaybackCallbacks(
        onPlay: (() -> Unit)?,
        onPause: (() -> Unit)?,
        onChangePlaybackPosition: ((Double) -> Unit)?,
        onSkipForward: (() -> Unit)?,
        onSkipBackward: (() -> Unit)?
    ) {
        // Each call replaces all five PlaybackService callbacks; a null argument clears that one.
        PlaybackService.onPlay = onPlay
        PlaybackService.onPause = onPause
        PlaybackService.onSeek = onChangePlaybackPosition
        PlaybackService.onNext = onSkipForward
        PlaybackService.onPrevious = onSkipBackward
    }

    override fun unwindToViewController(name: String, callback: () -> Unit) = activity.unwindToControllerNamed(name, callback)

    fun shareUrl(url: String) {
        val sendIntent = Intent()
        sendIntent.action = Intent.ACTION_SEND
        sendIntent.putExtra(Intent.EXTRA_TEXT, url)
        sendIntent.type = "text/plain"
        // Sends the URL as plain text through a system chooser titled from Strings.
        val shareIntent = Intent.createChooser(sendIntent, Strings.shareChooserTitle())
        activity.startActivity(shareIntent)
    }

    fun resetViews() = activity.applyOrientation()

    override fun runAfter(duration: Duration, onlyIfActive: Boolean, runnable: () -> Unit) {
        // With onlyIfActive, the resumed check happens after the delay, e.g. 500 ms later, when
        // the post is delivered.
        mainHandler.postDelayed(if (onlyIfActive) guardWhenResumed(runnable) else runnable, duration.milliseconds)
    }

    /**
     * No permission prompt: the callback runs at once on the calling thread.
     */
    override fun requestNotificationsAuthorization(callback: () -> Unit) = callback()

    override fun popViewController(callback: () -> Unit): Unit = activity.unwindToPrevious(callback)

    override fun goToPurchase(onPop: () -> Unit) = showViewController(PurchaseViewController(onPop = onPop))

    fun setAudioDucking(duckOthers: Boolean) {
    }

    fun hideKeyboard() {
        // Only acts when a view has focus; currentFocus is read again for the window token.
        if (activity.currentFocus != null) {
            val inputManager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputManager.hideSoftInputFromWindow(
                activity.currentFocus?.windowToken,
                0
            )
        }
    }

    fun onPause() {
    }

    fun exitApp() {
        // finishAffinity closes the task's activities, then exitProcess(0) ends the process, so
        // nothing after this call runs.
        activity.finishAffinity()
        exitProcess(0)
    }
}
