package com.evradex.client.singleton

/** Platform the app is running on. */
enum class Platform {
    IOS,
    ANDROID,
    /**
     * Responses are not persisted on this platform.
     */
    WEB
}
