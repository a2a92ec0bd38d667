/*
 * Request that records a link click, where id may be null and linkType is sent as its toString
 * text.
 */
package com.evradex.client.api

import com.evradex.client.manifest

class RecordLinkClickedRequest(
    id: String?,
    linkType: LinkType
) : Request() {

    override val params: Map<String, String?> = mapOf(
        "id" to id,
        "linkType" to linkType.toString()
    )

    override val endpoint: String get() = manifest.urls.recordLinkClicked
}
