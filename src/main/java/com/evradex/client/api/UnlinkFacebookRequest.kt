package com.evradex.client.api

class UnlinkFacebookRequest : Request() {
    override val endpoint: String
        get() = com.evradex.client.manifest.endpoints().unlinkFacebook()
    /**
     * Always empty, so the unlink call carries no parameters.
     */
    private val parameters: Map<String, String> = mapOf()

    override fun getParams(): Map<String, String> {
        return parameters
    }
}
