package com.evradex.client

import com.evradex.Color
import kotlin.math.roundToInt

/**
 * Alpha is a fraction scaled to 0..255, so 0.5 gives 128; r, g and b are passed as they are.
 */
fun Color.value(): Int {
    return android.graphics.Color.argb(
        (a * 255).roundToInt(),
        r,
        g,
        b
    )
}
