/*
 * Converts the app's Color values and fixed RGB triples into Compose colors for Compose views.
 */
package com.evradex.client.views

import androidx.compose.ui.graphics.Color as ComposeColor
import com.evradex.Color
import kotlin.math.roundToInt

object Colors {
    val darkColor: ComposeColor = Color.dark().run {
        // Alpha is scaled from a fraction to 0–255 and rounded; for example, 0.5 becomes 127.5,
        // which rounds to 128.
        ComposeColor(red, green, blue, (alpha * 255).roundToInt())
    }

    val blueColor: ComposeColor = ComposeColor(0, 128, 255)

    val whiteColor: ComposeColor = ComposeColor.White

    val clearColor: ComposeColor = ComposeColor.Transparent

    private val lightGray = ComposeColor(242, 242, 242)

    val neutralColor: ComposeColor = ComposeColor.Gray

    /**
     * Same light gray at 20% opacity; gray40 uses 40%.
     */
    val gray20 = lightGray.copy(alpha = 0.20f)

    val gray40 = lightGray.copy(alpha = 0.40f)

    val accentColor: ComposeColor = Color.accent().run {
        ComposeColor(red, green, blue, (255 * alpha).roundToInt())
    }
}
