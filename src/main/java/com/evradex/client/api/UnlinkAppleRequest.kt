package com.evradex.client.api

class UnlinkAppleRequest : Request() {
    /**
     * The getter looks the endpoint up on every access instead of storing it.
     */
    override val endpoint: String
        get() = com.evradex.client.manifest.endpoints().unlinkApple()
    /**
     * An empty map, so this request sends no parameters.
     */
    private val parameters: Map<String, String> = mapOf(
            // No parameters needed for this endpoint
    )

    override fun getParams(): Map<String, String> {
        return parameters
    }
}
