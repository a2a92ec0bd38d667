/*
 * A pairing of a label and an id; the defaults make both keys optional when decoding.
 */
package com.evradex.client.api

import kotlinx.serialization.Serializable

@Serializable
data class VideoQuality(
        val label: String = "",
        val id: Int = 0
) : Response
