package com.evradex.client.widget

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.evradex.AppActivity
import com.evradex.client.layout.blankView
import com.evradex.client.layout.createFrameLayout
import com.evradex.client.layout.wrapContent
import com.evradex.client.singleton.activity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Widgets with logic of their own that need no running app, only the global activity. */
@RunWith(RobolectricTestRunner::class)
class WidgetRulesTest {
    @Before
    fun setUp() {
        // Constructing AppActivity sets the global activity the widgets are built from.
        Robolectric.buildActivity(AppActivity::class.java).get()
    }

    /**
     * Two passes, as a window gives them: a layout asked for during the first (rows re-added, a
     * minimum width raised) is measured and laid out in the second.
     */
    private fun View.place(width: Int, height: Int) = repeat(2) {
        forceLayout()
        measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST))
        layout(0, 0, width, measuredHeight)
    }

    /** Through the parent, as the window dispatches it: a view that declines the press gets no more of the gesture. */
    private fun touch(view: View, action: Int, x: Float) =
        (view.parent as View).dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, view.height / 2f, 0))

    @Test
    fun flowViewWrapsItsViewsIntoRowsOfItsWidth() {
        val flow = HorizontalFlowView {
            // As its caller's: wrapping layouts, here around a 300 by 50 block each.
            List(5) { createFrameLayout { setSize(wrapContent, wrapContent); blankView { setSize(300, 50) } } }
        }
        flow.place(800, 2000)
        val rows = (0 until flow.verticalLayout.childCount).map { flow.verticalLayout.getChildAt(it) as LinearLayout }
        assertEquals(listOf(2, 2, 1), rows.map { it.childCount })
        assertEquals(listOf(0, 50, 100), rows.map { it.top })
        assertEquals(300, rows[0].getChildAt(1).left)
    }

    @Test
    fun seekBarMovesOnlyByADragThatStartsOnTheThumb() {
        val bar = DragOnlySeekBar(activity, Robolectric.buildAttributeSet().build()).apply { max = 100; progress = 50 }
        FrameLayout(activity).apply { addView(bar) }.place(1000, 100)
        touch(bar, MotionEvent.ACTION_DOWN, 100f)
        touch(bar, MotionEvent.ACTION_MOVE, 150f)
        touch(bar, MotionEvent.ACTION_UP, 150f)
        assertEquals(50, bar.progress)
        val thumbX = bar.thumb.bounds.exactCenterX() + bar.paddingLeft - bar.thumbOffset
        touch(bar, MotionEvent.ACTION_DOWN, thumbX)
        touch(bar, MotionEvent.ACTION_MOVE, 900f)
        touch(bar, MotionEvent.ACTION_UP, 900f)
        assertTrue("${bar.progress}", bar.progress > 80)
    }

    @Test
    fun togglePillHalvesTakeTheWiderWidthAndATapPassesItsSide() {
        var value = true
        val pill = TogglePill({ "Off" }, { "A much longer label" }, { value }) { value = it }
        pill.place(1000, 200)
        val left = pill.getChildAt(0)
        val right = pill.getChildAt(1)
        assertTrue(right.width > 0)
        assertEquals(right.width, left.width)
        left.performClick()
        assertEquals(false, value)
    }
}
