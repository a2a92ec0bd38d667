/*
 * Describes a login call to the manifest's login URL, sending either an email and password or one
 * Facebook, Google or Apple token.
 */
package com.evradex.client.api

import com.evradex.client.manifest

class LoginRequest(
    email: String? = null,
    password: String? = null,
    facebookIdToken: String? = null,
    googleIdToken: String? = null,
    appleIdToken: String? = null
) : Request() {
    override val endpoint get() = manifest.urls.login
    /**
     * Every key is always present, and any argument left unset stays in the map as null.
     */
    override val params: StringMap = mapOf(
        "email" to email,
        "password" to password,
        "facebookIdToken" to facebookIdToken,
        "googleIdToken" to googleIdToken,
        "appleIdToken" to appleIdToken
    )
}
