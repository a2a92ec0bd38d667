/*
 * Serializable selector entry with a type id, a label and an optional title and subtitle, all with
 * defaults.
 */
package com.evradex.client.api

import kotlinx.serialization.Serializable

@Serializable
data class SettingSelectorItem(
    val typeId: Int = 0,
    val label: String = "",
    val selectorTitle: String? = null,
    val selectorSubtitle: String? = null,
) : Response
