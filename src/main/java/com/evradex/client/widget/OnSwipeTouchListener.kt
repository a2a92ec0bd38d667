/*
 * Turns touches on a view into four-way swipe callbacks. onTouch passes each event to a
 * GestureDetector. On a fling, its listener picks the dominant axis, checks the distance and
 * velocity thresholds, and passes the direction to onSwipe. The callback's Boolean decides whether
 * the touch is consumed, and blockOtherTouches can force it to be consumed.
 */
package com.evradex.client.widget

import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import com.evradex.client.singleton.activity
import kotlin.math.abs

class OnSwipeTouchListener(
    private val blockOtherTouches: Boolean,
    private val onSwipe: (Direction) -> Boolean,
) : View.OnTouchListener {
    enum class Direction {
        LEFT,
        RIGHT,
        UP,
        DOWN,
    }

    companion object {
        private const val MIN_SWIPE_DISTANCE = 100
        private const val MIN_SWIPE_VELOCITY = 100
    }

    private val gestureDetector = GestureDetector(activity, GestureListener())

    private inner class GestureListener : GestureDetector.SimpleOnGestureListener() {

        override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
            // Without a start event no distance can be measured, so the fling is not treated as a
            // swipe.
            if (e1 == null) return false
            val diffX = e2.x - e1.x
            val diffY = e2.y - e1.y

            // A tie in distance goes to the vertical axis. For example, diffX 150 and diffY -40 is
            // horizontal, and with a horizontal speed over 100 it reports RIGHT.
            return if (abs(diffX) > abs(diffY)) {
                if (abs(diffX) > MIN_SWIPE_DISTANCE && abs(velocityX) > MIN_SWIPE_VELOCITY) {
                    onSwipe(if (diffX > 0) Direction.RIGHT else Direction.LEFT)
                } else {
                    false
                }
            } else {
                if (abs(diffY) > MIN_SWIPE_DISTANCE && abs(velocityY) > MIN_SWIPE_VELOCITY) {
                    onSwipe(if (diffY > 0) Direction.DOWN else Direction.UP)
                } else {
                    false
                }
            }
        }
    }

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        // With blockOtherTouches set, every touch is consumed even when no swipe was recognised.
        return gestureDetector.onTouchEvent(event) || blockOtherTouches
    }
}
