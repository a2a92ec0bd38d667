/*
 * Serializable response with a name and favorite flag; missing fields fall back to defaults.
 */
package com.evradex.client.api

import kotlinx.serialization.Serializable

@Serializable
data class SequenceUserProperties(var name: String = "", var favorite: Boolean = false) : Response
