/*
 * Request carrying a code parameter, null by default, to the manifest's submitCode endpoint.
 */
package com.evradex.client.api

import com.evradex.client.manifest

class SubmitCodeRequest(code: String? = null) : Request() {

    override val params = mapOf("code" to code)


    override val endpoint: String get() = manifest.urls.submitCode
}
