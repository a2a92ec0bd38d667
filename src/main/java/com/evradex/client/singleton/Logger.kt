/*
 * Routes app analytics through one sink: the prefixed helpers add a category such as "click." or
 * "screen_start." to the name and pass it to trackEvent. That prints the event, reports it to
 * Firebase and, when the manifest allows it, also sends it to the server.
 */
package com.evradex.client.singleton

import com.evradex.client.JsonMap
import com.evradex.client.isManifestSet
import com.evradex.client.manifest
import com.evradex.client.api.RecordEventRequest

object Logger {
    fun logClick(name: String, properties: JsonMap) = trackEvent("click.$name", properties)

    fun logError(name: String, properties: JsonMap) = trackEvent("error.$name", properties)

    fun logEvent(name: String, properties: JsonMap = emptyMap()) = trackEvent(name, properties)

    fun logScreen(name: String) = logEvent("screen_start.$name")

    fun logConversion(name: String) = logEvent("conversion.$name")

    fun trackEvent(name: String, properties: JsonMap) {
        println("Event: $name $properties")
        // Firebase gets dots turned into underscores and at most 40 characters, so "click.save"
        // becomes "click_save".
        Firebase.logEvent(name.replace(".", "_").take(40), properties)
        // Only events matching the manifest's list are also sent to the server
        if (isManifestSet && manifest.enabledEventLoggingSubstrings.any { name.contains(it) }) {
            // Values are turned into strings for the request; a null value stays null.
            Network.send(RecordEventRequest(name, properties.mapValues { it.value?.toString() }))
        }
    }

    fun flush() {
        Firebase.updateUserId()
    }
}
