/*
 * Accepts tracker activity reports and discards them, since logActivity has an empty body.
 */
package com.evradex.client.singleton

import com.evradex.client.api.TrackerActivityType

object Trackers {
    fun logActivity(
        name: String,
        activityType: TrackerActivityType,
        startTime: Double,
        duration: Double
    ) {
    }
}
