package com.evradex.client.singleton

import com.evradex.client.getManifest
import com.evradex.client.isManifestSet
import com.evradex.client.api.RecordEventRequest

object Logger {
    fun logClick(name: String, properties: Map<String, Any>) = trackEvent("click.$name", properties)

    fun logError(name: String, properties: Map<String, Any>) = trackEvent("error.$name", properties)

    fun logEvent(name: String) = trackEvent(name, emptyMap())

    fun logScreenStart(name: String) = logEvent("screen_start.$name")

    /**
     * Every event is printed and sent to Firebase; the server copy is conditional.
     */
    fun trackEvent(name: String, properties: Map<String, Any>) {
        println("Event: $name $properties")
        // Dots become underscores and the name is cut to 40 characters, so "click.some_long_name"
        // can collide with another name sharing its first 40 characters.
        Firebase.logEvent(name.replace(".", "_").take(40), properties)
        // Only events matching the manifest's list are also sent to the server
        if (isManifestSet() && getManifest().recordServerEvents.any { name.contains(it) }) {
            Network.send(RecordEventRequest(name, properties))
        }
    }

    fun flush() {
        Firebase.updateUserId()
    }
}
