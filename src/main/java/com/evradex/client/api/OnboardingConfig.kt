/*
 * Decoded reply holding a showBeforeLogin flag and selector items, defaulting to false and an
 * empty list.
 */
package com.evradex.client.api

import kotlinx.serialization.Serializable

@Serializable
data class OnboardingConfig(
    val showBeforeLogin: Boolean = false,
    val selectorItems: List<SettingSelectorItem> = emptyList(),
) : Response
