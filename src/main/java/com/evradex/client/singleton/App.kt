/*
 * App-wide facade the client calls for navigation, alerts, playback, purchases and links; most
 * members only forward to AppHelper, some through interface delegation and the rest through the
 * private helper field. Its own logic loads the manifest through Network with a saved-response
 * fallback. It stores the result in the global manifest and saves any credential it carries,
 * refreshes sequence settings and media samples, fills the product price cache, fetches history
 * and refreshes the start screen. It also picks the start image from a persisted view counter,
 * routes linked sequences and notification links, and builds alert dialogs on top of
 * showViewController.
 */
package com.evradex.client.singleton

import com.evradex.Duration
import com.evradex.client.JsonMap
import com.evradex.client.LogEmitter
import com.evradex.client.MediaSampleManager
import com.evradex.client.SequenceSettings
import com.evradex.client.Strings
import com.evradex.client.ViewController
import com.evradex.client.api.AppType
import com.evradex.client.api.Language
import com.evradex.client.api.LinkType
import com.evradex.client.api.Manifest
import com.evradex.client.api.ManifestRequest
import com.evradex.client.api.RecordLinkClickedRequest
import com.evradex.client.controllers.AlertViewController
import com.evradex.client.controllers.YearlyMonthlyPricePair
import com.evradex.client.controllers.playback.PlaybackViewController
import com.evradex.client.controllers.start.StartViewController
import com.evradex.client.manifest
import com.evradex.client.resources.Image
import com.evradex.client.resources.Images
import com.evradex.filterToSet

import kotlin.reflect.KClass

object App : AppHelperInterface by AppHelper, LogEmitter {
    val appType: AppType get() = helper.appType

    val platform: Platform get() = helper.platform

    /**
     * Seeded from the stored Key.Cred value when App initializes; saveCred keeps the stored and
     * in-memory copies in step.
     */
    var cred: String? = UserPrefs.getString(Key.Cred)

    /**
     * Exposed as a read-only Map, but the backing map is mutable and fetchPrices casts to add
     * entries; shown code never removes any, so it only grows, keyed by product ID.
     */
    val productPrices: Map<String, YearlyMonthlyPricePair> = mutableMapOf()

    private val images: List<Image> = listOf(
        Images.startImage1,
        Images.startImage2,
        Images.startImage3,
        Images.startImage4,
        Images.startImage5,
        Images.startImage6,
        Images.startImage7,
        Images.startImage8
    )

    /**
     * CJK languages always get one fixed image; others rotate by StartNumViews modulo 8, e.g. a
     * counter of 10 gives index 2, startImage3, and a missing counter reads as 0, startImage1.
     */
    val startImage: Image get() {
        fun mandarinJapaneseOrKorean() =
            listOf(Language.MANDARIN, Language.JAPANESE, Language.KOREAN).contains(Strings.currentLanguage)
        return if (mandarinJapaneseOrKorean()) {
            Images.startImageCjk
        } else {
            images[(UserPrefs.getInt(Key.StartNumViews) ?: 0) % images.size]
        }
    }

    /**
     * manifestJson is the network response handed over by fetchManifest, or null when none
     * arrived.
     */
    private fun processManifest(
        loadCachedManifestOnFailure: Boolean,
        handleSuccessfulLoad: () -> Unit,
        manifestJson: String?
    ) {
        // Fresh JSON wins; the copy stored under Key.Manifest is read only if that path yields
        // null and loadCachedManifestOnFailure is true.
        fun loadStoredManifest(): Manifest? {
            fun loadStoredManifestJson(): Manifest? {
                return if (loadCachedManifestOnFailure) {
                    // Returns null when nothing has been stored yet, which sends processManifest
                    // down its failure path.
                    val storedJson = UserPrefs.getString(Key.Manifest) ?: return null
                    logDebug("loading_stored_manifest")
                    Manifest.fromString(storedJson)
                } else {
                    null
                }
            }
            return manifestJson?.let { Manifest.fromString(it) } ?: loadStoredManifestJson()
        }
        fun fetchPrices() {
            // Inside this local function, `manifest` resolves to the global, not the local val
            // below, so it only sees the new manifest after the assignment further down; `this` in
            // the filter is each product ID.
            val missingPrices = manifest.membershipConfig.products.map { it.productId }.filterToSet {
                !productPrices.containsKey(this)
            }
            // Skips the request when every price is cached; the callback merges the results into
            // productPrices.
            if (missingPrices.isNotEmpty()) {
                fetchProductPrices(missingPrices) {
                    (productPrices as MutableMap<String, YearlyMonthlyPricePair>).putAll(it)
                }
            }
        }
        val manifest = loadStoredManifest()
        if (manifest == null) {
            // With no manifest at all, a default message is shown whose positive-button callback
            // exits the app, and handleSuccessfulLoad is not called.
            showMessage { exitAppOnFailure() }
            return
        }
        // Must run before fetchPrices, which reads the global rather than the local val.
        com.evradex.client.manifest = manifest
        // A credential carried in the manifest replaces the saved one.
        manifest.cred?.let { newCred -> saveCred(newCred) }
        // While an update is required, sequence settings and media samples are left untouched.
        if (manifest.requiredUpdateMessage == null) {
            SequenceSettings.refreshSettings()
            MediaSampleManager.reset()
        }
        fetchPrices()
        HistoryUtil.fetchHistory()
        // Refreshes only if a start screen is already on the controller stack.
        getViewController(StartViewController::class)?.refreshPages()
        // Runs last, so the callback sees the manifest, credential and refreshed state already in
        // place.
        handleSuccessfulLoad()
    }

    private fun exitAppOnFailure() {
        exitApp()
    }

    fun hideKeyboard() = helper.hideKeyboard()

    fun onBackground(): Unit = helper.onPause()

    fun exitApp() = helper.exitApp()

    fun loadManifest(callback: () -> Unit) = fetchManifest(true, null, callback)

    fun fetchManifest(
        loadStoredOnFailure: Boolean = true,
        oldCred: String? = null,
        callback: () -> Unit
    ) {
        // The response is kept under Key.Manifest, the same key loadStoredManifestJson reads when
        // a later request returns nothing.
        Network.sendWithSavedResponse(
            request = ManifestRequest(oldCred = oldCred),
            savedResponseKey = Key.Manifest
        ) { json: String? -> processManifest(loadStoredOnFailure, callback, json) }
    }

    fun isDebugBuild(): Boolean = helper.isDebug()

    fun fetchProductPrices(productIds: Set<String>, callback: (Map<String, YearlyMonthlyPricePair>) -> Unit) =
        helper.fetchProductPrices(productIds, callback)

    /**
     * Looks the controller up by simple class name; the safe cast yields null when nothing is
     * found or the found controller is not a T, and `!!` throws for a class with no simple name.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T : ViewController> getViewController(kClass: KClass<T>): T? =
        findViewController(kClass.simpleName!!) as? T

    fun findViewController(name: String): ViewController? = helper.findViewController(name)

    fun onReady() = helper.onReady()

    fun startSequenceById(sequenceId: String) = startSequence(sequenceId)

    fun startNewSequence() = startSequence(null)

    fun startSequence(sequenceId: String?) = helper.startSequence(sequenceId)

    /**
     * A sequence link is stored under Key.LinkedSequenceId when there is no start screen or the
     * manifest asks for login first; otherwise playback is closed or the stack unwound to the
     * start screen before the prompt.
     */
    fun handleLinkedSequence(sequenceId: String) {
        val startViewController = getViewController(StartViewController::class)
        if (startViewController == null || manifest.displayLoginOnStart) {
            UserPrefs.setString(Key.LinkedSequenceId, sequenceId)
        } else {
            // When no playback controller is found, the elvis branch unwinds to the start screen
            // instead.
            getViewController(PlaybackViewController::class)
                ?.finish()
                ?: navigateTo(StartViewController::class)
            startViewController.promptLinkedSequence(sequenceId)
        }
    }

    /**
     * A missing counter counts as -1, so the first call stores 0, keeping the first two start
     * screens on startImage1.
     */
    fun incrementStartViews() {
        UserPrefs.setInt(
            Key.StartNumViews,
            (UserPrefs.getInt(Key.StartNumViews) ?: -1) + 1
        )
    }

    val isTrialActive get() = helper.isLoadingFinished()

    override fun logEvent(name: String, properties: JsonMap) = helper.logEvent(name, properties)

    fun isPlaybackAvailable(): Boolean = helper.isPlaybackAvailable()

    override fun unwindToViewController(name: String, callback: () -> Unit) = helper.unwindToViewController(name, callback)

    fun signOut() = helper.signOut()

    /**
     * Ignored while a playback controller exists; otherwise the click is recorded as a
     * push-notification link before the URL opens.
     */
    fun navigate(url: String) {
        if (getViewController(PlaybackViewController::class) == null) {
            Network.send(RecordLinkClickedRequest(id = url, linkType = LinkType.PUSH_NOTIFICATION))
            openUrl(url)
        }
    }

    fun openUrls(urls: List<String>) = helper.openUrls(urls)

    fun openUrl(url: String) = helper.openUrl(url)

    override fun runAfter(duration: Duration, onlyIfActive: Boolean, runnable: () -> Unit) =
        helper.runAfter(duration, onlyIfActive, runnable)

    fun setKeepScreenOn(value: Boolean) = helper.setKeepScreenOn(value)

    override fun requestNotificationsAuthorization(callback: () -> Unit) = helper.requestNotificationsAuthorization(callback)

    fun showViewController(vc: ViewController) = helper.showViewController(vc)

    override fun popViewController(callback: () -> Unit) = helper.popViewController(callback)

    fun cacheFile(url: String, hash: String) = helper.cacheFile(url, hash)

    override fun logClick(name: String, properties: JsonMap) = helper.logClick(name, properties)

    fun requestReview() = helper.requestReview()

    fun showMenu() = helper.showMenu()

    fun postToMainThread(runnable: () -> Unit) = helper.postToMainThread(runnable)

    override fun goToPurchase(onPop: () -> Unit) = helper.goToPurchase(onPop)

    /**
     * Order: stored value, then Logger.flush, then the in-memory field; null is passed straight to
     * UserPrefs.
     */
    fun saveCred(value: String?) {
        UserPrefs.setString(Key.Cred, value)
        Logger.flush()
        cred = value
    }

    fun updatePlayback(isPlaying: Boolean, elapsedTime: Double, playbackDuration: Double) =
        helper.updatePlayback(isPlaying, elapsedTime, playbackDuration)

    fun setPlaybackCallbacks(
        onPlay: (() -> Unit)?,
        onPause: (() -> Unit)?,
        onChangePlaybackPosition: ((Double) -> Unit)?,
        onSkipForward: (() -> Unit)?,
        onSkipBackward: (() -> Unit)?
    ) =
        helper.setPlaybackCallbacks(onPlay, onPause, onChangePlaybackPosition, onSkipForward, onSkipBackward)

    /**
     * Builds the link from manifest.shareUrl plus a query, e.g. id abc becomes
     * <shareUrl>?sequenceId=abc, and hands it to the share sheet.
     */
    fun openSequencePage(sequenceId: String) = shareUrl("${manifest.shareUrl}?sequenceId=$sequenceId")

    fun shareUrl(url: String) = helper.shareUrl(url)

    fun navigateTo(kClass: KClass<*>) = unwindToViewController(kClass.simpleName!!)

    fun resetViews() = helper.resetViews()

    fun setAudioDucking(duckOthers: Boolean) = helper.setAudioDucking(duckOthers)

    /**
     * A null message becomes an empty string; the single positive button uses
     * Strings.positiveButtonText and runs callback only if one was given.
     */
    fun showAlert(title: String? = null, message: String?, callback: (() -> Unit)? = null) = showAlertDialog(
        title = title,
        message = message ?: "",
        positiveButton = AlertAction(title = Strings.positiveButtonText(), callback = { callback?.invoke() })
    )

    /**
     * The dialog is pushed onto the activity's controller stack like any other controller.
     */
    fun showAlertDialog(title: String? = null, message: String, negativeButton: AlertAction? = null, positiveButton: AlertAction) =
        showViewController(
            vc = AlertViewController(
                title = title,
                message = message,
                negativeButton = negativeButton,
                positiveButton = positiveButton
            )
        )

    fun showMessage(message: String = Strings.defaultMessage(), callback: (() -> Unit)? = null) =
        showAlert(title = Strings.alertTitle(), message = message, callback = callback)

    /**
     * Initialized after the properties above it; those that reach helper are getters or functions,
     * so they read it only once App is set up.
     */
    private val helper = AppHelper
}
