/*
 * Builds a sign-up request whose parameters cover email and password, identity-provider tokens and
 * names, sent to the manifest's sign-up URL.
 */
package com.evradex.client.api

import com.evradex.client.manifest

internal class SignUpRequest(
    email: String? = null,
    password: String? = null,
    facebookIdToken: String? = null,
    googleIdToken: String? = null,
    appleIdToken: String? = null,
    firstName: String? = null,
    lastName: String? = null,
) : Request() {

    /**
     * Every key is always present; arguments not supplied stay in the map as null values.
     */
    override val params = mapOf(
        "email" to email,
        "password" to password,
        "facebookIdToken" to facebookIdToken,
        "googleIdToken" to googleIdToken,
        "appleIdToken" to appleIdToken,
        "firstName" to firstName,
        "lastName" to lastName,
    )

    /**
     * Evaluated on each access, so the current manifest URL is used.
     */
    override val endpoint: String get() = manifest.urls.signUp
}
