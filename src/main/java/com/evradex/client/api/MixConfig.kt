/*
 * Holds decoded group, subgroup and preset id lists as a Response; any list missing from the input
 * decodes as empty.
 */
package com.evradex.client.api

import kotlinx.serialization.Serializable

@Serializable
data class MixConfig(
    val groupIds: List<Int> = emptyList(),
    val subgroupIds: List<Int> = emptyList(),
    val presetIds: List<Int> = emptyList(),
) : Response
