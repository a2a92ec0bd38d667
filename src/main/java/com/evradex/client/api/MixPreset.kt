/*
 * Serializable preset response; absent fields decode to 0, "", an empty map and an empty list.
 */
package com.evradex.client.api

import kotlinx.serialization.Serializable

@Serializable
data class MixPreset(
        val id: Int = 0,
        val label: String = "",
        val mixGroupAmounts: Map<Int, Int> = mapOf(),
        val mixSubgroupsEnabled: List<Int> = listOf()
) : Response
