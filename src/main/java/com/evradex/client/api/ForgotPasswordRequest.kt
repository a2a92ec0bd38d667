/*
 * Request carrying the given email as its only parameter to the manifest's forgotPassword
 * endpoint.
 */
package com.evradex.client.api

import com.evradex.client.manifest

class ForgotPasswordRequest(email: String) : Request() {
    override val params = mapOf("email" to email)
    override val endpoint get() = manifest.urls.forgotPassword
}
