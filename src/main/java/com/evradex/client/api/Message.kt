/*
 * Holds a decoded message Response; every field has a default, so absent keys become null, or
 * false for displayFeedbackBox.
 */
package com.evradex.client.api

import kotlinx.serialization.Serializable

@Serializable
data class Message(
    val id: String? = null,
    val title: String? = null,
    val content: String? = null,
    val link: Link? = null,
    val displayFeedbackBox: Boolean = false,
    val feedbackHintText: String? = null,
    val continueButtonText: String? = null,
) : Response
