package com.evradex.client.widget

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.evradex.AppDriver
import com.evradex.client.SequenceSettings
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import kotlin.math.cos
import kotlin.math.sin

@RunWith(RobolectricTestRunner::class)
class LengthSelectorTest {
    @Test
    fun theCircleSetsTheLengthWhereItIsTouchedAndSnapsWithinTheOptionsOnRelease() {
        val driver = AppDriver()
        driver.pass(2000)
        fun all(view: View): List<View> = listOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { all(g.getChildAt(it)) } } ?: emptyList())
        val selector = all(driver.activity.window.decorView).filterIsInstance<CircularLengthSelectorView>().single()
        val slider = all(selector).filterIsInstance<CircularLengthSelectorView.CircleSliderView>().single()
        val shown = all(selector).filterIsInstance<TextView>().first()
        val centre = (CircularLengthSelectorView.sliderSize + CircularLengthSelectorView.sliderPadding).toFloat()

        /** A touch on the track at [clock] degrees, clockwise from twelve o'clock where the arc starts; returns the length shown. */
        fun touch(action: Int, clock: Double): String {
            val radians = Math.toRadians(clock)
            val radius = CircularLengthSelectorView.sliderSize * 0.9
            val x = centre + (radius * sin(radians)).toFloat()
            val y = centre - (radius * cos(radians)).toFloat()
            slider.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0))
            driver.pass(100)
            return shown.text.toString()
        }

        // The options are 5, 10, 15, 20, 30, 45 and 60 minutes: one minute is six degrees.
        assertEquals("15", touch(MotionEvent.ACTION_DOWN, 90.0))
        assertEquals("30", touch(MotionEvent.ACTION_MOVE, 180.0))
        assertEquals("45", touch(MotionEvent.ACTION_MOVE, 260.0))
        assertEquals("60", touch(MotionEvent.ACTION_MOVE, 340.0))
        // Past twelve o'clock the drag goes on beyond the longest option; released, it snaps back to it.
        assertEquals("60", touch(MotionEvent.ACTION_MOVE, 30.0))
        assertEquals("60", touch(MotionEvent.ACTION_UP, 30.0))
        assertEquals(60, SequenceSettings.length)

        // Dragged back over the top below the shortest, it stays at the shortest.
        assertEquals("30", touch(MotionEvent.ACTION_DOWN, 180.0))
        touch(MotionEvent.ACTION_MOVE, 90.0)
        touch(MotionEvent.ACTION_MOVE, 0.0)
        assertEquals("5", touch(MotionEvent.ACTION_UP, 330.0))
        assertEquals(5, SequenceSettings.length)
    }
}
