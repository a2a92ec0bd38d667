/*
 * Session reply; id and errorMessage both default to null when missing.
 */
package com.evradex.client.api

import kotlinx.serialization.Serializable

@Serializable
data class StripeSessionResponse(val id: String? = null, val errorMessage: String? = null) : Response
