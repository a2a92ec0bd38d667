/*
 * Represents a length of time as a Double count of seconds wrapped in an inline class, so
 * arithmetic and comparison work directly on that number. Minutes, hours and rounded milliseconds
 * are derived from it on each access. Serialization goes through DurationSerializer, and toString
 * picks a unit by size and formats it with toFixedString. Top-level helpers build durations from
 * milliseconds or minutes.
 */
package com.evradex

import kotlinx.serialization.Serializable
import kotlin.math.roundToLong

// Length of time, stored in seconds.
@Serializable(with = DurationSerializer::class)
inline class Duration constructor(val seconds: Double) : Comparable<Duration> {
    companion object {
        val ZERO: Duration = Duration(0.0)

        fun secondsOf(seconds: Number): Duration = Duration(seconds.toDouble())
    }

    val minutes: Double get() = seconds / 60
    val hours: Double get() = minutes / 60
    /**
     * Rounds to the nearest millisecond, so 1.2345 seconds gives 1234.5, which becomes 1235.
     */
    val milliseconds: Long get() = (seconds * 1000).roundToLong()

    operator fun plus(rhs: Duration): Duration = Duration(seconds + rhs.seconds)

    operator fun minus(rhs: Duration): Duration = Duration(seconds - rhs.seconds)

    operator fun times(rhs: Number): Duration = Duration(seconds * rhs.toDouble())

    operator fun div(rhs: Number): Duration = Duration(seconds / rhs.toDouble())

    /**
     * Gives the ratio of two durations; dividing by ZERO follows Double rules and yields infinity
     * or NaN.
     */
    operator fun div(rhs: Duration): Double = seconds / rhs.seconds

    override fun compareTo(other: Duration): Int = seconds.compareTo(other.seconds)

    /**
     * Negative values fall into the first branch; 90 seconds prints "1.5 min" and 7200 prints "2
     * hours".
     */
    override fun toString(): String =
        if (seconds < 60) {
            seconds.toFixedString(2) + " sec"
        } else if (seconds < 3600) {
            minutes.toFixedString(2) + " min"
        } else {
            hours.toFixedString(2) + " hours"
        }
}

typealias Seconds = Duration

typealias Callback = () -> Unit

fun milliseconds(millis: Number): Duration = Duration(millis.toDouble() / 1000)

fun minutes(minutes: Number): Duration = Duration(minutes.toDouble() * 60)
