package com.evradex.client

import com.evradex.Color
import kotlin.math.roundToInt

/**
 * Alpha is a fraction scaled to 0..255, so 0.5 gives 128; red, green and blue are passed as they are.
 */
fun Color.toAndroidColor(): Int {
    return android.graphics.Color.argb(
        (alpha * 255).roundToInt(),
        red,
        green,
        blue
    )
}
