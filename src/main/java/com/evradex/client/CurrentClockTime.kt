package com.evradex.client

import com.evradex.fromMillis

/**
 * Wall-clock time, so it can jump if the device clock is changed.
 */
public fun currentClockTime(): Seconds = fromMillis(System.currentTimeMillis())
