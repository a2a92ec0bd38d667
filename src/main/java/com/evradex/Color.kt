package com.evradex

/**
 * Channels and alpha are not range-checked. Only ofAzure clamps alpha.
 */
class Color(
    val red: Int,
    val green: Int,
    val blue: Int,
    val alpha: Double = 1.0,
) {

    /**
     * For example, brandBlue prints as "rgba(38, 134, 216, 1.0)".
     */
    override fun toString(): String = "rgba($red, $green, $blue, $alpha)"

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Color) return false

        if (red != other.red) return false
        if (green != other.green) return false
        if (blue != other.blue) return false
        // compareTo keeps equals consistent with Double.hashCode: 0.0 and -0.0 differ, and NaN
        // equals NaN.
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
         * Colors compare by value, so ofBlack(1.0) == black.
         */
        val black = ofBlack(1.0)
        val white = ofWhite(1.0)
        val transparentWhite = Color(0xFF, 0xFF, 0xFF, 0.0)
        val lightGray = Color(0xF2, 0xF2, 0xF2)
        val charcoal = Color(0x1D, 0x1D, 0x1D)
        val brandBlue = ofBrandBlue(1.0)
        private val nearBlack = Color(0x0F, 0x0F, 0x0F, 0.9)
        private val brownish = Color(0x33, 0x2C, 0x25, 0.8)
        private val mutedBlue = Color(0x42, 0x67, 0xB2)
        private val darkGray = Color(0x3D, 0x3D, 0x3D)
        val whiteFaded = Color(0xFF, 0xFF, 0xFF, 0.25)
        val gray = Color(0x55, 0x55, 0x55)
        private val mediumGray = Color(0x5A, 0x5A, 0x5A, 0.75)
        val transparent = Color(0, 0, 0, 0.0)
        val shadowBrown = Color(0x1C, 0x08, 0x02, 0.25)
        val brightBlue = Color(0x2F, 0x7D, 0xC8)
        val navy = Color(0x1E, 0x3B, 0x58)
        val graphite = Color(0x30, 0x30, 0x30)
        val lightGrayFaded = Color(0xEE, 0xEE, 0xEE, 0.3)
        private val skyBlue = Color(0x63, 0xB7, 0xFF)

        fun ofLightGray(alpha: Double) = Color(0xF2, 0xF2, 0xF2, alpha)
        fun ofSilver(alpha: Double) = Color(0x9A, 0x9A, 0x9A, alpha)
        fun ofWhite(alpha: Double) = Color(0xFF, 0xFF, 0xFF, alpha)
        fun ofBlack(alpha: Double) = Color(0, 0, 0, alpha)
        /**
         * Alpha is clamped into 0.0..1.0, e.g. 1.5 becomes 1.0.
         */
        fun ofAzure(alpha: Double) = Color(0, 0x80, 0xFF, alpha.coerceIn(0.0, 1.0))
        fun ofBrandBlue(alpha: Double) = Color(0x26, 0x86, 0xD8, alpha)
    }
}
