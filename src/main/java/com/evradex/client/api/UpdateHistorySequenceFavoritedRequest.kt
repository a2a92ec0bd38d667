package com.evradex.client.api

class UpdateHistorySequenceFavoritedRequest(
        sequenceId: String,
        favorite: Boolean
) : Request() {
    override val endpoint: String
        get() = com.evradex.client.manifest.endpoints().updateHistorySequenceFavorited()
    /**
     * The Boolean goes through toString(), so the server receives "true" or "false" as text.
     */
    private val parameters: Map<String, String> = mapOf(
            "sequenceId" to sequenceId,
            "favorite" to favorite.toString()
    )

    override fun getParams(): Map<String, String> {
        return parameters
    }
}
