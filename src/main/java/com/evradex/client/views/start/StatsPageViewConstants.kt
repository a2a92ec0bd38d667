/*
 * Spacing values for the stats page; spacingSmall is the caption-to-icon gap.
 */
package com.evradex.client.views.start

object StatsPageViewConstants {
    val spacingSmall = 3
    val spacingLarge = 5
}
