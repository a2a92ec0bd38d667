/*
 * Angle is a comparable value wrapping a finite degree count, with arithmetic, absolute value and
 * factories from degrees, radians and clock minutes. Degrees are kept exactly as given; only
 * normalizedDegrees and radians fold them into the range 0 to under 360.
 */
package com.evradex.client

import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.ceil

class Angle(val degrees: Double) :
    Comparable<Angle> {
    /**
     * Compares raw degrees, so 370 sorts above 10 even though both normalize to 10.
     */
    override operator fun compareTo(other: Angle): Int {
        return (degrees.compareTo(other.degrees))
    }

    val radians: Double
        get() = normalizedDegrees * PI / 180

    val normalizedDegrees: Double
        get() {
            // Negative values are first shifted up by whole turns: -30 gives (-30 + 360 × 1) % 360
            // = 330, and -720 gives 0.
            return if (degrees >= 0.0) degrees % 360.0 else (degrees + 360.0 * ceil(-degrees / 360)) % 360.0
        }

    val normalized: Angle
        get() = Angle(normalizedDegrees)

    operator fun plus(rhs: Angle): Angle {
        return Angle(degrees + rhs.degrees)
    }

    operator fun minus(rhs: Angle): Angle {
        return Angle(degrees - rhs.degrees)
    }

    fun abs(): Angle {
        return Angle(abs(degrees))
    }

    override fun toString(): String {
        return "$degrees degrees"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || this::class != other::class) return false

        other as Angle

        // Equality is on raw degrees, so Angle(0) and Angle(360) are not equal.
        if (degrees != other.degrees) return false

        return true
    }

    override fun hashCode(): Int {
        return degrees.hashCode()
    }

    companion object {
        val zero = fromDegrees(0.0)

        fun fromDegrees(degrees: Number): Angle {
            return Angle(degrees.toDouble())
        }

        fun fromRadians(radians: Number): Angle {
            return Angle(radians.toDouble() * 180 / PI)
        }

        // one minute is six degrees
        fun fromMinutes(minutes: Number): Angle {
            return Angle(minutes.toDouble() * 6)
        }
    }

    init {
        // Throws for NaN or infinite input, including results of fromRadians or fromMinutes.
        check(degrees.isFinite()) { "Angle must be finite" }
    }
}
