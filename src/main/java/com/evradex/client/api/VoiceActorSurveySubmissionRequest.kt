package com.evradex.client.api

class VoiceActorSurveySubmissionRequest : Request() {    override val endpoint: String
        get() = com.evradex.client.manifest.endpoints().voiceActorSurveySubmission()
    /**
     * Nothing in this class assigns it, so getParams always returns null.
     */
    private var parameters: Map<String, String>? = null

    override fun getParams(): Map<String, String>? {
        return parameters
    }
}
