/*
 * Request that records a named event along with its properties.
 */
package com.evradex.client.api

import com.evradex.client.manifest
import com.evradex.json
import kotlinx.serialization.encodeToString

class RecordEventRequest(
    name: String,
    properties: Map<String, String?>
) : Request() {
    /**
     * All properties travel as one JSON-encoded string under a single key, such as {"a":"1"}, not
     * as one parameter per property.
     */
    override val params: Map<String, String?> = mapOf(
        "name" to name,
        "properties" to json.encodeToString(properties)
    )

    override val endpoint: String get() = manifest.urls.recordEvent
}
