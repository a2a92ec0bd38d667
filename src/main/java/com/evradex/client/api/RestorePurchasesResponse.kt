/*
 * Holds an optional alert title and alert content decoded from server JSON.
 */
package com.evradex.client.api

import kotlinx.serialization.Serializable

@Serializable
data class RestorePurchasesResponse(
    val alertTitle: String? = null,
    val alertContent: String? = null
) : Response
