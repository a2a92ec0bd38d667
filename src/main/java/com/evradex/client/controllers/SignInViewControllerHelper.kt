/*
 * Connects the Facebook and Google SDK sign-in flows back to one SignInViewController. On creation
 * it registers a Facebook callback: success triggers a Graph "me" request for the profile, while
 * cancel and error call the controller's reset and failure handlers. The host must forward
 * activity results to onActivityResult, which feeds the Facebook CallbackManager and, for Google's
 * request code, GoogleCredentials.
 */
package com.evradex.client.controllers

import android.content.Intent
import android.os.Bundle
import com.evradex.client.singleton.GoogleCredentials
import com.evradex.client.singleton.activity
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult

/** Handles how a sign in should proceed after facebook / google auth. */
class SignInViewControllerHelper(private val controller: SignInViewController) {
    /**
     * Facebook login results reach the registered callback only after onActivityResult passes
     * activity results into this manager.
     */
    private val callbackManager = CallbackManager.Factory.create()
    @Suppress("ComplexMethod")
    private fun fetchFacebookProfile(result: LoginResult) {
        val parameters = Bundle()
        // Only these three fields are requested. optString returns an empty string for a missing
        // key, so a profile without an email reaches onSignInWithIdToken as "" and is rejected
        // there.
        parameters.putString("fields", "first_name, last_name, email")
        GraphRequest.newMeRequest(result.accessToken) { profile, response ->
            if (profile == null) {
                // With no profile, the Graph error message (or null if there is none) goes to
                // onFacebookError, which falls back to generic text.
                val errorMessage = response?.error?.errorMessage
                controller.onFacebookError(errorMessage)
            } else {
                val email = profile.optString("email")
                controller.onSignInWithIdToken(
                    email = email,
                    idToken = result.accessToken.token,
                    firstName = profile.optString("first_name"),
                    lastName = profile.optString("last_name")
                )

            }
        }.apply { this.parameters = parameters }
            .executeAsync()
    }


    fun isLoginPending() = isLoginPending

    /**
     * Never changed here, so isLoginPending always returns false and appleSignInAvailable is false.
     */
    private var isLoginPending = false

    /** Passes activity results to Facebook and to Google sign in. */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        callbackManager.onActivityResult(requestCode, resultCode, data)
        GoogleCredentials.run {
            // Google results are handled only for their own request code and with data present; a
            // null intent is dropped.
            if (requestCode == signInRequestCode && data != null) handleSignInResult(controller, data)
        }
    }

    fun loginWithFacebook() {
        // Starts the SDK login with profile and email permissions; its outcome arrives in the
        // callback registered in init.
        LoginManager.getInstance().logInWithReadPermissions(activity, listOf("public_profile", "email"))
    }

    fun loginWithGoogle() {
        GoogleCredentials.login(controller)
    }


    /**
     * Registered once when the helper is created, so each controller gets one Facebook callback
     * bound to its own controller.
     */
    init {
        LoginManager.getInstance().registerCallback(
            callbackManager,
            object : FacebookCallback<LoginResult> {
                override fun onCancel() {
                    controller.onSignInComplete()
                }

                override fun onError(error: FacebookException) {
                    controller.onFacebookSignInFailure(error.message)
                }

                override fun onSuccess(result: LoginResult) {
                    fetchFacebookProfile(result)
                }
            }
        )
    }
}
