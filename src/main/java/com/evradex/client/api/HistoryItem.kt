/*
 * Models one entry of a history response as a serializable record. Every property has a default,
 * so a payload that lacks any key still decodes.
 */
package com.evradex.client.api

import com.evradex.Duration
import com.evradex.DurationSerializer
import kotlinx.serialization.Serializable

/**
 * Only timestamp and totalTime go through DurationSerializer; every other property uses the
 * format's built-in handling.
 */
@Serializable
data class HistoryItem(
    val sequenceId: String = "",
    val displayStart: Boolean = false,
    val displaySave: Boolean = false,
    val displayPoses: Boolean = false,
    val displaySongs: Boolean = false,
    val primaryText: String = "",
    val date: String = "",
    @Serializable(with = DurationSerializer::class)
    val timestamp: Duration = Duration.ZERO,
    val practiceId: String = "",
    val appType: AppType = AppType.ORIGINAL,
    val settingTexts: List<String> = listOf(),
    @Serializable(with = DurationSerializer::class)
    val totalTime: Duration = Duration.ZERO,
    val proportionCompleted: Double = 0.0
) : Response
