/*
 * Carries the two flags allowSections and largeTiles, compared by value as a data class.
 */
package com.evradex.client

public data class DrawerHeightConfig(
    val allowSections: Boolean,
    val largeTiles: Boolean,
)
