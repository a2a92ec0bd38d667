package com.evradex.client.singleton

/** The connection state of the cast device. */
enum class CastState {
    /**
     * Cast treats the first two as disconnected and the last two as connected or connecting.
     */
    NO_DEVICES_AVAILABLE,
    NOT_CONNECTED,
    CONNECTING,
    CONNECTED,
}
