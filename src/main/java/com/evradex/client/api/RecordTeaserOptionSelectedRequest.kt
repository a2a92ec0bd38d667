/*
 * Builds a request that sends a type id, its teaser values and a final value, all as strings, to
 * the manifest's teaser-option URL.
 */
package com.evradex.client.api

import com.evradex.client.manifest

class RecordTeaserOptionSelectedRequest(
    typeId: Int,
    teaserValues: List<Int>,
    finalValue: Int
) : Request() {
    override val endpoint: String
        get() = manifest.urls.recordTeaserOptionSelected

    /**
     * Teaser values join with commas and no spaces, so [3, 5] sends "3,5".
     */
    override val params: Map<String, String?> = mapOf(
        "typeId" to typeId.toString(),
        "teaserValues" to teaserValues.joinToString(",") { it.toString() },
        "finalValue" to finalValue.toString()
    )
}
