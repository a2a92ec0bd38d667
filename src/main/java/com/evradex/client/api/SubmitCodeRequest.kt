package com.evradex.client.api

import com.evradex.client.manifest

/**
 * A null code is still sent under "code", hence nullable parameter values.
 */
class SubmitCodeRequest(code: String? = null) : Request() {

    private val params = mapOf("code" to code)

    override fun parameters(): Map<String, String?> = params

    override fun endpoint(): String = manifest.endpoints.submitCode
}
