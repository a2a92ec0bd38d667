/*
 * Names four idle reasons, plus NOT_IDLE for the non-idle state.
 */
package com.evradex.client.singleton

enum class IdleReason {
    CANCELLED,

    INTERRUPTED,

    FINISHED,

    ERROR,

    NOT_IDLE,
}
