/*
 * Serializable song sample record; every field defaults to empty text when missing from the input.
 */
package com.evradex.client.api

import kotlinx.serialization.Serializable

@Serializable
data class SongSample(
    val id: String = "",
    val title: String = "",
    val artist: String = "",
    val url: String = "",
) : Response
