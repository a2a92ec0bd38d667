/*
 * Request that reports progress within a sequence as a start time and an end time, together with
 * the offline flag.
 */
package com.evradex.client.api

import com.evradex.Duration
import com.evradex.client.manifest

class RecordProgressRequest(
    sequenceId: String,
    sequenceStartTime: Duration,
    sequenceEndTime: Duration,
    offline: Boolean
) : Request() {
    /**
     * Both bounds go through seconds.toString(), so the text format of each follows the type of
     * Duration.seconds.
     */
    override val params: Map<String, String?> = mapOf(
        "sequenceId" to sequenceId,
        "sequenceStartTime" to sequenceStartTime.seconds.toString(),
        "sequenceEndTime" to sequenceEndTime.seconds.toString(),
        "offline" to offline.toString()
    )

    override val endpoint: String get() = manifest.urls.recordProgress
}
