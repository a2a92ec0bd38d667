/*
 * Serializable song response carrying identity, display fields and optional external links.
 */
package com.evradex.client.api

import kotlinx.serialization.Serializable

/**
 * Link fields default to null when absent, and the other fields default to empty strings.
 */
@Serializable
data class Song(
    val id: String = "",
    val title: String = "",
    val artist: String = "",
    val artwork: String = "",
    val itunesUrl: String? = null,
    val spotifyUrl: String? = null,
    val amazonUrl: String? = null,
    val previewUrl: String? = null,
) : Response
