package com.evradex.client.controllers.menu

import com.evradex.client.Strings
import com.evradex.client.ViewController
import com.evradex.client.api.Status
import com.evradex.client.api.UpdatePasswordRequest
import com.evradex.client.singleton.App
import com.evradex.client.singleton.Network
import com.evradex.client.views.menu.createUpdatePasswordView

class UpdatePasswordViewController(
    val unlinkMessage: String? = null,
    private val onPasswordChanged: (() -> Unit)? = null,
) : ViewController() {
    private val view = createUpdatePasswordView(this)

    override fun createView() = view

    /**
     * Hides the keyboard first so it does not stay open over the previous screen.
     */
    override fun onBackPressed() {
        App.hideKeyboard()
        super.onBackPressed()
    }

    /**
     * An empty password simply leaves the screen without sending anything.
     */
    fun submitNewPassword() {
        val password = view.password
        val confirmPassword = view.confirmPassword
        when {
            password.isEmpty() -> onBackPressed()

            // Values shorter than 4 characters are rejected locally before any request.
            password.length < 4 -> App.showAlert(message = Strings.passwordTooShort())

            password != confirmPassword -> App.showAlert(message = Strings.passwordsDoNotMatch())

            else -> {
                // Submit stays disabled until one of the response paths enables it again.
                view.submitEnabled = false
                val request = UpdatePasswordRequest(password)
                Network.sendWithCallback(request) { handlePasswordUpdateResponse(it) }
            }
        }
    }

    /**
     * No response shows the network error, and a failed status its message, leaving the form for
     * another try; otherwise the manifest reload starts, the screen closes at once and
     * onPasswordChanged runs without waiting for the reload.
     */
    private fun handlePasswordUpdateResponse(response: String?) {
        val status = response?.let { Status.fromJson(it) }
        if (status == null || !status.success) {
            App.showMessage(status?.message ?: Strings.defaultMessage()) { hideLoadingAfterError() }
        } else {
            App.loadManifest { hideLoadingAfterSuccess() }
            onBackPressed()
            onPasswordChanged?.invoke()
        }
    }

    private fun hideLoadingAfterSuccess() {
        view.submitEnabled = true
    }

    private fun hideLoadingAfterError() {
        view.submitEnabled = true
    }
}
