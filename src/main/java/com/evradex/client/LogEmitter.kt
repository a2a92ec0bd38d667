package com.evradex.client

import com.evradex.client.singleton.Logger

public interface LogEmitter {
    /**
     * Implementations must define how clicks are recorded; the other methods have defaults.
     */
    public fun logClick(name: String, properties: JsonMap = emptyMap())

    @Suppress("RedundantVisibilityModifier")
    public fun logEvent(name: String, properties: JsonMap = emptyMap()) {
        // Reported through Logger.logClick under a class-qualified name.
        Logger.logClick(qualifiedName(name), properties)
    }

    /**
     * The class-qualified prefix makes names from different emitters distinct; the !! throws for
     * anonymous classes with no simple name.
     */
    private fun qualifiedName(name: String): String =
        "${this::class.simpleName!!}.$name"

    public fun logDebug(name: String, properties: JsonMap) {
        // Sent through Logger.logError.
        Logger.logError(qualifiedName(name), properties)
    }

    public fun logError(name: String, properties: JsonMap) {
        // Sent through Logger.trackEvent.
        Logger.trackEvent(qualifiedName(name), properties)
    }
}
