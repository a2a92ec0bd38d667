package com.evradex.client.api

class UpdatePasswordRequest(
        password: String
) : Request() {
    override val endpoint: String
        get() = com.evradex.client.manifest.endpoints().updatePassword()

    /**
     * The map keeps the password for as long as this request exists.
     */
    private val parameters = mapOf(
            "password" to password
    )

    override fun getParams(): Map<String, String> {
        return parameters
    }
}
