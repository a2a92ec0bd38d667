/*
 * Holds sign-in screen sizes and the 0.25-second fade duration.
 */
package com.evradex.client.views

import com.evradex.Duration

object SignInViewConstants {
    val smallSize = 50
    private val largeSize = 380
    val animationDuration = Duration.secondsOf(0.25)
}
