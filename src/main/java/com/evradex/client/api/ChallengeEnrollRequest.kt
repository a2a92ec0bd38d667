package com.evradex.client.api

import com.evradex.client.getManifest

class ChallengeEnrollRequest : Request() {
    // Never assigned, so this request is sent without parameters.
    override var params: Map<String, String>? = null
        /**
         * The private setter stops callers from adding parameters after construction.
         */
        private set
    override val endpoint get() = getManifest().endpoints().challengeEnroll()
}
