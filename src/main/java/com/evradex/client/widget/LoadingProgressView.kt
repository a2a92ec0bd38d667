/*
 * A circular progress ring. onDraw strokes a full faint track, then an arc starting at the top
 * that covers proportion of 360 degrees, clockwise or anticlockwise. Setting proportion starts a
 * ValueAnimator from the current stored value to the new one, and each frame writes the backing
 * field and redraws. The arc's bounds are built in onSizeChanged, inset by sliderPadding.
 */
package com.evradex.client.widget

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.view.View
import android.view.animation.LinearInterpolator
import com.evradex.Color
import com.evradex.client.toAndroidColor
import com.evradex.client.layout.AndroidViewDsl
import com.evradex.client.singleton.activity
import com.evradex.client.widget.CircularLengthSelectorView.Companion.sliderPadding

@AndroidViewDsl
@SuppressLint("ViewConstructor")
class LoadingProgressView : View(activity) {
    /** A proportion from 0.0 to 1.0 representing current progress. Progress will be animated. */
    var proportion: Double = 0.0
        set(value) {
            // The stored value reaches the target only through the update listener, so proportion
            // reads intermediate values while the animation runs.
            if (field != value) {
                val animator = ValueAnimator.ofFloat(field.toFloat(), value.toFloat()).apply {
                    interpolator = LinearInterpolator()
                    addUpdateListener { animation ->
                        field = (animation.animatedValue as Float).toDouble()
                        invalidate()
                    }
                }
                animator.start()
            }
        }

    /** Whether the progress indicator extends clockwise or anticlockwise. */
    var clockwise: Boolean = true
        set(value) {
            if (field != value) {
                field = value
                invalidate()
            }
        }

    /**
     * Multiplying by density makes the 6-unit stroke width scale with screen density.
     */
    private val density = activity.resources.displayMetrics.density
    private val progressPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.ofAzure(1.0).toAndroidColor()
        style = Paint.Style.STROKE
        strokeWidth = 6 * density
    }
    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.ofAzure(0.25).toAndroidColor()
        style = Paint.Style.STROKE
        strokeWidth = 6 * density
    }
    private var bounds: RectF? = null

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // bounds is only set in onSizeChanged, so drawing before a size has been assigned fails on
        // the !! check.
        canvas.drawArc(bounds!!, -90f, 360f, false, trackPaint)
        // Angles start at 3 o'clock and increase clockwise, so -90 is the top. For example,
        // proportion 0.25 sweeps 90 degrees to 3 o'clock, or -90 degrees to 9 o'clock when
        // anticlockwise.
        canvas.drawArc(bounds!!, -90f, with(proportion.toFloat()) { if (clockwise) this else -this } * 360, false, progressPaint)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // For a 100×100 view with a sliderPadding of 10, this gives RectF(10, 10, 90, 90). A
        // non-square view gives an oval.
        bounds = RectF(sliderPadding.toFloat(), sliderPadding.toFloat(), (w - sliderPadding).toFloat(), (h - sliderPadding).toFloat())
    }
}
