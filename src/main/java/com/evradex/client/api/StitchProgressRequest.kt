/*
 * Stitch progress request carrying one url parameter.
 */
package com.evradex.client.api

import com.evradex.client.manifest

class StitchProgressRequest(url: String) : Request() {

    override val params = mapOf("url" to url)


    /**
     * The getter rereads the manifest on each access.
     */
    override val endpoint: String get() = manifest.urls.stitchProgress
}
