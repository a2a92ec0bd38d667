/*
 * An ImageView that tints itself grey with an SRC_ATOP colour filter while touched. It clears the
 * tint on release, cancel, hover exit or a secondary pointer lifting, without consuming any touch
 * event.
 */
package com.evradex.client.widget

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.PorterDuff
import android.view.MotionEvent
import android.widget.ImageView
import com.evradex.client.layout.AndroidViewDsl
import com.evradex.client.singleton.activity

@AndroidViewDsl
@SuppressLint("ViewConstructor")
class ImageButton : ImageView(activity) {
    init {
        setupTouchListener()
    }

    /**
     * This occupies the view's single touch listener, so setSwipeListener on this button would
     * replace the press tint.
     */
    private fun setupTouchListener() = setOnTouchListener { _, event ->
        when (event.actionMasked) {
            in downActions -> setColorFilter(pressedColor, PorterDuff.Mode.SRC_ATOP)
            in upActions -> clearColorFilter()
        }
        false // don't consume the event, so other listeners still hear it
    }


    companion object {
        private val pressedColor = Color.rgb(127, 127, 127)
        private val downActions = setOf(
            MotionEvent.ACTION_DOWN,
            MotionEvent.ACTION_POINTER_DOWN,
        )
        /**
         * ACTION_POINTER_UP is included, so lifting a second finger clears the tint even while the
         * first finger stays down.
         */
        private val upActions = setOf(
            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL,
            MotionEvent.ACTION_HOVER_EXIT,
            MotionEvent.ACTION_POINTER_UP,
        )
    }
}
