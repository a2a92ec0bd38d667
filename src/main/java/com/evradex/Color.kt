/*
 * Holds an RGB colour with integer channels and a fractional alpha, plus a companion palette of
 * named colours and role helpers. Channels and alpha are stored as given; only gray and ofAzure
 * clamp their input. Equality and hashing are by value, so aliases such as buttonBackground and
 * brandBlue compare equal. Most role helpers return a white or black base at a chosen alpha. gray
 * rounds level times 255, so 0.5 gives channel 128.
 */
package com.evradex

import kotlin.math.roundToInt

class Color(
    val red: Int,
    val green: Int,
    val blue: Int,
    val alpha: Double = 1.0,
) {

    /**
     * Alpha prints as a Double, so whiteFaded gives rgba(255, 255, 255, 0.25).
     */
    override fun toString(): String = "rgba($red, $green, $blue, $alpha)"

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Color) return false

        if (red != other.red) return false
        if (green != other.green) return false
        if (blue != other.blue) return false
        // Alpha is compared with compareTo rather than ==, so NaN alphas count as equal and 0.0
        // differs from -0.0, which matches alpha.hashCode below.
        if (alpha.compareTo(other.alpha) != 0) return false

        return true
    }

    override fun hashCode(): Int {
        var result = red
        result = 31 * result + green
        result = 31 * result + blue
        result = 31 * result + alpha.hashCode()
        return result
    }

    companion object {
        /**
         * Colors compare by value, so blackWithAlpha(1.0) == black.
         */
        val black = blackWithAlpha(1.0)
        /**
         * Companion properties initialize top to bottom, and the aliases further down read white,
         * brandBlue and charcoal, so those must stay declared above them.
         */
        val white = whiteWithAlpha(1.0)
        val transparentWhite = Color(0xFF, 0xFF, 0xFF, 0.0)
        val lightGray = Color(0xF2, 0xF2, 0xF2)
        val charcoal = Color(0x1D, 0x1D, 0x1D)
        val brandBlue = ofBrandBlue(1.0)
        val tabBarBackground = Color(0x0F, 0x0F, 0x0F, 0.9)
        private val brownish = Color(0x33, 0x2C, 0x25, 0.8)
        private val mutedBlue = Color(0x42, 0x67, 0xB2)
        private val darkGray = Color(0x3D, 0x3D, 0x3D)
        val whiteFaded = Color(0xFF, 0xFF, 0xFF, 0.25)
        private val mediumGray = Color(0x5A, 0x5A, 0x5A, 0.75)
        /**
         * Black channels at zero alpha; it is not equal to transparentWhite, because equality also
         * compares channels.
         */
        val transparent = Color(0, 0, 0, 0.0)
        val shadowBrown = Color(0x1C, 0x08, 0x02, 0.25)
        val brightBlue = Color(0x2F, 0x7D, 0xC8)
        val navy = Color(0x1E, 0x3B, 0x58)
        val graphite = Color(0x30, 0x30, 0x30)
        val lightGrayFaded = Color(0xEE, 0xEE, 0xEE, 0.3)
        private val skyBlue = Color(0x63, 0xB7, 0xFF)

        // The screens are dark, so text and icons on them are white or near white; dark text is
        // kept for the white cards (alerts, selected rows).
        val textPrimary = white
        val defaultTextColor = white
        val titleText = white
        val labelText = Color(0xCC, 0xCC, 0xCC)
        val secondaryForeground = whiteWithAlpha(0.6)
        val buttonBackground = brandBlue
        val buttonText = white
        val inputBackground = whiteWithAlpha(0.15)
        val green = Color(0x2E, 0xB8, 0x5C)
        val drawerBackground = charcoal
        val handle = whiteWithAlpha(0.5)
        val divider = whiteWithAlpha(0.2)

        fun foreground() = white
        fun foregroundWithAlpha(alpha: Double) = whiteWithAlpha(alpha)
        fun textColor() = white
        fun background() = charcoal
        fun screenBackground() = lightGray
        fun dark() = charcoal
        fun accent() = brandBlue
        fun accentLight() = skyBlue
        fun inactive() = mediumGray
        fun primaryText() = darkGray
        /**
         * Uses the same channels as darkGray, so primaryTextWithAlpha(1.0) equals primaryText().
         */
        fun primaryTextWithAlpha(alpha: Double) = Color(0x3D, 0x3D, 0x3D, alpha)
        fun secondary() = ofSilver(1.0)
        fun selectedText() = darkGray
        fun darkText(alpha: Double) = blackWithAlpha(alpha)
        fun border() = whiteWithAlpha(0.3)
        fun overlay(alpha: Double) = blackWithAlpha(alpha)
        fun translucent(alpha: Double) = whiteWithAlpha(alpha)
        fun selectedBackground(alpha: Double) = whiteWithAlpha(alpha)
        fun rowBackground(alpha: Double) = whiteWithAlpha(alpha)

        /**
         * A neutral grey of the given lightness, 0.0 black to 1.0 white; the default is #555555.
         */
        fun gray(level: Double = 0x55 / 255.0) = (level.coerceIn(0.0, 1.0) * 255).roundToInt().let { Color(it, it, it) }

        fun ofLightGray(alpha: Double) = Color(0xF2, 0xF2, 0xF2, alpha)
        fun ofSilver(alpha: Double) = Color(0x9A, 0x9A, 0x9A, alpha)
        fun whiteWithAlpha(alpha: Double) = Color(0xFF, 0xFF, 0xFF, alpha)
        fun blackWithAlpha(alpha: Double) = Color(0, 0, 0, alpha)
        /**
         * Unlike the other factories, this clamps alpha, so ofAzure(1.5) holds alpha 1.0.
         */
        fun ofAzure(alpha: Double) = Color(0, 0x80, 0xFF, alpha.coerceIn(0.0, 1.0))
        fun ofBrandBlue(alpha: Double) = Color(0x26, 0x86, 0xD8, alpha)
    }
}
