/*
 * Serializable subgroup response with a groupId; absent fields decode to 0 or "".
 */
package com.evradex.client.api

import kotlinx.serialization.Serializable

@Serializable
data class MixSubgroup(
        val id: Int = 0,
        val label: String = "",
        val groupId: Int = 0
) : Response
