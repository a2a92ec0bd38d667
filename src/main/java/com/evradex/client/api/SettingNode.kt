/*
 * Serializable setting with a type id, optional default id and option list.
 */
package com.evradex.client.api

import kotlinx.serialization.Serializable

@Serializable
data class SettingNode(
	val typeId: Int = 0,
	val defaultId: Int? = null,
	val options: List<SettingOption> = emptyList()
) : Response
