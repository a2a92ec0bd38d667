/*
 * Six activity kinds; ordinals follow declaration order, from YOGA as zero to PILATES as five.
 */
package com.evradex.client.api

enum class TrackerActivityType {
    YOGA,
    HIIT,
    BARRE,
    RUNNING,
    MEDITATION,
    PILATES,
}
