package com.evradex.client.api

class UpdateEmailRequest(
        email: String
) : Request() {
    override val endpoint: String
        get() = com.evradex.client.manifest.endpoints().updateEmail()

    /**
     * The email is captured once at construction and sent unchanged.
     */
    private val parameters = mapOf(
            "email" to email
    )

    override fun getParams(): Map<String, String> {
        return parameters
    }
}
