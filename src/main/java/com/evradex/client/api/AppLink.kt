/*
 * Serializable response holding a link and an app type; absent fields decode as Link() and
 * ORIGINAL.
 */
package com.evradex.client.api

import kotlinx.serialization.Serializable

@Serializable
data class AppLink(
    val link: Link = Link(),
    val appType: AppType = AppType.ORIGINAL,
) : Response
