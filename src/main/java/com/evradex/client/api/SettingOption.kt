/*
 * Serializable option model in which every property has a default, so decoding accepts payloads
 * that omit fields; children nests further SettingNode entries under the option.
 */
package com.evradex.client.api

import kotlinx.serialization.Serializable

/**
 * Media, help and mix fields default to null, while both lists default to empty, never null.
 */
@Serializable
data class SettingOption(
    val id: Int = 0,
    val label: String = "",
    val groupLabel: String? = null,
    val helpText: String? = null,
    val audioUrl: String? = null,
    val videoUrl: String? = null,
    val imageUrl: String? = null,
    val songSamples: List<SongSample> = listOf<SongSample>(),
    val teaser: Boolean = false,
    val hideDuringOnboarding: Boolean = false,
    val mixConfig: MixConfig? = null,
    val displayViewPoses: Boolean? = null,
    val children: List<SettingNode> = listOf<SettingNode>(),
) : Response
