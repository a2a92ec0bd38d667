/*
 * Reads the wall clock in milliseconds since the epoch and passes it through milliseconds() to get
 * Seconds.
 */
package com.evradex.client

import com.evradex.Seconds
import com.evradex.milliseconds

public fun currentClockTime(): Seconds = milliseconds(System.currentTimeMillis())
