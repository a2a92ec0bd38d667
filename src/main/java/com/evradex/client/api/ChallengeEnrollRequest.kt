package com.evradex.client.api

import com.evradex.client.manifest

class ChallengeEnrollRequest : Request() {
    // Never assigned, so this request is sent without parameters.
    override var params: Map<String, String?> = emptyMap()
        /**
         * The private setter stops callers from adding parameters after construction.
         */
        private set
    override val endpoint get() = manifest.urls.challengeEnroll
}
