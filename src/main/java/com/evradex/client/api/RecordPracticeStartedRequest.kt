/*
 * Request that records the start of a practice sequence, including its time and whether it
 * happened offline.
 */
package com.evradex.client.api

import com.evradex.Duration
import com.evradex.client.manifest

class RecordPracticeStartedRequest(
    sequenceId: String,
    sequenceTime: Duration,
    offline: Boolean
) : Request() {
    /**
     * Unlike in feedback, sequenceTime is required here, and it is sent as the text of its seconds
     * property.
     */
    override val params: Map<String, String?> = mapOf(
        "sequenceId" to sequenceId,
        "sequenceTime" to sequenceTime.seconds.toString(),
        "offline" to offline.toString()
    )

    override val endpoint: String get() = manifest.urls.recordPracticeStarted
}
