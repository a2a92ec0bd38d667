/*
 * Converts TextAlign into Android view text-alignment constants. LEFT and RIGHT become start and
 * end, so they swap in right-to-left layouts.
 */
package com.evradex.client

import com.evradex.TextAlign

fun TextAlign.textAlignment(): Int {
    return when (this) {
        TextAlign.CENTER -> android.view.View.TEXT_ALIGNMENT_CENTER
        TextAlign.LEFT -> android.view.View.TEXT_ALIGNMENT_TEXT_START
        TextAlign.RIGHT -> android.view.View.TEXT_ALIGNMENT_TEXT_END
    }
}
