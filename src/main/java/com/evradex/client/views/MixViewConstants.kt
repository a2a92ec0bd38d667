package com.evradex.client.views

import com.evradex.client.Util

/**
 * Sizes of preset tiles, with smaller values on compact screens.
 */
object MixViewConstants {
    /**
     * Width of a mix row's group toggle (chevron and label); the preset tiles use presetWidth.
     */
    val groupLabelWidth = if (Util.isCompactScreen()) 170 else 180
    val presetWidth = if (Util.isCompactScreen()) 110 else 120
    val presetHeight = if (Util.isCompactScreen()) 70 else 90
    val presetMargin = 8
}
