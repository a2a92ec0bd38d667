package com.evradex.client.views

import com.evradex.client.Util

/**
 * Sizes of preset tiles, with smaller values on compact screens.
 */
object MixViewConstants {
    /**
     * Not read by the preset tiles, which take their width from presetHeight.
     */
    val presetWidth = if (Util.isCompactScreen()) 170 else 180
    val presetHeight = if (Util.isCompactScreen()) 110 else 120
    val presetSpacing = if (Util.isCompactScreen()) 70 else 90
    val presetMargin = 8
}
