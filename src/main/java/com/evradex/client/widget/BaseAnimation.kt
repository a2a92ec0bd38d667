/*
 * Wraps the platform Animation so callers pass a per-frame callback plus optional start and end
 * hooks. The listener set in init sends framework start and end events to those hooks. Repeat
 * events are ignored.
 */
package com.evradex.client.widget

import android.view.animation.Animation
import android.view.animation.Interpolator
import android.view.animation.Transformation

import com.evradex.Duration

class BaseAnimation(
    duration: Duration,
    private val apply: (interpolatedTime: Float) -> Unit,
    private val onStart: () -> Unit = {},
    private val onComplete: () -> Unit = {}
) : Animation() {
    init {
        setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation) {}

            override fun onAnimationEnd(animation: Animation) = onComplete()

            override fun onAnimationStart(animation: Animation) = onStart()
        })
        // An identity interpolator keeps progress linear, so apply gets the raw time fraction,
        // e.g. 0.5 halfway through.
        interpolator = Interpolator(::identity)
        setDuration(duration.milliseconds)
    }

    override fun applyTransformation(interpolatedTime: Float, t: Transformation) =
        apply(interpolatedTime)

    private fun identity(x: Float) = x
}
