/*
 * Drives the membership purchase screen from the manifest's membership configuration. Construction
 * checks the product setup for the platform, then polls until every product has a price and fills
 * the yearly and monthly price maps the view reads. Declining with back records a non-trial
 * purchase request once; on web it hides the root and calls App.onReady, elsewhere it pops the
 * controller. Purchases pass through an optional confirmation dialog before AppHelper. After
 * onStop, the next onResume pops the controller.
 */
package com.evradex.client.controllers

import com.evradex.Duration
import com.evradex.client.Strings
import com.evradex.client.ViewController
import com.evradex.client.api.AppType
import com.evradex.client.api.FeedbackType
import com.evradex.client.api.ProductPeriod
import com.evradex.client.api.RecordPurchaseRequest
import com.evradex.client.manifest
import com.evradex.client.resources.Image
import com.evradex.client.resources.Images
import com.evradex.client.singleton.AlertAction
import com.evradex.client.singleton.App
import com.evradex.client.singleton.AppHelper
import com.evradex.client.singleton.Network
import com.evradex.client.singleton.Platform
import com.evradex.client.views.PurchaseView
import com.evradex.enumSetOf
import com.evradex.mapToSet
import com.evradex.toOptimizedSet

class PurchaseViewController(
  private val alertMessage: String? = null,
  private val onPop: () -> Unit = {}
) : ViewController() {
  val membershipConfig = manifest.membershipConfig
  val affordabilityText = membershipConfig.affordabilityMessage?.title
    ?: membershipConfig.affordabilityLink?.label
  private val products = membershipConfig.products.toOptimizedSet()
  // Holds the default currency code only when some product uses it, otherwise null.
  private val defaultProductId = products.find { it.currencyCode == membershipConfig.defaultCurrencyCode }
    ?.let { it.currencyCode }
  val savingsText = membershipConfig.yearlySavingsPercentageString
  val yearlyPeriod = ProductPeriod.YEARLY
  val monthlyPeriod = ProductPeriod.MONTHLY
  private var declining = false
  private var pendingPurchase = false
  // Both maps stay null until every product price is loaded. They are keyed by (period, currency
  // code), so off web the keys carry a null currency.
  var yearlyPrices: Map<Pair<ProductPeriod, String?>, String?>? = null
    private set
  var monthlyPrices: Map<Pair<ProductPeriod, String?>, String?>? = null
    private set
  private val view = PurchaseView(this)

  private fun refreshPrices() {
    // Retry until prices for every product have been loaded.
    if (products.any { !App.productPrices.containsKey(it.productId) }) {
      // Polls every 0.1 seconds, re-running the whole check each time, until all prices are
      // present.
      App.runAfter(Duration(0.1)) {
        refreshPrices()
      }
      return
    }

    yearlyPrices = products.associate {
      Pair(
        it.productPeriod,
        it.currencyCode
      ) to App.productPrices[it.productId]?.yearlyPriceString.orEmpty()
    }

    monthlyPrices = products.associate {
      Pair(
        it.productPeriod,
        it.currencyCode
      ) to (
        if (App.platform in enumSetOf(Platform.ANDROID, Platform.IOS) &&
          it.productPeriod == ProductPeriod.YEARLY
        )
          App.productPrices[it.productId]?.let { product ->
            "${product.monthlyPriceString} / ${Strings.month()}"
          }
        else
          null
        )
    }

    // Runs only after both maps are assigned, so the view never reads a half-filled pair.
    view.updateLabels()
  }

  override fun createView(): PurchaseView = view

  override fun onResume() {
    if (pendingPurchase) {
      view.showRoot()
      beginPurchase()
    }
  }

  override fun onBackPressed() {
    // Blocks repeated declines while the request is outstanding; showError clears the flag.
    if (!declining) {
      logClick("declined_membership")
      declining = true
      view.showRoot()
      Network.sendWithCallback(RecordPurchaseRequest(trial = false)) {
        if (App.platform == Platform.WEB) {
          view.hideRoot()
          App.onReady()
        } else {
          beginPurchase()
        }
      }
    }
  }

  override fun onStop() {
    // Marks the screen as left, so returning to it makes onResume pop the controller.
    pendingPurchase = true
  }

  override fun onRemoved() {
    if (App.platform == Platform.WEB) {
      Network.send(RecordPurchaseRequest(trial = false))
    }
    if (alertMessage != null) {
      App.showAlert(
        message = alertMessage
      )
    }
  }

  // Placed after every property, view included, so refreshPrices can call view.updateLabels. A
  // failed check throws IllegalStateException.
  init {
    if (App.platform != Platform.WEB) {
      check(membershipConfig.defaultCurrencyCode == null)
      products.forEach { check(it.currencyCode == null) }
    } else {
      check(membershipConfig.defaultCurrencyCode != null)
      products.forEach { check(it.currencyCode != null && it.price != null) }
      // Web products may span at most two distinct currencies.
      check(products.mapToSet { currencyCode }.size <= 2)
    }
    refreshPrices()
  }

  internal companion object

  fun showAffordability() {
    val message = membershipConfig.affordabilityMessage
    if (message != null) {
      App.showViewController(MessageViewController(message, FeedbackType.AFFORDABILITY))
    } else {
      // Assumes the config supplies a link whenever it has no message.
      App.openUrls(membershipConfig.affordabilityLink!!.urls)
    }
  }

  fun beginPurchase() {
    App.popViewController {
      onPop()
    }
  }

  fun imageFor(appType: AppType): Image? = when (appType) {
    AppType.INTRO -> null
    AppType.ORIGINAL -> Images.originalIcon
    AppType.SEVEN -> null
    AppType.BARRE -> Images.barreIcon
    AppType.BREATHING -> Images.breathingIcon
    AppType.HIIT -> Images.hiitIcon
    AppType.MEDITATION -> Images.meditationIcon
    AppType.PILATES -> Images.pilatesIcon
    AppType.RUNNING -> Images.runningIcon
    AppType.PRENATAL -> null
  }

  // single throws unless exactly one product matches. Off web, callers leave the currency null.
  fun findProduct(productPeriod: ProductPeriod, currencyCode: String? = null) =
    products.single { it.productPeriod == productPeriod && it.currencyCode == currencyCode }

  fun showError(errorMessage: String?) {
    if (errorMessage == null) {
      App.showMessage()
    } else {
      App.showAlert(Strings.errorTitle(), errorMessage)
    }
    // Re-enables declining and hides the root after a failure.
    declining = false
    view.hideRoot()
  }

  fun openPrivacyPolicy() {
    App.openUrl("https://www.fitnessclient.example/privacy")
  }

  fun openHelpLink() {
    App.openUrl(membershipConfig.webPromoUrl!!)
  }

  fun purchaseProduct(productId: String) {
    // With confirmation text, the purchase starts only from the positive button; cancel does
    // nothing.
    if (membershipConfig.purchaseConfirmationText == null) {
      startPurchase(productId)
    } else {
      App.showAlertDialog(
        message = membershipConfig.purchaseConfirmationText,
        negativeButton = AlertAction(Strings.cancel(), {}),
        positiveButton = AlertAction(Strings.confirm(), { startPurchase(productId) })
      )
    }
  }

  private fun startPurchase(productId: String) {
    view.showRoot()
    AppHelper.purchaseProduct(productId, this)
  }

  fun openTerms() {
    App.openUrl("https://www.fitnessclient.example/terms")
  }
}
