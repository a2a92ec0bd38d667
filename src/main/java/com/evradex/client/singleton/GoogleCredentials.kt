/*
 * Signs the user in with Google by one of two paths. On SDK versions up to TIRAMISU, or when
 * manifest.disableNewGoogleSignIn is set, it starts the Google Sign-In intent, and its result
 * comes back through handleSignInResult; otherwise it asks the CredentialManager for a Google ID
 * token credential and falls back to the intent when none exists. Both paths split the display
 * name and end in loginWithGoogleIdToken or onGoogleSignInError on the given SignInViewController.
 * logout applies the same version and flag check to clear credential state, and always signs out
 * the sign-in client.
 */
package com.evradex.client.singleton

import android.content.Intent
import android.os.Build
import androidx.credentials.ClearCredentialStateRequest
import androidx.credentials.CredentialManager
import androidx.credentials.CustomCredential
import androidx.credentials.GetCredentialRequest
import androidx.credentials.exceptions.GetCredentialException
import androidx.lifecycle.lifecycleScope
import com.evradex.R
import com.evradex.client.Strings
import com.evradex.client.controllers.SignInViewController
import com.evradex.client.manifest
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.tasks.Task
import com.google.android.libraries.identity.googleid.GetGoogleIdOption
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object GoogleCredentials {
    /**
     * Created once from activity, when this object is first used, and shared by login and logout.
     */
    private val credentialManager = CredentialManager.create(activity)

    /** The request code used for Google Sign-In. */
    val signInRequestCode = 9001

    /** The Google Sign-In client used for authentication. */
    private val signInClient: GoogleSignInClient = GoogleSignIn.getClient(
        activity,
        GoogleSignInOptions.Builder(
            GoogleSignInOptions.DEFAULT_SIGN_IN,
        ).requestEmail().requestIdToken(activity.getString(R.string.default_web_client_id)).build(),
    )

    /**
     * The 26-letter alphabet that each sign-in nonce is drawn from.
     */
    private val upperCaseLetters = ('A'..'Z').toSet()

    /**
     * The outcome is not returned here; it arrives as an activity result carrying
     * signInRequestCode.
     */
    private fun launchSignInIntent() {
        activity.startActivityForResult(signInClient.signInIntent, signInRequestCode)
    }

    fun login(viewController: SignInViewController) {
        // Uses the legacy intent path, for example on TIRAMISU itself, or on any version when the
        // manifest flag disables the new sign-in.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.TIRAMISU || manifest.disableNewGoogleSignIn) {
            launchSignInIntent()
        } else {
            // Runs in the activity's lifecycleScope, so the coroutine is cancelled if that
            // lifecycle is destroyed mid-request.
            activity.lifecycleScope.launch {
                val (credential, error) =
                    withContext<Pair<GoogleIdTokenCredential?, GetCredentialException?>>(Dispatchers.IO) {
                        // Builds two requests: the first is limited to accounts already authorized
                        // for this app, and the second allows any Google account. Each request
                        // gets its own nonce.
                        val requests = listOf(true, false).map { filterByAuthorized ->
                            val nonce = (0 until 32).map { upperCaseLetters.random() }.joinToString("")
                            val googleIdOption: GetGoogleIdOption =
                                GetGoogleIdOption.Builder().setFilterByAuthorizedAccounts(
                                    filterByAuthorized,
                                ).setServerClientId(activity.getString(R.string.default_web_client_id))
                                    .setAutoSelectEnabled(true).setNonce(nonce).build()
                            GetCredentialRequest.Builder().addCredentialOption(googleIdOption).build()
                        }
                        // Try each request in turn; only the last one's failure is reported
                        for (request in requests) {
                            try {
                                val result = credentialManager.getCredential(
                                    activity, request
                                )
                                // A successful result that is not a CustomCredential yields null
                                // with no error, which is reported below as the generic error. The
                                // second request is never tried once the first succeeds.
                                return@withContext (result.credential as? CustomCredential)?.let {
                                    GoogleIdTokenCredential.createFrom(it.data)
                                } to null
                            } catch (e: GetCredentialException) {
                                // A failure on the authorized-accounts request is dropped so that
                                // the any-account request runs next.
                                if (request == requests.last()) {
                                    return@withContext null to e
                                }
                            }
                        }
                        // Every iteration either returns or catches, so this line is reached only
                        // if the loop ends without returning. Exceptions other than
                        // GetCredentialException propagate and are not caught here.
                        throw IllegalStateException("Should not reach here")
                    }
                // Calls back to the view controller on the main thread.
                withContext(Dispatchers.Main) {
                    if (credential != null) {
                        val displayName = credential.displayName ?: ""
                        // For example, "Ada Lovelace King" gives first name "Ada" and last name
                        // "Lovelace King", and "Ada" gives "Ada" and "". A missing name gives two
                        // empty strings.
                        val firstName = displayName.substringBefore(' ')
                        val lastName = displayName.substringAfter(' ', "")
                        // The credential's id is passed as the email.
                        viewController.loginWithGoogleIdToken(
                            idToken = credential.idToken,
                            email = credential.id,
                            firstName = firstName,
                            lastName = lastName,
                        )
                    } else {
                        // Only the no-credential type falls back to the legacy intent. Every other
                        // error type shows its message instead.
                        if (error != null && error.type == "android.credentials.GetCredentialException.TYPE_NO_CREDENTIAL") {
                            launchSignInIntent()
                        } else {
                            viewController.onGoogleSignInError(
                                error?.localizedMessage ?: Strings.genericError(),
                            )
                        }
                    }
                }
            }
        }
    }

    fun logout() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU && !manifest.disableNewGoogleSignIn) {
            // The clear runs asynchronously, and signOut below does not wait for it.
            activity.lifecycleScope.launch {
                withContext(Dispatchers.IO) {
                    credentialManager.clearCredentialState(ClearCredentialStateRequest())
                }
            }
        }

        signInClient.signOut()
    }

    /**
     * Reads the Google Sign-In result from the intent. The ID token and email it passes on are the
     * ones requested through the options on signInClient.
     */
    fun handleSignInResult(viewController: SignInViewController, data: Intent) {
        val task: Task<GoogleSignInAccount> = GoogleSignIn.getSignedInAccountFromIntent(data)
        // task.result is read only after a success check, so a failed task leads to the error
        // branch rather than a thrown exception.
        val account = if (task.isSuccessful) {
            task.result
        } else {
            null
        }
        if (account != null) {
            val displayName = account.displayName ?: ""
            val firstName = displayName.substringBefore(' ')
            val lastName = displayName.substringAfter(' ', "")
            viewController.loginWithGoogleIdToken(
                idToken = account.idToken!!,
                email = account.email!!,
                firstName = firstName,
                lastName = lastName,
            )
        } else {
            // Passes the exception's message, which can be null.
            viewController.onGoogleSignInError(task.exception?.localizedMessage)
        }
    }
}
