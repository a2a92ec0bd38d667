package com.evradex.client.api

import com.evradex.client.manifest

class VoiceActorSurveySubmissionRequest : Request() {    override val endpoint: String
        get() = manifest.urls.voiceActorSurveySubmission
    /**
     * Nothing in this class assigns it, so params is always empty.
     */
    private var parameters: Map<String, String>? = null

    override val params: Map<String, String?> get() {
        return parameters.orEmpty()
    }
}
