package com.evradex.client.api

import com.evradex.client.manifest

/**
 * Sends the given url as its single parameter to the stitch progress endpoint.
 */
class StitchProgressRequest(url: String) : Request() {

    private val params = mapOf("url" to url)

    override fun parameters(): Map<String, String> = params

    override fun endpoint(): String = manifest.endpoints.stitchProgress
}
