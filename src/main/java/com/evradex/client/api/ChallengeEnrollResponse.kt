/*
 * Serializable response carrying a server message, which is empty when the field is absent.
 */
package com.evradex.client.api

import kotlinx.serialization.Serializable

@Serializable
data class ChallengeEnrollResponse(
    val message: String = "",
) : Response
