/*
 * Runs the sign-in and sign-up screen, taking an email and password from SignInView or tokens that
 * arrive through SignInViewControllerHelper. Email/password and ID-token logins all go through
 * loginWithCredentials, which builds one LoginRequest. The companion's handlers branch on the
 * LoginResponse type to finish, show an error, offer a password reset, or fall through to a
 * SignUpRequest with the same credentials. A finished sign-in saves the returned credential,
 * reloads the manifest, hides the loading state and calls onSuccess, possibly after an onboarding
 * prompt. Most failure outcomes end in hideLoading, either directly or through onSignInComplete.
 */
package com.evradex.client.controllers

import com.evradex.client.Strings
import com.evradex.client.ViewController
import com.evradex.client.api.ForgotPasswordRequest
import com.evradex.client.api.ForgotPasswordResponse
import com.evradex.client.api.LoginRequest
import com.evradex.client.api.LoginResponse
import com.evradex.client.api.LoginResponseType
import com.evradex.client.api.SignUpRequest
import com.evradex.client.api.SignUpResponse
import com.evradex.client.controllers.start.StartViewController
import com.evradex.client.manifest
import com.evradex.client.singleton.AlertAction
import com.evradex.client.singleton.App
import com.evradex.client.singleton.Network
import com.evradex.client.views.SignInView

/** Controls the sign in and sign up screen. */
class SignInViewController(
    val isSignUp: Boolean,
    private val referral: Boolean = false,
    private val signInTitle: String? = if (isSignUp) manifest.signUpTitle else manifest.loginTitle,
    private val signInSubtitle: String? = if (isSignUp) manifest.signUpSubtitle else manifest.loginSubtitle,
    private val requiredEmailDomain: String? = null,
    private val onSuccess: () -> Unit
) : ViewController() {
    /**
     * Created before the view, and appleSignInAvailable below reads helper, so helper must stay
     * initialized first.
     */
    val helper = SignInViewControllerHelper(this)

    /** Read by the view while it is built, so it is initialized before the view. */
    private val appleSignInAvailable = manifest.displayAppleSignInButton && helper.isLoginPending()

    private val view = SignInView(this)

    override fun createView() = view

    override fun onBackPressed() {
        App.hideKeyboard()
        super.onBackPressed()
    }

    /** Get the number of distinct sign-in methods that should be displayed. */
    fun countLoginMethods(): Int {
        // Each enabled method adds 1, so with Facebook and Google shown and Apple unavailable the
        // count is 2.
        val apple = if (appleSignInAvailable) 1 else 0
        val facebook = if (manifest.displayFacebookSignInButton) 1 else 0
        val google = if (manifest.displayGoogleSignInButton) 1 else 0
        return apple + facebook + google
    }

    /** Title text. */
    val title get() = signInTitle ?: if (isSignUp) manifest.signUpTitle else manifest.loginTitle

    /** Subtitle text. */
    val subtitle get() = signInSubtitle ?: if (isSignUp) manifest.signUpSubtitle else manifest.loginSubtitle

    /** Signs in with the email and password from the sign in view's text fields. */
    fun loginWithEmailPassword() {
        logEvent("login_with_email_password")
        App.hideKeyboard()
        // Only the email is trimmed; the password is used exactly as typed, so spaces count toward
        // its length.
        val email = view.getEmailText().trim()
        val password = view.getPasswordText()
        // A bad email is reported first; only a valid email reaches the password check, where
        // "abc" fails and "abcd" passes. Neither alert shows loading, so neither needs to hide it.
        if (!isValidEmail(email)) {
            App.showAlert(message = Strings.invalidEmail())
        } else if (password.length < 4) {
            App.showAlert(message = Strings.passwordTooShort())
        } else {
            // Shows the loading state before the request; every failure path below ends in
            // hideLoading to undo it.
            view.showLoading()
            loginWithCredentials(email = email, password = password)
        }
    }

    fun loginWithFacebook() {
        logEvent("login_with_facebook")
        // Loading stays shown until the Facebook flow ends, either in a login response or in
        // onSignInComplete through the helper's callbacks.
        view.showLoading()
        helper.loginWithFacebook()
    }

    fun loginWithGoogle() {
        logEvent("login_with_google")
        // The Google result comes back through the helper's onActivityResult, which hands it to
        // GoogleCredentials with this controller.
        view.showLoading()
        helper.loginWithGoogle()
    }

    /**
     * The token passed here is sent as a Google ID token, unlike loginWithFacebookIdToken, which
     * sends it as a Facebook one.
     */
    fun loginWithGoogleIdToken(email: String, idToken: String?, firstName: String, lastName: String) = loginWithCredentials(
        email = email,
        googleIdToken = idToken,
        firstName = firstName,
        lastName = lastName
    )

    /**
     * Called from onSignInWithIdToken once the Facebook profile has supplied a non-empty email.
     */
    fun loginWithFacebookIdToken(email: String, idToken: String?, firstName: String?, lastName: String?) = loginWithCredentials(
        email = email,
        facebookIdToken = idToken,
        firstName = firstName,
        lastName = lastName
    )

    /** Sends a login request with the given credentials, checking the required email domain first. */
    private fun loginWithCredentials(
        email: String? = null,
        facebookIdToken: String? = null,
        googleIdToken: String? = null,
        appleIdToken: String? = null,
        password: String? = null,
        firstName: String? = null,
        lastName: String? = null
    ) {
        val requiredEmailDomain = requiredEmailDomain
        if (requiredEmailDomain != null) {
            if (email == null || !email.substringAfter("@").equals(requiredEmailDomain, ignoreCase = true)) {
                // No request is sent; the alert's callback hides the loading state that the caller
                // showed.
                return App.showAlert(Strings.errorTitle(), Strings.wrongEmailDomain(requiredEmailDomain)) {
                    hideLoading()
                }
            }
        }
        // First and last name are not part of LoginRequest; they are carried along only so that a
        // SIGN_UP response can put them into SignUpRequest.
        Network.sendWithCallback(
            LoginRequest(
                email = email,
                password = password,
                facebookIdToken = facebookIdToken,
                googleIdToken = googleIdToken,
                appleIdToken = appleIdToken
            )
        ) {
            handleLoginResponse(
                controller = this,
                email = email,
                password = password,
                facebookIdToken = facebookIdToken,
                googleIdToken = googleIdToken,
                appleIdToken = appleIdToken,
                firstName = firstName,
                lastName = lastName,
                responseJson = it
            )
        }
    }

    fun resetPassword() {
        if (isValidEmail(view.getEmailText())) {
            view.showLoading()
            Network.sendWithCallback(ForgotPasswordRequest(view.getEmailText())) {
                onForgotPasswordResponse(this, it)
            }
        } else {
            // No loading was shown on this path; after the alert, onForgotPasswordFailure moves
            // focus to the email field.
            App.showAlert(message = Strings.forgotPasswordPrompt()) { onForgotPasswordFailure(this) }
        }
    }

    fun onSignInWithIdToken(email: String?, idToken: String, firstName: String?, lastName: String?) {
        // A null or empty email skips the login and resets the screen through onSignInComplete
        // after the alert.
        if (email != null && email.isNotEmpty()) {
            loginWithFacebookIdToken(email, idToken, firstName, lastName)
        } else {
            App.showAlert(message = Strings.emailRequired()) {
                onSignInComplete()
            }
        }
    }

    fun onFacebookError(errorMessage: String?) {
        logEvent("facebook_graph_request_failure", mapOf("message" to errorMessage))
        // A null error message falls back to the generic Facebook error text.
        App.showAlert(message = errorMessage ?: Strings.genericFacebookError()) {
            onSignInComplete()
        }
    }

    fun onFacebookSignInFailure(errorMessage: String?) {
        logEvent("sign_in_failure", mapOf("platform" to "facebook", "message" to errorMessage))
        App.showAlert(Strings.errorTitle(), errorMessage) {
            onSignInComplete()
        }
    }

    fun onGoogleSignInError(errorMessage: String?) {
        logEvent("sign_in_failure", mapOf("platform" to "google", "message" to errorMessage))
        App.showAlert(Strings.errorTitle(), errorMessage) { onSignInComplete() }
    }

    fun onSignInComplete() {
        // This is the common reset after a cancelled or failed social sign-in: it signs the app
        // out first, then hides the loading state.
        App.signOut()
        hideLoading()
    }

    private fun hideLoading() = view.hideLoading()

    /** Handlers for server requests and responses. */
    companion object {

        // Runs as the login request's callback. Every credential from the attempt is passed in so
        // that the WRONG_PASSWORD and SIGN_UP branches can act on the same attempt.
        private fun handleLoginResponse(
            controller: SignInViewController,
            email: String?,
            password: String?,
            facebookIdToken: String?,
            googleIdToken: String?,
            appleIdToken: String?,
            firstName: String?,
            lastName: String?,
            responseJson: String?
        ) {
            if (responseJson == null) {
                // A null body ends the attempt: App.showMessage is shown and its callback hides
                // loading.
                return App.showMessage { controller.hideLoading() }
            }
            val response = LoginResponse.fromJson(responseJson)

            when (response.type) {
                LoginResponseType.SUCCESS -> {
                    // A referral login shows a thanks alert and then calls App.onReady instead of
                    // onLoginSucceeded, so finishSignIn and onSuccess are not reached on this
                    // path.
                    if (controller.referral) {
                        App.showAlert(message = Strings.referralThanks()) {
                            App.onReady()
                        }
                    } else {
                        onLoginSucceeded(controller, response)
                    }
                }

                LoginResponseType.ERROR -> {
                    with(controller) {
                        logEvent("login_error", mapOf("message" to response.message))
                        App.showAlert(response.title, response.message!!) {
                            hideLoading()
                        }
                    }
                }

                LoginResponseType.WRONG_PASSWORD -> {
                    controller.logEvent("incorrect_password")
                    with(Strings) {
                        App.showAlertDialog(
                            title = response.title,
                            message = response.message!!,
                            positiveButton = AlertAction(okButton()) {
                                controller.hideLoading()
                            },
                            negativeButton = AlertAction(forgotPasswordButton()) {
                                // The reset uses the email from this attempt; loading stays shown
                                // until onPasswordResetResponse hides it.
                                sendPasswordReset(
                                    controller = controller,
                                    email = email
                                )
                            }
                        )
                    }
                }
                LoginResponseType.SIGN_UP -> {
                    // In sign-up mode an unknown account is created at once with the same
                    // credentials and names; in login mode the user is asked first.
                    if (controller.isSignUp) {
                        sendSignUpRequest(email, password, facebookIdToken, googleIdToken, appleIdToken, firstName, lastName, controller)
                    } else {
                        with(Strings) {
                            App.showAlertDialog(
                                title = response.title,
                                message = response.message!!,
                                positiveButton = AlertAction(cancelButton()) {
                                    // Declining leaves no request in flight, so the loading state
                                    // is hidden here.
                                    controller.logEvent("declined_creating_account")
                                    controller.hideLoading()
                                },
                                negativeButton = AlertAction(signUpButton()) {
                                    sendSignUpRequest(email, password, facebookIdToken, googleIdToken, appleIdToken, firstName, lastName, controller)
                                }
                            )
                        }
                    }
                }
            }
        }

        private fun onLoginSucceeded(
            controller: SignInViewController,
            response: LoginResponse
        ) {
            controller.logEvent("successfully_logged_in")
            App.requestNotificationsAuthorization()
            controller.finishSignIn(response.cred)
        }

        private fun sendSignUpRequest(
            email: String?,
            password: String?,
            facebookIdToken: String?,
            googleIdToken: String?,
            appleIdToken: String?,
            firstName: String?,
            lastName: String?,
            controller: SignInViewController
        ) {
            val request = SignUpRequest(
                email = email,
                password = password,
                facebookIdToken = facebookIdToken,
                googleIdToken = googleIdToken,
                appleIdToken = appleIdToken,
                firstName = firstName,
                lastName = lastName
            )
            Network.sendWithCallback(request) { onSignUpResponse(controller, it) }
        }

        private fun onSignUpResponse(controller: SignInViewController, responseJson: String?) {
            if (responseJson == null) {
                App.showMessage {
                    controller.hideLoading()
                }
            } else {
                controller.logEvent("sign_up")
                // Any non-null body is treated as success: its cred goes straight to finishSignIn,
                // with no check of a response type.
                controller.finishSignIn(SignUpResponse.fromJson(responseJson).cred)
            }
        }

        /** Hides the loading state, then calls onSuccess, prompting onboarding first when it was not shown before login. */
        private fun onSignInFinished(controller: SignInViewController) {
            controller.hideLoading()
            val onboarding = manifest.onboardingConfig
            // The onboarding prompt runs only when a config exists and was not shown before login;
            // with no config, onSuccess is called right away.
            if (onboarding != null && !onboarding.showBeforeLogin) {
                StartViewController.promptOnboarding {
                    controller.onSuccess()
                }
            } else {
                controller.onSuccess()
            }
        }

        fun isValidEmail(email: String) = Regex("[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}").matches(email)

        private fun onForgotPasswordResponse(controller: SignInViewController, responseJson: String?) {
            if (responseJson != null) {
                val response = ForgotPasswordResponse.fromJson(responseJson)
                App.showAlert(message = response.message)
            } else {
                App.showMessage()
            }
            // Loading is hidden as soon as the alert is started, not from its callback, unlike in
            // onPasswordResetResponse.
            controller.hideLoading()
        }

        private fun onForgotPasswordFailure(controller: SignInViewController) {
            controller.view.focusEmailInput()
        }

        private fun sendPasswordReset(controller: SignInViewController, email: String?) {
            with(controller) {
                logEvent("forgot_password")
                // The reset request needs a non-null email from the attempt, and the same email is
                // passed on so that the confirmation can name it.
                Network.sendWithCallback(ForgotPasswordRequest(email!!)) { onPasswordResetResponse(email, controller, it) }
            }
        }

        private fun onPasswordResetResponse(email: String, controller: SignInViewController, responseJson: String?) {
            if (responseJson != null) {
                // For any non-null body, the confirmation text is built locally from the email,
                // not from the response.
                App.showAlert(message = Strings.passwordResetSent(email)) {
                    controller.hideLoading()
                }
            } else {
                App.showMessage {
                    controller.hideLoading()
                }
            }
        }
    }

    /**
     * A null token skips saving but still finishes the sign-in flow, once the manifest of the
     * signed-in account is loaded.
     */
    private fun finishSignIn(cred: String?) {
        cred?.let { App.saveCred(it) }
        // The credential is saved synchronously before the manifest reload is posted to the main
        // thread.
        App.postToMainThread { App.loadManifest { onSignInFinished(this) } }
    }
}
