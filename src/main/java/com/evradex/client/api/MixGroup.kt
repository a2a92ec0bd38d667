/*
 * Serializable group response with an id and a label; absent fields decode to 0 and "".
 */
package com.evradex.client.api

import kotlinx.serialization.Serializable

@Serializable
data class MixGroup(
        val id: Int = 0,
        val label: String = ""
) : Response
