/*
 * Serializable response model holding a titled list of setting selector items.
 */
package com.evradex.client.api

import kotlinx.serialization.Serializable

@Serializable
data class SettingSelectorSection(
    val title: String = "",
    val items: List<SettingSelectorItem> = listOf(),
) : Response
