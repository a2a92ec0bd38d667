/*
 * Request that records user feedback of a given type, optionally tied to a message or to a point
 * in a sequence.
 */
package com.evradex.client.api

import com.evradex.Duration
import com.evradex.client.manifest

class RecordFeedbackRequest(
    text: String,
    feedbackType: FeedbackType,
    messageId: String?,
    sequenceTime: Duration?,
    sequenceId: String?
) : Request() {

    /**
     * Any absent optional value stays null in the map, and sequenceTime is sent as the text of its
     * seconds property.
     */
    override val params: Map<String, String?> = mapOf(
        "text" to text,
        "feedbackType" to feedbackType.toString(),
        "messageId" to messageId,
        "sequenceTime" to sequenceTime?.seconds?.toString(),
        "sequenceId" to sequenceId
    )

    override val endpoint: String get() = manifest.urls.recordFeedback
}
