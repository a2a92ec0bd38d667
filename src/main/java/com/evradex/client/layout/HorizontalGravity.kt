/*
 * Maps three horizontal alignments onto android.view.Gravity constants, one fixed constant per
 * entry.
 */
package com.evradex.client.layout

import android.view.Gravity

enum class HorizontalGravity {
    LEFT,
    CENTER_HORIZONTAL,
    RIGHT,
    ;

    fun toGravity() = when (this) {
        LEFT -> Gravity.LEFT
        CENTER_HORIZONTAL -> Gravity.CENTER_HORIZONTAL
        RIGHT -> Gravity.RIGHT
    }
}
