package com.evradex.client.views

import Y5.a_2
import c0.u0_2
import c0.w0_2
import com.evradex.Color

object Colors {
    /**
     * The alpha fraction is scaled to the 0 to 255 channel range, so 0.5 becomes about 128.
     */
    val darkColor: Long = Color.dark().run {
        w0_2.c(red, green, blue, a_2.c(alpha * 255))
    }

    val blueColor: Long = w0_2.c(0, 128, 255)

    val whiteColor: Long = u0_2.b.f()

    val clearColor: Long = u0_2.b.a()

    private val lightGray = w0_2.c(242, 242, 242)

    val neutralColor: Long = u0_2.b.d()

    /**
     * Translucent copies of lightGray at 20% and 40% opacity.
     */
    val gray20 = u0_2.o(lightGray, 0.20f)

    val gray40 = u0_2.o(lightGray, 0.40f)

    val accentColor: Long = Color.accent().run {
        w0_2.c(red, green, blue, a_2.c(255 * alpha))
    }
}
