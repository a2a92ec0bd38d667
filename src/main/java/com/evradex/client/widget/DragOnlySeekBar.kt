package com.evradex.client.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.SeekBar
import kotlin.math.abs

// Custom seek bar to ensure users can only modify the value by dragging the thumb
@SuppressLint("AppCompatCustomView")
class DragOnlySeekBar(context: Context, attrs: AttributeSet) : SeekBar(context, attrs) {
    private var dragging = false

    /**
     * The hit test checks only the horizontal distance from the thumb's centre, within half its
     * width. The vertical position is ignored. The thumb is drawn shifted by the left padding less
     * the thumb offset, so its bounds are moved the same way.
     */
    private fun isOnThumb(event: MotionEvent): Boolean {
        val halfWidth = thumb.bounds.width() / 2
        val thumbCenterX = thumb.bounds.exactCenterX() + paddingLeft - thumbOffset

        return abs(event.x - thumbCenterX) <= halfWidth
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        return when(event.action) {
            // A press away from the thumb returns false, so the seek bar ignores it and does not
            // jump to the tapped spot.
            MotionEvent.ACTION_DOWN -> {
                if (isOnThumb(event)) {
                    dragging = true
                    super.onTouchEvent(event)
                } else {
                    false
                }
            }

            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                dragging = false
                super.onTouchEvent(event)
            }

            MotionEvent.ACTION_MOVE -> {
                // Moves are passed on only while a drag that began on the thumb is in progress.
                if (dragging) {
                    super.onTouchEvent(event)
                } else {
                    false
                }
            }

            else -> {
                super.onTouchEvent(event)
            }
        }
    }
}
