/*
 * Pose model marked as a Response; id maps to the poseId key, and every field has a default for
 * when it is absent.
 */
package com.evradex.client.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Pose(
    @SerialName("poseId")
    val id: Int = 0,
    val isLikeable: Boolean = false,
    val name: String? = null,
    val imageUrlSuffix: String = "",
    val libraryUrlSuffix: String? = null,
) : Response
