/*
 * Handles the menu page's actions: account email and codes, social-account unlinking, promotional
 * emails, history and account deletion, links, sharing, and signing in or out. Many actions follow
 * one pattern: show the start spinner, send a request with Network.sendWithCallback, and in the
 * handler treat a null response as failure, showing a message whose callback calls
 * refreshStartView to hide the loading state. On a non-null response the handler usually reloads
 * the manifest and then refreshes. Manifest values such as hasPassword, email and subscriptions
 * decide which path runs. Destructive actions need one or two confirmation dialogs before any
 * request is sent.
 */
package com.evradex.client.controllers.start

import com.evradex.Duration
import com.evradex.client.OfflinePractices
import com.evradex.client.Strings
import com.evradex.client.api.ChangePromotionalEmailStatusRequest
import com.evradex.client.api.DeleteAllHistoryRequest
import com.evradex.client.api.DeleteUserRequest
import com.evradex.client.api.Link
import com.evradex.client.api.LinkType
import com.evradex.client.api.RecordLinkClickedRequest
import com.evradex.client.api.Status
import com.evradex.client.api.SubmitCodeRequest
import com.evradex.client.api.Subscription
import com.evradex.client.api.UnlinkFacebookRequest
import com.evradex.client.api.UnlinkGoogleRequest
import com.evradex.client.api.UpdateEmailRequest
import com.evradex.client.controllers.MessageViewController
import com.evradex.client.controllers.SignInViewController
import com.evradex.client.controllers.TextInputViewController
import com.evradex.client.controllers.menu.LanguageViewController
import com.evradex.client.controllers.menu.SubscriptionViewController
import com.evradex.client.controllers.menu.UpdatePasswordViewController
import com.evradex.client.manifest
import com.evradex.client.singleton.AlertAction
import com.evradex.client.singleton.App
import com.evradex.client.singleton.HistoryUtil
import com.evradex.client.singleton.Network
import com.evradex.client.singleton.Platform
import com.evradex.client.singleton.UserPrefs
import com.evradex.client.views.start.MenuPageView

object MenuPage : Page {

    override val title: String
        get() = manifest.menuPageTitle

    override val view = MenuPageView()

    /**
     * Object initializers run in declaration order, so view is already set when this first refresh
     * runs on first access to MenuPage.
     */
    init {
        refresh()
    }

    override fun isAvailable(): Boolean = true

    override fun refresh() = view.refresh()

    /**
     * Any non-null body counts as success, and nothing is parsed from it; success calls
     * App.loadManifest with the start-view refresh as its callback.
     */
    private fun onUnlinkFacebookResponse(response: String?) {
        when (response) {
            null -> App.showMessage(callback = ::refreshOnUnlinkFacebookFailure)
            else -> App.loadManifest(::refreshOnUnlinkFacebookSuccess)
        }
    }

    private fun refreshOnUnlinkFacebookSuccess() {
        refreshStartView()
    }

    private fun refreshOnUnlinkFacebookFailure() {
        refreshStartView()
    }

    private fun unlinkGoogle() {
        Network.sendWithCallback(UnlinkGoogleRequest(), ::onUnlinkGoogleResponse)
    }

    /**
     * Follows the same split as the Facebook unlink response: null shows a message, anything else
     * reloads the manifest.
     */
    private fun onUnlinkGoogleResponse(response: String?) {
        when (response) {
            null -> App.showMessage(callback = ::refreshOnUnlinkGoogleFailure)
            else -> App.loadManifest(::refreshOnUnlinkGoogleSuccess)
        }
    }

    private fun refreshOnUnlinkGoogleFailure() {
        refreshStartView()
    }

    private fun refreshOnUnlinkGoogleSuccess() {
        refreshStartView()
    }

    /**
     * turnOn is captured in the lambda because the response body is not read; the handler writes
     * the requested value itself.
     */
    fun setPromotionalEmails(turnOn: Boolean) {
        showStartSpinner()
        Network.sendWithCallback(ChangePromotionalEmailStatusRequest(turnOn), callback = { onPromotionalEmailResponse(turnOn, it) })
    }

    private fun onPromotionalEmailResponse(turnOn: Boolean, response: String?) {
        when (response) {
            null -> App.showMessage(callback = ::refreshOnPromotionalEmailFailure)
            else -> {
                // On success the manifest flag is set locally instead of being reloaded, and then
                // both the menu view and the start view are refreshed. The start-view refresh
                // hides the spinner.
                manifest.receivingPromotionalEmails = turnOn
                refresh()
                refreshStartView()
            }
        }
    }

    private fun refreshOnPromotionalEmailFailure() {
        refreshStartView()
    }

    /** Restore purchases: the start spinner shows while purchases are queried. */
    fun restorePurchaseClicked() {
        App.showMenu()
    }

    fun shareApp() {
        // Both reads need manifest.shareUrl to be non-null, since the !! throws otherwise.
        logClick("share", properties = mapOf("url" to manifest.shareUrl!!))
        App.shareUrl(manifest.shareUrl!!)
    }

    fun showStartSpinner() = StartViewController.showLoading()

    fun hideStartSpinner() = StartViewController.showWelcome()

    fun openSubscription(subscription: Subscription) {
        App.showViewController(SubscriptionViewController(subscription))
    }

    fun openMessage() {
        val message = manifest.menuContactMessage
        // manifest.menuContactMessage must be set before this is called, or the !! throws.
        App.showViewController(MessageViewController(message!!))
    }

    /**
     * Only the confirm button carries a callback, so cancel just closes the dialog.
     */
    fun confirmDeleteHistory() {
        App.showAlertDialog(
                title = Strings.deleteHistoryTitle(),
                message = Strings.deleteHistoryMessage(),
                negativeButton = AlertAction(Strings.cancelText()),
                positiveButton = AlertAction(Strings.confirmText(), ::deleteAllHistory)
        )
    }

    /**
     * Account deletion takes two confirmations: this fixed dialog, then a second one whose text
     * depends on the subscriptions.
     */
    fun confirmDeleteAccount() {
        App.showAlertDialog(
                title = Strings.deleteAccountTitle(),
                message = Strings.deleteAccountMessage(),
                negativeButton = AlertAction(Strings.cancelText()),
                positiveButton = AlertAction(Strings.confirmText(), ::showDeleteAccountWarning)
        )
    }

    private fun deleteAllHistory() {
        Network.sendWithCallback(DeleteAllHistoryRequest(), ::onDeleteHistoryResponse)
    }

    /**
     * On success the history is fetched again rather than cleared locally. This path shows no
     * spinner and does not call refreshStartView.
     */
    private fun onDeleteHistoryResponse(response: String?) {
        when (response) {
            null -> App.showMessage(callback = ::refreshOnDeleteHistoryFailure)
            else -> HistoryUtil.fetchHistory()
        }
    }

    private fun refreshOnDeleteHistoryFailure() {
        refreshStartView()
    }

    /**
     * hasAutoRenew needs both flags on the same subscription. Example: one active subscription
     * with willBeChargedAgain false and one inactive subscription with it true give true and
     * false, so the message is renewalSomeMessage.
     */
    private fun showDeleteAccountWarning() {
        val hasActiveSubscription = manifest.subscriptions.any { it.isActive }
        val hasAutoRenew = manifest.subscriptions.any { it.isActive && it.willBeChargedAgain }
        val message = when {
            hasActiveSubscription -> when {
                hasAutoRenew -> Strings.renewalBothMessage()
                else -> Strings.renewalSomeMessage()
            }
            else -> Strings.renewalNoneMessage()
        }
        // The second dialog is scheduled 0.1 seconds after the first dialog's confirm callback,
        // not shown from inside it.
        App.runAfter(Duration.secondsOf(0.1)) { showAlertMessage(message) }
    }

    private fun showAlertMessage(message: String) {
        App.showAlertDialog(
                title = Strings.deleteAccountTitle(),
                message = message,
                negativeButton = AlertAction(Strings.cancelText()),
                positiveButton = AlertAction(Strings.confirmText(), ::deleteAccount)
        )
    }

    private fun deleteAccount() {
        showStartSpinner()
        Network.sendWithCallback(DeleteUserRequest(), ::onDeleteUserResponse)
    }

    /**
     * On success logOut runs. Offline, logOut only shows the offline-logout message and clears
     * nothing.
     */
    private fun onDeleteUserResponse(response: String?) {
        when (response) {
            null -> App.showMessage(callback = ::refreshOnDeleteUserFailure)
            else -> {
                refreshStartView()
                logOut()
            }
        }
    }

    private fun refreshOnDeleteUserFailure() {
        refreshStartView()
    }

    private fun emailUpdated(email: String) {
        val trimmedEmail = email.trim()
        if (trimmedEmail == manifest.email) return
        when {
            !SignInViewController.isValidEmail(trimmedEmail) -> App.showAlert(message = Strings.invalidEmailMessage())
            else -> {
                showStartSpinner()
                Network.sendWithCallback(UpdateEmailRequest(trimmedEmail), callback = ::onUpdateEmailResponse)
            }
        }
    }

    /**
     * Unlike most handlers here, a non-null reply is parsed as a Status. A failed status still
     * counts as a response, so only a successful status reloads the manifest.
     */
    private fun onUpdateEmailResponse(response: String?) {
        when (response) {
            null -> App.showMessage(callback = ::refreshOnEmailError)
            else -> {
                val status = Status.fromJson(response)
                when {
                    // A failed status with no message shows the default message.
                    !status.success -> App.showAlert(
                            message = status.message ?: Strings.defaultMessage(),
                            callback = ::refreshOnEmailStatusError
                    )
                    else -> App.loadManifest(::refreshOnEmailSuccess)
                }
            }
        }
    }

    private fun refreshOnEmailError() = refreshStartView()

    private fun refreshOnEmailStatusError() = refreshStartView()

    private fun refreshOnEmailSuccess() = refreshStartView()

    fun emailClicked() {
        App.showViewController(
                TextInputViewController(
                        title = Strings.emailTitle(),
                        inputLabel = Strings.emailLabel(),
                        initialValue = manifest.email,
                        submitCallback = ::emailUpdated
                )
        )
    }

    fun enterCodeClicked() {
        logClick("enter_code")
        App.showViewController(
                TextInputViewController(
                        title = Strings.enterCodeTitle(),
                        inputLabel = Strings.enterCodeLabel(),
                        submitCallback = ::enteredCode
                )
        )
    }

    /**
     * An empty code sends nothing and gives no feedback. Any other code is sent exactly as typed,
     * without trimming.
     */
    private fun enteredCode(code: String) {
        if (code.isNotEmpty()) {
            showStartSpinner()
            Network.sendWithCallback(SubmitCodeRequest(code), callback = { onSubmitCodeResponse(code, it) })
        }
    }

    /**
     * The code and its outcome are logged, and the manifest is reloaded whether or not the status
     * succeeded. The status message is shown only after that reload finishes.
     */
    private fun onSubmitCodeResponse(code: String, response: String?) {
        when (response) {
            null -> App.showMessage(callback = ::refreshOnSubmitCodeFailure)
            else -> {
                val result = Status.fromJson(response)
                logEvent("submit_code", params = mapOf("code" to code, "success" to result.success.toString()))
                App.loadManifest { showSubmitCodeResult(result) }
            }
        }
    }

    private fun showSubmitCodeResult(response: Status) {
        App.showAlert(
                message = response.message,
                callback = ::refreshOnSubmitCodeSuccess
        )
    }

    private fun refreshOnSubmitCodeSuccess() {
        refreshStartView()
    }

    private fun refreshOnSubmitCodeFailure() {
        refreshStartView()
    }

    fun toggleFacebookLink() {
        when {
            // Either toggle unlinks at once when the account has a password to sign in with;
            // otherwise a password must be set first and unlinking follows from its callback.
            manifest.hasPassword -> unlinkFacebook()
            else -> App.showViewController(
                    UpdatePasswordViewController(
                            unlinkMessage = Strings.unlinkFacebookMessage(),
                            onPasswordChanged = ::unlinkFacebookAfterPassword
                    )
            )
        }
    }

    /**
     * Called back from the password screen's onPasswordChanged. It hides the loading state and
     * then sends the unlink request directly.
     */
    private fun unlinkFacebookAfterPassword() {
        refreshStartView()
        unlinkFacebook()
    }

    fun toggleGoogleLink() {
        when {
            manifest.hasPassword -> unlinkGoogle()
            else -> App.showViewController(
                    UpdatePasswordViewController(
                            unlinkMessage = Strings.unlinkGoogleMessage(),
                            onPasswordChanged = ::unlinkGoogleAfterPassword
                    )
            )
        }
    }

    private fun unlinkGoogleAfterPassword() {
        refreshStartView()
        unlinkGoogle()
    }

    /**
     * Most failure and success callbacks in this object end here. This calls hideLoading, whereas
     * hideStartSpinner calls showWelcome.
     */
    fun refreshStartView() {
        StartViewController.hideLoading()
    }

    /**
     * Offline, the language screen is not opened and only an alert is shown.
     */
    fun openLanguage() {
        when {
            Network.isOffline() -> App.showAlert(message = Strings.offlineMessage())
            else -> App.showViewController(LanguageViewController())
        }
    }

    /**
     * The click is recorded through Network.send with no callback, so the URLs open without
     * waiting for a reply.
     */
    fun openLink(link: Link) {
        logEvent("link", params = mapOf("link" to link.id))
        Network.send(RecordLinkClickedRequest(link.id, LinkType.MENU))
        App.openUrls(link.urls)
    }

    fun logOut() {
        // Offline, nothing is signed out or cleared, and only the offline-logout message appears.
        when {
            Network.isOffline() -> App.showMessage(message = Strings.offlineLogoutMessage())
            else -> {
                logEvent("logged_out")
                // Web only signs out and clears the saved credential. Other platforms also clear
                // preferences and offline practices, then fetch a manifest and finish in
                // onSignOutComplete.
                when (App.platform) {
                    Platform.WEB -> {
                        App.signOut()
                        App.saveCred(null)
                    }
                    else -> {
                        // The credential is read before it is cleared, since the saved value is
                        // null by the time fetchManifest uses it.
                        val oldCred = App.cred
                        App.signOut()
                        UserPrefs.clear()
                        App.saveCred(null)
                        OfflinePractices.deleteAll()
                        // The spinner stays up until onSignOutComplete calls refreshStartView.
                        showStartSpinner()
                        App.fetchManifest(oldCred = oldCred) {
                            onSignOutComplete()
                        }
                    }
                }
            }
        }
    }

    /**
     * Runs only after the manifest fetch completes. History and pages are reloaded, the loading
     * state is hidden, and then the welcome page is shown.
     */
    private fun onSignOutComplete() {
        HistoryUtil.fetchHistory()
        StartViewController.refreshPages()
        refreshStartView()
        StartViewController.showWelcome()
    }

    fun membershipClicked() {
        App.goToPurchase()
    }

    fun signInClicked() {
        logClick("sign_in")
        App.showViewController(SignInViewController(isSignUp = false) { onSignInComplete() })
    }

    /** Back on the start screen, history and pages follow the signed-in account. */
    private fun onSignInComplete() {
        App.navigateTo(StartViewController::class)
        HistoryUtil.fetchHistory()
        StartViewController.refreshPages()
    }

    fun openPasswordUpdate() {
        App.showViewController(UpdatePasswordViewController())
    }

    /**
     * No spinner is shown here; the reply goes to onUnlinkFacebookResponse.
     */
    private fun unlinkFacebook() {
        Network.sendWithCallback(UnlinkFacebookRequest(), ::onUnlinkFacebookResponse)
    }
}
