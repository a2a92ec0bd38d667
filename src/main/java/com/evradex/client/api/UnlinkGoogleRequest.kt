package com.evradex.client.api

class UnlinkGoogleRequest : Request() {
    /**
     * Resolved on each access, so endpoint changes apply without rebuilding requests.
     */
    override val endpoint: String
        get() = com.evradex.client.manifest.endpoints().unlinkGoogle()
    private val parameters: Map<String, String> = mapOf(
            // No parameters needed for this endpoint
    )

    override fun getParams(): Map<String, String> {
        return parameters
    }
}
