/*
 * Hosts the whole app in one activity, with a stack of view controllers whose views fade in and
 * out inside a shared content frame. The controller stack and the frame live on the application
 * object, so they outlive any one instance of this activity. Startup builds that frame, loads the
 * manifest, then shows the first screen and follows any notification link. Google Play Billing
 * subscriptions go through three steps: queryProductPrices caches product details,
 * launchPurchaseFlow uses the cache, and onPurchasesUpdated records the result with the server.
 * Links, media sessions and push messages are routed from here to the app singletons.
 */
package com.evradex

import android.app.ActivityManager
import android.content.ComponentName
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.activity.addCallback
import androidx.fragment.app.FragmentActivity
import androidx.media3.session.MediaController
import androidx.media3.session.SessionToken
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.evradex.client.ComposeTopLevelView
import com.evradex.client.Orientation
import com.evradex.client.PlaybackService
import com.evradex.client.Strings
import com.evradex.client.ViewController
import com.evradex.client.api.PurchaseMembershipResponse
import com.evradex.client.api.RecordPurchaseRequest
import com.evradex.client.controllers.AlertViewController
import com.evradex.client.controllers.MessageViewController
import com.evradex.client.controllers.PurchaseViewController
import com.evradex.client.controllers.SignInViewController
import com.evradex.client.controllers.YearlyMonthlyPricePair
import com.evradex.client.controllers.start.StartViewController
import com.evradex.client.layout.LayoutView
import com.evradex.client.layout._FrameLayout
import com.evradex.client.layout._RelativeLayout
import com.evradex.client.layout.backgroundImage
import com.evradex.client.layout.centerInParent
import com.evradex.client.layout.fillParent
import com.evradex.client.layout.layout
import com.evradex.client.manifest
import com.evradex.client.singleton.App
import com.evradex.client.singleton.AbstractActivity
import com.evradex.client.singleton.AppHelper
import com.evradex.client.singleton.CastHelper
import com.evradex.client.singleton.HistoryUtil
import com.evradex.client.singleton.Key
import com.evradex.client.singleton.Logger
import com.evradex.client.singleton.Network
import com.evradex.client.singleton.UserPrefs
import com.evradex.client.singleton.UserPrefsHelper
import com.evradex.client.singleton.activity
import com.evradex.client.singleton.isInitialized
import com.evradex.client.singleton.isRestoringState
import com.evradex.client.widget.BaseAnimation
import com.evradex.client.widget.onDestroy
import com.facebook.appevents.AppEventsLogger
import com.facebook.applinks.AppLinkData
import com.google.common.util.concurrent.ListenableFuture
import com.google.common.util.concurrent.MoreExecutors
import com.google.firebase.FirebaseApp
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import java.math.RoundingMode
import java.text.NumberFormat
import java.util.Currency
import org.jetbrains.anko.internals.AnkoInternals

/** The extra that carries the URL a notification opens, on the launch intent or in a push message. */
const val NOTIFICATION_URL_EXTRA = "downDogNotificationUrl"

/**
 * Acts as the Play Billing purchase listener, so every purchase result from launchBillingFlow
 * arrives in onPurchasesUpdated.
 */
class AppActivity : AbstractActivity(), PurchasesUpdatedListener {
    init {
        // Registered at construction time, before onCreate, so singletons that reach the activity
        // through the global activity see this instance even during setup.
        activity = this
    }

    /**
     * Set in onStop and cleared in onRestart; isStopped reports it.
     */
    private var stopped: Boolean = false

    /**
     * Created and connected in onCreate, so every billing method depends on onCreate having run
     * first.
     */
    private lateinit var billingClient: BillingClient
    /**
     * Filled by queryProductPrices and read by launchPurchaseFlow, so a product can only be bought
     * after its price has been queried.
     */
    private val productDetailsById = mutableMapOf<String, ProductDetails>()

    /**
     * The app link fetch and the billing connection are both asynchronous; their callbacks run
     * later, independently of the view setup below.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(null)

        FirebaseApp.initializeApp(this)
        AppLinkData.fetchDeferredAppLinkData(this) { handleAppLink(it) }
        UserPrefsHelper.initialize()
        CastHelper.initialize()

        billingClient = BillingClient.newBuilder(this)
            .setListener(this)
            .enablePendingPurchases()
            .build()

        // Responses other than 0, the library's OK code, are only logged. Later billing calls
        // still go through the same client.
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                println("billing setup finished ${billingResult.responseCode} ${billingResult.debugMessage}")
                if (billingResult.responseCode != 0) {
                    Logger.logError(
                        "failed_starting_billing_connection",
                        mapOf(
                            "responseCode" to billingResult.responseCode.toString(),
                            "message" to billingResult.debugMessage,
                        )
                    )
                }
            }

            override fun onBillingServiceDisconnected() {
                println("billing service disconnected")
            }
        })

        // Builds a relative layout with the start image behind a centered progress bar, and puts
        // the content frame on top, where controller views are added.
        AnkoInternals.wrapContextIfNeeded(this, 0)
        val rootLayout = _RelativeLayout()
        AnkoInternals.addView(this, rootLayout)

        rootLayout.layout {
            backgroundImage(App.startImage)
            val progressBar = ProgressBar(activity)
            LayoutView.initView(progressBar)
            view.addView(progressBar)
            LayoutView(progressBar).centerInParent()
            // A frame kept from an earlier instance still holds the current controllers' views, so
            // reusing it keeps the visible screen when the activity is recreated.
            if (getContentFrame() != null) {
                // Reuse the frame kept by the application across activity instances
                val frame = getContentFrame()!!
                LayoutView.initView(frame)
                view.addView(frame)
                LayoutView(frame).fillParent()
            } else {
                val frame = _FrameLayout()
                LayoutView.initView(frame)
                view.addView(frame)
                LayoutView(frame).fillParent()
                setContentFrame(frame)
            }
        }

        App.incrementStartViews()
        // The first screen is chosen only once the manifest has loaded. A required-update message
        // takes the place of the start screen.
        App.loadManifest {
            Logger.logEvent(
                "app.initial_manifest_fetched",
                mapOf("displayLoginOnStart" to manifest.displayLoginOnStart.toString())
            )
            // When state is being restored, the stack kept on the application already holds the
            // screens, so none is pushed here.
            if (!isRestoringState) {
                val alert = manifest.requiredUpdateMessage
                when {
                    alert != null -> App.showViewController(MessageViewController(alert, required = true))
                    else -> App.showViewController(StartViewController)
                }
            }

            // Check for Downdog notification
            intent?.extras?.getString(NOTIFICATION_URL_EXTRA)?.let { link ->
                App.navigate(link)
            }
        }

        // Back presses go only to the top controller; with an empty stack nothing happens.
        onBackPressedDispatcher.addCallback {
            getControllerStack().lastOrNull()?.onBackPressed()
        }

        // Signals PushNotificationService that Network can take an FCM token now.
        isInitialized = true
    }

    /**
     * Storing the new intent lets the following onStart read its link data, because onStart reads
     * intent rather than the argument.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        // Folds a burst of configuration changes into a single rebuild, run 0.1 s after the first.
        // Each controller's view is then recreated and reattached, bottom to top.
        if (relayoutScheduled) return
        relayoutScheduled = true
        App.runAfter(Duration(0.1)) {
            relayoutScheduled = false
            getControllerStack().toList().forEach {
                it.createView().onAttach()
            }
        }
    }

    private var relayoutScheduled = false

    /**
     * Logs the deferred link and takes the campaign and channel query parameters of its target
     * URI. A null link, or a link with no target, changes nothing.
     */
    private fun handleAppLink(appLinkData: AppLinkData?) {
        if (appLinkData != null) {
            Logger.logEvent(
                "app_link",
                mapOf(
                    "ref" to appLinkData.ref.toString(),
                    "refData" to appLinkData.refererData.toString(),
                    "argBundle" to appLinkData.argumentBundle.toString(),
                    "target" to appLinkData.targetUri.toString(),
                )
            )
        }

        appLinkData?.targetUri?.let { uri ->
            Network.setCampaignInfo(uri.getQueryParameter("campaign"), uri.getQueryParameter("channel"))
        }
    }

    /**
     * The link is read on every start, so a link from onNewIntent or from launch is handled here.
     */
    override fun onStart() {
        super.onStart()
        val uri = intent?.data ?: return
        // A link is handled once: the next start (the user coming back to the app) finds it taken.
        intent.data = null
        // Each query parameter maps to its value, or to an empty string when it has no value. For
        // example, ?~campaign=spring gives campaign "spring" and channel "".
        val args = uri.queryParameterNames.associateWith { uri.getQueryParameter(it).orEmpty() }
        Network.setCampaignInfo(args["~campaign"] ?: "", args["~channel"] ?: "")
        // "/history" stores the practice id and shows it at once only if the start screen is
        // already on the stack. "/share" hands the sequence id to App. Other paths only update the
        // campaign info.
        when (uri.path) {
            "/history" -> args["practiceId"].orEmpty().takeIf { it.isNotEmpty() }?.let {
                UserPrefs.setString(Key.LinkedPracticeId, it)
                if (App.getViewController(StartViewController::class) != null) {
                    HistoryUtil.showLinkedPractice()
                }
            }
            "/share" -> args["sequenceId"].orEmpty().takeIf { it.isNotEmpty() }?.let {
                App.handleLinkedSequence(it)
            }
        }
    }

    /**
     * Orientation is applied again on every resume, because the top controller may have changed
     * while the activity was in the background.
     */
    override fun onResume() {
        super.onResume()
        applyOrientation()
        AppEventsLogger.activateApp(application)
    }

    override fun onStop() {
        super.onStop()
        stopped = true
        // Iterates over a copy, so a controller that changes the stack during onActivityStop does
        // not disturb the loop.
        getControllerStack().toList().forEach { it.onActivityStop() }
    }

    /**
     * Pending media controller connections are released first, then the shared frame is torn down.
     * The flag is cleared so push token delivery waits again.
     */
    override fun onDestroy() {
        mediaControllerFutures.forEach { MediaController.releaseFuture(it) }
        getContentFrame()?.onDestroy()
        isInitialized = false
        super.onDestroy()
    }

    /**
     * Returning from the background refreshes the manifest; the empty callback means no screen
     * change follows.
     */
    override fun onRestart() {
        super.onRestart()
        stopped = false
        getControllerStack().forEach { it.onActivityRestart() }
        App.loadManifest { }
    }

    /**
     * Every connection future is kept so onDestroy can release it, whether or not it has
     * connected.
     */
    private val mediaControllerFutures = mutableListOf<ListenableFuture<MediaController>>()
    /**
     * Connects to PlaybackService through a media3 session, with a connection hint bundle. The
     * callback gets the controller on the main thread.
     */
    fun connectMediaController(callback: (MediaController) -> Unit) {
        val sessionToken = SessionToken(
            this,
            ComponentName(this, PlaybackService::class.java)
        )
        val builder = MediaController.Builder(this, sessionToken)
        val bundle = Bundle()
        bundle.putBoolean("downdog", true)
        val future = builder.setConnectionHints(bundle).buildAsync()
        // The direct executor runs the listener on whichever thread completes the future.
        // App.postToMainThread then moves the callback to the main thread. A future released
        // (cancelled) at onDestroy before it connected has no controller to hand on.
        future.addListener({
            App.postToMainThread {
                if (!future.isCancelled) callback(future.get())
            }
        }, MoreExecutors.directExecutor())
        mediaControllerFutures += future
    }

    /**
     * Activity results are passed only to the sign-in screen's helper, and only while that screen
     * is on the stack.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        App.getViewController(SignInViewController::class)?.helper?.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Queries each id as a subscription and returns one price pair per id, in the order of
     * productIds. The first part of each pair is the store-formatted price and the second is that
     * price divided by twelve. Example: a price of 59,990,000 micros gives 4.99916… per month,
     * which rounds down to two decimals and shows as 4.99 in the price's currency.
     */
    fun queryProductPrices(
        productIds: List<String>,
        onSuccess: (List<YearlyMonthlyPricePair>) -> Unit,
        onError: (Exception) -> Unit
    ) {
        try {
            billingClient.queryProductDetailsAsync(
                QueryProductDetailsParams.newBuilder()
                    .setProductList(productIds.map {
                        QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(it)
                            .setProductType("subs")
                            .build()
                    })
                    .build()
            ) { result, productDetailsList ->
                when (result.responseCode) {
                    // An id with no details in the result throws, and the whole list is then
                    // reported through onError. No partial result is passed on.
                    0 -> try {
                        val data = productIds.map { id ->
                            val product = productDetailsList.find {
                                it.productId == id
                            }.requireNonNull("Missing product id in billing result $id")
                            productDetailsById[id] = product
                            // Prices come from the last pricing phase of the last offer;
                            // launchPurchaseFlow buys with the offer token of that same last
                            // offer.
                            val pricingPhase = product.subscriptionOfferDetails!!
                                .last()
                                .pricingPhases
                                .pricingPhaseList
                                .last()
                            // Yearly price in micros spread over 12 months
                            val typical = pricingPhase.priceAmountMicros / 1.2e7
                            // The currency is set from the price's own code, so the symbol matches
                            // the store price while the number format follows the device locale.
                            val formatter = NumberFormat.getCurrencyInstance().apply {
                                roundingMode = RoundingMode.DOWN
                                maximumFractionDigits = 2
                                currency = Currency.getInstance(pricingPhase.priceCurrencyCode)
                            }
                            YearlyMonthlyPricePair(pricingPhase.formattedPrice, formatter.format(typical))
                        }
                        // The billing callback may arrive off the main thread, so results are
                        // handed over through App.postToMainThread.
                        App.postToMainThread { onSuccess(data) }
                    } catch (e : Exception) {
                        App.postToMainThread { onError(e) }
                    }
                    else -> {
                        App.postToMainThread { onError(IllegalStateException("Error fetching product prices ${result.responseCode} ${result.debugMessage}")) }
                    }
                }
            }
        } catch (e: Exception) {
            // Only failures thrown while starting the query reach here. These are reported
            // directly, not through App.postToMainThread.
            onError(e)
        }
    }

    /**
     * Throws if queryProductPrices has not cached this id. Response codes 0 and 1 (OK and
     * user-cancelled) are accepted, and any other code throws from here.
     */
    fun launchPurchaseFlow(productId: String) {
        val productDetails = productDetailsById[productId]!!
        val result = billingClient.launchBillingFlow(
            this, BillingFlowParams.newBuilder().setProductDetailsParamsList(
                listOf(
                    BillingFlowParams.ProductDetailsParams.newBuilder()
                        .setProductDetails(productDetails)
                        .setOfferToken(productDetails.subscriptionOfferDetails!!.last().offerToken)
                        .build()
                )
            ).build()
        )
        if (result.responseCode !in listOf(0, 1)) {
            error("Error ${result.responseCode}: ${result.debugMessage}")
        }
    }

    /**
     * Only state 1, purchased, is recorded with the server; any other state, such as pending, is
     * ignored here. A failed or empty update is shown as an error on the purchase screen, if that
     * screen is open.
     */
    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        val controller = App.getViewController(PurchaseViewController::class)
        if (billingResult.responseCode == 0 && purchases != null && purchases.isNotEmpty()) {
            check(purchases.size == 1) { "Received multiple purchases" }
            purchases.singleOrNull()?.let { purchase ->
                when (purchase.purchaseState) {
                    1 -> run {
                        recordPurchase(
                            purchase = purchase,
                            onSuccess = {
                                Logger.logConversion("purchase")
                                controller?.beginPurchase()
                            },
                            onError = { controller?.showError(it) },
                        )
                    }
                }
            } ?: error("Received multiple purchases")
        } else {
            App.postToMainThread { controller?.showError("Error ${billingResult.responseCode}: ${billingResult.debugMessage}") }
        }
    }

    /**
     * Acknowledgement is sent only after the server reports success, and only for purchases not
     * yet acknowledged. onSuccess runs without waiting for the acknowledgement result. A missing
     * or unparsable response, or a failure flag, passes the server's error message (possibly null)
     * to onError.
     */
    private fun recordPurchase(purchase: Purchase, onSuccess: () -> Unit, onError: (String?) -> Unit) {
        Network.sendWithCallback(
            RecordPurchaseRequest(
                token = purchase.purchaseToken,
                productId = purchase.products.single(),
                transactionId = purchase.orderId,
                trial = false,
            )
        ) { serializedResponse ->
            val response = serializedResponse?.let {
                PurchaseMembershipResponse.fromJson(it)
            }
            if (response?.success == true) {
                if (!purchase.isAcknowledged) {
                    val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.purchaseToken)
                        .build()
                    billingClient.acknowledgePurchase(acknowledgePurchaseParams) {
                        check(it.responseCode == 0) { "Error acknowledging purchase ${it.responseCode} ${it.debugMessage}" }
                    }
                }
                onSuccess()
            } else {
                onError(response?.errorMessage)
            }
        }
    }

    /**
     * Each returned subscription is recorded with the server in turn, and the next one starts only
     * after the previous succeeds. Once the last succeeds, the manifest is reloaded before
     * onSuccess. A billing error, an empty list or any failed record shows an alert instead, with
     * onSuccess passed as the alert's callback. A failed record stops the chain, so later
     * purchases are not recorded.
     */
    fun restorePurchases(onSuccess: () -> Unit) {
        val params = QueryPurchasesParams.newBuilder()
            .setProductType("subs")
            .build()
        billingClient.queryPurchasesAsync(params) { billingResult, purchaseList ->
            fun acknowledgePurchases(purchases: List<Purchase>, index: Int) {
                recordPurchase(
                    purchases[index],
                    onSuccess = {
                        if (index + 1 < purchases.size) {
                            acknowledgePurchases(purchases, index + 1)
                        } else {
                            App.loadManifest { onSuccess() }
                        }
                    },
                    onError = { App.showAlert(message = "Error: $it", callback = onSuccess) },
                )
            }

            if (billingResult.responseCode != 0) {
                App.showAlert(
                    message = "Error ${billingResult.responseCode}: ${billingResult.debugMessage}",
                    callback = onSuccess
                )
            } else if (purchaseList.isEmpty()) {
                val strings = Strings
                App.showAlert(strings.X_SUBSCRIPTION, strings.SUBSCRIPTION_CHECK_ERROR, onSuccess)
            } else {
                acknowledgePurchases(purchaseList, 0)
            }
        }
    }

    /**
     * Skips a controller whose id is already on the stack; alerts are exempt. Touch input is
     * blocked during the 250 ms fade-in and allowed again when it ends. At that point the new
     * screen is told it appeared and the one below it is told it is hidden.
     */
    fun pushViewController(vc: ViewController) {
        App.postToMainThread {
            if (vc !is AlertViewController) {
                if (getControllerStack().any { it.id == vc.id }) {
                    if (App.isDebugBuild()) {
                        throw RuntimeException("Attempting to push duplicate ${vc::class.simpleName}")
                    }
                    return@postToMainThread
                }
            }
            window.setFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
            )
            // Pushed before applyOrientation, so the orientation follows the new top controller.
            getControllerStack().add(vc)
            applyOrientation()
            val root = vc.createView().root
            root.alpha = 0f
            getContentFrame()!!.addView(root)
            root.animate()
                .alpha(1f)
                .setDuration(250)
                .withEndAction {
                    Logger.logScreen(vc.javaClass.simpleName)
                    window.clearFlags(
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    )
                    vc.viewDidAppear()
                    // The view just below the new top is told it is now hidden.
                    // unwindToIndex sends the matching onShow.
                    if (getControllerStack().size > 1) {
                        (getControllerStack()[getControllerStack().size - 2].createView() as? ComposeTopLevelView)?.onHide()
                    }
                }
                .start()
        }
    }

    /**
     * Keeps the controller at index and removes every controller above it. Example: with a stack
     * of four and index 1, the top two are removed. An index outside the stack changes nothing.
     * The callback then runs only when the stack holds just one alert, so a caller that waits on
     * it may never be called back.
     */
    private fun unwindToIndex(index: Int, callback: () -> Unit) {
        App.postToMainThread {
            if (index !in 0..getControllerStack().size - 1) {
                if (App.isDebugBuild()) {
                    throw RuntimeException("Attempt to unwind to invalid index $index ${getControllerStack().size}")
                }
                if (getControllerStack().size == 1 && getControllerStack().last() is AlertViewController) {
                    callback()
                }
                return@postToMainThread
            }
            window.setFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
            )

            val targetVC = getControllerStack()[index]
            // The stack is trimmed before the fade, so applyOrientation and any new lookups
            // already see the target as the top. The removed views leave the frame only when the
            // 0.25 s animation ends.
            val toRemove = getControllerStack().drop(index + 1)
            getControllerStack().removeAll(toRemove)
            (targetVC.createView() as? ComposeTopLevelView)?.onShow()

            applyOrientation()

            val animation = with(toRemove.map { it.createView().root }) {
                BaseAnimation(
                    duration = Duration(0.25),
                    apply = { animationTime: Float -> forEach { it.alpha = 1 - animationTime } },
                ) {
                    // onRemoved and view removal come first, and then the target is told it
                    // reappeared. The caller's callback runs last, once touch input is allowed
                    // again.
                    toRemove.forEach { it.onRemoved() }
                    forEach { getContentFrame()!!.removeView(it) }
                    Logger.logScreen(targetVC.javaClass.simpleName)
                    window.clearFlags(
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    )
                    targetVC.viewDidReappear()
                    callback()
                }
            }

            getContentFrame()!!.startAnimation(animation)
        }
    }

    /**
     * Unwinds to the lowest controller with this simple class name. A name not on the stack gives
     * index -1, which unwindToIndex treats as invalid.
     */
    fun unwindToControllerNamed(className: String, callback: () -> Unit) {
        unwindToIndex(getControllerStack().indexOfFirst { it::class.simpleName == className }, callback)
    }

    /**
     * With one controller or none the index is below 0, so nothing is removed.
     */
    fun unwindToPrevious(callback: () -> Unit) {
        unwindToIndex(viewControllers.size - 2, callback)
    }

    /**
     * Searches from the bottom of the stack and returns the first controller whose simple class
     * name matches.
     */
    fun findControllerByName(name: String): ViewController? {
        return viewControllers.find {
            it::class.simpleName == name
        }
    }

    /**
     * The same list as the application's stack, exposed read-only to callers.
     */
    val viewControllers: List<ViewController> get() = getControllerStack()

    private fun getControllerStack() = appApplication.controllers

    private val appApplication: AppApplication get() = application as AppApplication

    val isAlive: Boolean get() = !isFinishing && !isDestroyed
    fun isStopped() = stopped

    /**
     * Uses the smaller of the screen's two dimensions in dp, so the result does not change with
     * rotation. A 411 × 891 dp phone gives 411 and is not large; only values above 600 count.
     */
    val isLargeScreen: Boolean
        get() = minOf(resources.configuration.screenHeightDp, resources.configuration.screenWidthDp) > 600

    /** Low-RAM devices, where screens skip costly effects. */
    fun isLowEndDevice(): Boolean = (getSystemService(ACTIVITY_SERVICE) as ActivityManager).isLowRamDevice

    /**
     * Builds a fresh explicit intent for this activity on each read.
     */
    val activityIntent: Intent get() = Intent(applicationContext, AppActivity::class.java)

    val appName: String get() = getString(R.string.app_name)

    private fun getContentFrame() = appApplication.contentFrame

    private fun setContentFrame(value: FrameLayout) {
        appApplication.contentFrame = value
    }

    /**
     * A top controller with EITHER leaves the requested orientation and system UI as they are.
     * Large screens follow the sensor in every case. Otherwise landscape controllers get user
     * landscape and immersive fullscreen, while all others, including an empty stack, get user
     * portrait with the status bar shown.
     */
    fun applyOrientation() {
        App.postToMainThread {
            val viewController = getControllerStack().lastOrNull()
            val orientation = viewController?.orientation
            if (orientation != Orientation.EITHER) {
                requestedOrientation = when {
                    isLargeScreen -> ActivityInfo.SCREEN_ORIENTATION_SENSOR
                    orientation == Orientation.LANDSCAPE -> ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE
                    else -> ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT
                }

                val uiVisibility = if (orientation == Orientation.LANDSCAPE) {
                    window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                            View.SYSTEM_UI_FLAG_FULLSCREEN or
                            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                } else {
                    window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                }
                window.decorView.systemUiVisibility = uiVisibility
            }
        }
    }

    /**
     * Opens a notification's link only when the push message carries the notification URL extra.
     */
    class PushNotificationService : FirebaseMessagingService() {
        override fun onMessageReceived(remoteMessage: RemoteMessage) {
            remoteMessage.toIntent().extras?.getString(NOTIFICATION_URL_EXTRA)?.let { link ->
                App.navigate(link)
            }
        }

        /**
         * Before the activity finishes onCreate, the token is retried every 0.25 s until
         * isInitialized is true. It is then passed to Network.
         */
        override fun onNewToken(token: String) {
            if (isInitialized) Network.setFcmToken(token) else AppHelper.runAfter(Duration(0.25)) {
                onNewToken(token)
            }
        }
    }
}
