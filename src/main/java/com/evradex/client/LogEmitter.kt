package com.evradex.client

import com.evradex.client.singleton.Logger

/** Event properties as sent to the loggers: any values, nulls kept. */
typealias JsonMap = Map<String, Any?>

public interface LogEmitter {
    /**
     * Every method has a default; clicks are reported through Logger.logClick.
     */
    public fun logClick(name: String, properties: JsonMap = emptyMap()) {
        Logger.logClick(qualifiedName(name), properties)
    }

    @Suppress("RedundantVisibilityModifier")
    public fun logEvent(event: String, params: JsonMap = emptyMap()) {
        // Reported through Logger.logEvent under a class-qualified name.
        Logger.logEvent(qualifiedName(event), params)
    }

    /**
     * The class-qualified prefix makes names from different emitters distinct; the !! throws for
     * anonymous classes with no simple name.
     */
    private fun qualifiedName(name: String): String =
        "${this::class.simpleName!!}.$name"

    public fun logDebug(name: String, properties: JsonMap = emptyMap()) {
        Logger.trackEvent("debug.${qualifiedName(name)}", properties)
    }

    public fun logInfo(name: String, properties: JsonMap = emptyMap()) {
        Logger.trackEvent("info.${qualifiedName(name)}", properties)
    }

    public fun logWarning(name: String, properties: JsonMap = emptyMap()) {
        Logger.trackEvent("warning.${qualifiedName(name)}", properties)
    }

    public fun logError(name: String, properties: JsonMap) {
        // Sent through Logger.logError.
        Logger.logError(qualifiedName(name), properties)
    }
}
