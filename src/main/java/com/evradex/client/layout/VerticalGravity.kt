/*
 * Maps each of three vertical positions to the matching android.view.Gravity flag.
 */
package com.evradex.client.layout

import android.view.Gravity

enum class VerticalGravity {
    TOP,
    CENTER_VERTICAL,
    BOTTOM,
    ;

    /**
     * The when covers every entry, so a new entry fails to compile until mapped.
     */
    val gravity
        get() = when (this) {
            TOP -> Gravity.TOP
            CENTER_VERTICAL -> Gravity.CENTER_VERTICAL
            BOTTOM -> Gravity.BOTTOM
        }
}
