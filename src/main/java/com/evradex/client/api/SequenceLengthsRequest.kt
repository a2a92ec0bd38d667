/*
 * Sends an integer settings map, encoded as one JSON string, to the manifest's sequence-lengths
 * URL.
 */
package com.evradex.client.api

import com.evradex.client.manifest
import com.evradex.json
import kotlinx.serialization.encodeToString

class SequenceLengthsRequest(
    settings: Map<Int, Int>
) : Request() {
    override val endpoint: String
        get() = manifest.urls.sequenceLengths

    /**
     * Int keys become JSON strings, so {4: 1} sends {"4":1}.
     */
    override val params: Map<String, String?> = mapOf(
        "settings" to json.encodeToString(settings)
    )
}
