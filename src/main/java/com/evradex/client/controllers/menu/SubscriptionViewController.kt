/*
 * Shows one subscription's renewal state and lets the user turn auto-renew on or off. The view
 * asks this controller for its date and toggle texts. Toggling first shows a confirmation dialog,
 * and only the confirm button sends the request, with progress shown until the reply is handled. A
 * successful reply reloads the manifest before the screen closes, so the previous screen sees
 * refreshed data.
 */
package com.evradex.client.controllers.menu

import com.evradex.client.Strings
import com.evradex.client.ViewController
import com.evradex.client.api.SetAutoRenewRequest
import com.evradex.client.api.Status
import com.evradex.client.api.Subscription
import com.evradex.client.singleton.AlertAction
import com.evradex.client.singleton.App
import com.evradex.client.singleton.Network
import com.evradex.client.views.menu.SubscriptionView

class SubscriptionViewController(
    val subscription: Subscription,
) : ViewController() {
    private val view = SubscriptionView(this)

    fun openSubscriptionPage() = App.openUrl(subscription.manageUrl!!)

    override fun createView() = view

    fun getRenewalDateText(): String? {
        // An inactive subscription, or one without an end date, gets no date text. An active one
        // says it renews when a charge is still due and says it expires otherwise.
        return if (subscription.isActive && subscription.endDate != null) {
            subscription.endDate.let {
                when {
                    subscription.willBeChargedAgain -> Strings.renewsOn(it)
                    else -> Strings.expiresOn(it)
                }
            }
        } else {
            null
        }
    }

    fun getToggleButtonText(): String? {
        // Null means there is no toggle for an inactive subscription. Otherwise the label names
        // the opposite of the current auto-renew state.
        return when {
            !subscription.isActive -> null
            subscription.willBeChargedAgain -> Strings.turnOffAutoRenew()
            else -> Strings.turnOnAutoRenew()
        }
    }

    fun toggleAutoRenew(turnOn: Boolean) {
        // Cancel in either dialog does nothing further. The enable path needs
        // enableAutoRenewMessage to be non-null, and the disable path needs
        // disableAutoRenewMessage to be non-null; both need membershipId once confirmed.
        if (turnOn) {
            App.showAlertDialog(
                message = subscription.enableAutoRenewMessage!!,
                negativeButton = AlertAction(title = Strings.cancel()),
                positiveButton = AlertAction(title = Strings.confirm()) { enableAutoRenew(turnOn) },
            )
        } else {
            App.showAlertDialog(
                title = subscription.disableAutoRenewMessageTitle,
                message = subscription.disableAutoRenewMessage!!,
                negativeButton = AlertAction(title = Strings.cancel()),
                positiveButton = AlertAction(title = Strings.confirm()) {
                    disableAutoRenew(turnOn)
                },
            )
        }
    }

    private fun disableAutoRenew(turnOn: Boolean) = setAutoRenew(subscription.membershipId!!, turnOn)

    private fun enableAutoRenew(turnOn: Boolean) = setAutoRenew(subscription.membershipId!!, turnOn)

    private fun setAutoRenew(
        membershipId: String,
        autoRenew: Boolean,
    ) {
        // Progress stays visible until one of the response paths hides it.
        view.showProgress()
        val request = SetAutoRenewRequest(membershipId, autoRenew)
        Network.sendWithCallback(request) { handleAutoRenewResponse(it) }
    }

    /**
     * No response leads to the network error dialog, and a failed status to its message, which
     * hide the spinner once dismissed; a successful status reloads the manifest and then leaves
     * the screen.
     */
    private fun handleAutoRenewResponse(response: String?) {
        val status = response?.let { Status.fromJson(it) }
        if (status == null || !status.success) {
            App.showMessage(status?.message ?: Strings.defaultMessage()) { hideLoadingSpinner() }
        } else {
            App.loadManifest { hideLoadingAndDismiss() }
        }
    }

    private fun hideLoadingSpinner() {
        view.hideProgress()
    }

    private fun hideLoadingAndDismiss() {
        view.hideProgress()
        onBackPressed()
    }
}
