/*
 * Playlist model marked as a Response, whose id is read from the playlistId key and whose start
 * times are decoded with DurationSerializer.
 */
package com.evradex.client.api

import com.evradex.Duration
import com.evradex.DurationSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so missing keys decode to an empty id or list, zero or false.
 */
@Serializable
data class Playlist(
    @SerialName("playlistId")
    val id: String = "",
    val songs: List<Song> = ArrayList(),
    val startTimes: List<@Serializable(DurationSerializer::class) Duration> = ArrayList(),
    val playlistTypeId: Int = 0,
    val disableSkip: Boolean = false,
) : Response
