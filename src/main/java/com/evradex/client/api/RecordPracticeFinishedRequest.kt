/*
 * Request that records a finished practice sequence, with the offline flag sent as text.
 */
package com.evradex.client.api

import com.evradex.client.manifest

class RecordPracticeFinishedRequest(
    sequenceId: String,
    offline: Boolean
) : Request() {
    /**
     * The inferred Map<String, String> is accepted as the override because Map is covariant in its
     * values.
     */
    override val params = mapOf(
        "sequenceId" to sequenceId,
        "offline" to offline.toString()
    )

    override val endpoint: String get() = manifest.urls.recordPracticeFinished
}
