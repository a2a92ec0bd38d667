package com.evradex.client.controllers

import com.evradex.client.ViewController
import com.evradex.client.controllers.start.StartViewController
import com.evradex.client.manifest
import com.evradex.client.singleton.App
import com.evradex.client.views.WelcomeView

/** Intro screen for new users */
class WelcomeViewController(
    private val onSignInSuccess: () -> Unit = {}
) : ViewController() {
    // Back on the welcome screen leaves the app instead of returning to an earlier screen.
    override fun onBackPressed() = App.exitApp()

    private val view = WelcomeView(this)
    override fun createView() = view

    /** Proceeds to sign up, prompting onboarding first when it is enabled. */
    fun onGetStarted() {
        // Onboarding is prompted only when a config exists and is shown before login; otherwise
        // sign-up opens directly.
        manifest.onboardingConfig?.let {
            if (it.showBeforeLogin) {
                StartViewController.promptOnboarding {
                    openSignUp()
                }
            } else openSignUp()
        } ?: openSignUp()
    }

    /** Shows the sign in screen. */
    fun openSignIn() = App.showViewController(
        SignInViewController(
            isSignUp = false,
            onSuccess = onSignInSuccess
        )
    )

    // Sign-up and sign-in both share the same onSignInSuccess callback.
    private fun openSignUp() = App.showViewController(
        SignInViewController(
            isSignUp = true,
            onSuccess = onSignInSuccess
        )
    )
}
