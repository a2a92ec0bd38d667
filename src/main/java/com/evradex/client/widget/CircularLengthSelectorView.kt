/*
 * Builds a circular length picker: a drawn ring slider with a draggable dot, and on top of it a
 * large duration text with a unit label beneath. Touches on the ring become angles, measured from
 * defaultAngle, that are handed to NewPracticePage through setAngleFromDrag, adjustAngle and
 * adjustAngleSnapped. The ring is redrawn from NewPracticePage.displayAngle once updateAngle has
 * rebuilt its gradient. When NewPracticePage reports a single sequence, the ring is a plain full
 * circle, touches change nothing, and the duration is a plain label rather than a button.
 */
package com.evradex.client.widget

import android.annotation.SuppressLint
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.SweepGradient
import android.util.TypedValue
import android.view.HapticFeedbackConstants
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.evradex.Color
import com.evradex.FontWeight
import com.evradex.client.Angle
import com.evradex.client.Strings
import com.evradex.client.controllers.start.NewPracticePage
import com.evradex.client.layout.AndroidViewDsl
import com.evradex.client.layout.LayoutView
import com.evradex.client.layout.alignParentCenterHorizontal
import com.evradex.client.layout.alignParentTop
import com.evradex.client.layout.layout
import com.evradex.client.layout.below
import com.evradex.client.layout.centerInParent
import com.evradex.client.layout.label
import com.evradex.client.layout.textButton
import com.evradex.client.layout._RelativeLayout
import com.evradex.client.manifest
import com.evradex.client.singleton.activity
import com.evradex.client.toAndroidColor
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin

@SuppressLint("ViewConstructor")
class CircularLengthSelectorView : _RelativeLayout() {
    private lateinit var circleSlider: CircleSliderView

    private lateinit var lengthText: TextView
    private lateinit var unitLabel: Label

    init {
        layout {
            // The slider is added to the layout before the text container, so the container is
            // drawn over it. The block is applied after the slider is already in the parent.
            circleSlider = addCircleSlider(this) {
                resetDimensions()
            }

            val container = _RelativeLayout()
            LayoutView.initView(container)
            view.addView(container)
            with(LayoutView(container)) {
                centerInParent()

                // The button or label choice is made once, at construction. A later change in the
                // number of sequences does not swap the view.
                if (NewPracticePage.hasMultipleSequences()) {
                    lengthText = textButton(
                        text = "",
                        textSize = 72,
                        weight = FontWeight.LIGHT,
                        onClick = { NewPracticePage.onSelectorClicked(manifest.lengthSettingId) },
                        color = Color.textColor()
                    ) {
                        alignParentTop()
                        alignParentCenterHorizontal()
                    }
                } else {
                    lengthText = label(
                        textSize = 72,
                        weight = FontWeight.LIGHT,
                        color = Color.textColor()
                    ) {
                        alignParentTop()
                        alignParentCenterHorizontal()
                    }
                }

                unitLabel = label(
                    textSize = 18,
                    weight = FontWeight.MEDIUM,
                    color = Color.textColor()
                ) {
                    alignParentCenterHorizontal()
                    // This relies on lengthText being assigned above, in both branches, before
                    // unitLabel is laid out against it.
                    below(lengthText)
                }
            }
        }
    }

    /**
     * The view is initialised and attached to the parent before init runs, so any layout rules in
     * init act on a child that already has that parent.
     */
    private fun addCircleSlider(
        parent: LayoutView<out ViewGroup>,
        init: LayoutView<CircleSliderView>.() -> Unit
    ): CircleSliderView {
        return CircleSliderView().also {
            LayoutView.initView(it)
            parent.view.addView(it)
            init(LayoutView(it))
        }
    }

    /**
     * Refreshes only the number; the unit label and the slider are left as they are. The haptic
     * tap is issued by this outer view.
     */
    fun updateLengthText(hapticFeedback: Boolean) {
        with(lengthText) {
            text = NewPracticePage.durationText
        }
        if (hapticFeedback) {
            performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP)
        }
    }

    /**
     * Does a full refresh: the duration text, the lowercased unit string, and the slider's
     * gradient and redraw through refreshSlider.
     */
    fun updateLabels() {
        with(lengthText) {
            text = NewPracticePage.durationText
        }
        with(unitLabel) {
            text = Strings.lengthUnit.lowercase()
        }
        refreshSlider()
    }

    fun refreshSlider() {
        circleSlider.updateAngle()
    }

    companion object {
        /**
         * The ring's centre is drawn at sliderSize + sliderPadding on both axes, so sliderSize is
         * measured from the padding edge to the centre.
         */
        val sliderSize = LayoutView.toPixels(NewPracticePage.circleSize)
        /**
         * Padding around the circle leaves room for the dot, which is centred on the
         * track and would otherwise be clipped at the edges.
         */
        val sliderPadding = LayoutView.toPixels(NewPracticePage.circlePadding)

        const val margin = 8
    }

    @AndroidViewDsl
    @SuppressLint("ViewConstructor")
    inner class CircleSliderView : View(activity) {
        /**
         * Stays null until onSizeChanged runs; onDraw dereferences it with !!.
         */
        private var bounds: RectF? = null

        /**
         * The stroke width from NewPracticePage is in dp and is converted here to pixels for the
         * current display.
         */
        private val thickness = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            NewPracticePage.circleStrokeWidth.toFloat(),
            activity.resources.displayMetrics
        )

        private val dotPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.foregroundWithAlpha(1.0).toAndroidColor()
            style = Paint.Style.FILL
        }
        /**
         * A faint stroke at 25% alpha for the part of the ring not yet covered.
         */
        private val progressPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.foregroundWithAlpha(0.25).toAndroidColor()
            style = Paint.Style.STROKE
            strokeWidth = thickness
        }
        /**
         * No colour is set here; the stroke takes its colour from the SweepGradient that
         * updateAngle attaches.
         */
        private val sweepPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            strokeWidth = thickness
        }
        private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.foregroundWithAlpha(1.0).toAndroidColor()
            style = Paint.Style.STROKE
            strokeWidth = thickness
        }
        private val rotationMatrix = Matrix()

        /**
         * Rotates a two-colour SweepGradient about the ring's centre so that its seam lies at
         * displayAngle + defaultAngle, the same angle the dot is drawn at. endColor starts just
         * after the seam and blends to startColor just before it. The call ends with invalidate so
         * the new shader is drawn.
         */
        fun updateAngle() = with(NewPracticePage) {
            rotationMatrix.setRotate(
                (displayAngle + defaultAngle).degrees.toFloat(),
                (sliderSize + sliderPadding).toFloat(),
                (sliderSize + sliderPadding).toFloat()
            )

            sweepPaint.shader = SweepGradient(
                (sliderSize + sliderPadding).toFloat(),
                (sliderSize + sliderPadding).toFloat(),
                endColor.toAndroidColor(),
                startColor.toAndroidColor()
            ).apply {
                setLocalMatrix(rotationMatrix)
            }

            invalidate()
        }

        /**
         * Arcs start at 270° (the top) and positive sweeps run clockwise. For example, with
         * displayAngle at 90°, the gradient arc sweeps 90° clockwise from the top, and the faint
         * arc sweeps 90 − 360 = −270°, counter-clockwise, covering the rest. At 360° or more, the
         * faint arc is empty and the gradient arc closes the full circle.
         */
        override fun onDraw(canvas: Canvas): Unit = with(NewPracticePage) {
            if (!hasMultipleSequences()) {
                canvas.drawArc(bounds!!, 270f, 360f, false, trackPaint)
                return
            }

            canvas.drawArc(
                bounds!!,
                270f,
                if (displayAngle.degrees >= 360.0) 0f else (displayAngle.degrees - 360).toFloat(),
                false,
                progressPaint
            )
            canvas.drawArc(
                bounds!!,
                270f,
                if (displayAngle.degrees >= 360.0) 360f else displayAngle.degrees.toFloat(),
                false,
                sweepPaint
            )

            // cos and sin in screen coordinates (y down) put this point on a circle of radius
            // sliderSize − thickness around (sliderSize + sliderPadding, sliderSize +
            // sliderPadding). That matches the arcs' radius when the view is 2 × (sliderSize +
            // sliderPadding) on each side. The dot's radius is a fixed 32 pixels.
            val dotAngle = displayAngle + defaultAngle

            canvas.drawCircle(
                (cos(dotAngle.radians.toFloat()) + 1) * (sliderSize - thickness) + sliderPadding + thickness,
                (sin(dotAngle.radians.toFloat()) + 1) * (sliderSize - thickness) + sliderPadding + thickness,
                32f,
                dotPaint
            )
        }

        override fun onSizeChanged(
            w: Int,
            h: Int,
            oldw: Int,
            oldh: Int
        ) {
            super.onSizeChanged(w, h, oldw, oldh)
            // The rect is inset by padding plus stroke thickness on every side. The stroke is
            // centred on this rect, and the padding leaves room for the dot.
            bounds = RectF(
                sliderPadding + thickness,
                sliderPadding + thickness,
                w - sliderPadding - thickness,
                h - sliderPadding - thickness,
            )
        }

        /**
         * Returns true for every event, so this view keeps the whole gesture even when there is
         * only one sequence and nothing changes. A null event is consumed without effect.
         */
        override fun onTouchEvent(event: MotionEvent?) = with(NewPracticePage) {
            if (!hasMultipleSequences()) return@with true

            if (event != null) {
                // The angle is measured from the circle's centre (sliderSize + sliderPadding on
                // both axes, as drawn), then shifted by defaultAngle so that 0 matches the drawing
                // origin, and normalised.
                val angle = Angle.fromRadians(
                    atan2(event.y - (sliderSize + sliderPadding), event.x - (sliderSize + sliderPadding)).toDouble()
                ).minus(defaultAngle).normalized
                // Down and move ask the parent not to intercept, so a scrolling parent cannot take
                // over the drag. Up and cancel release that request and apply the snapped
                // adjustment.
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        parent.requestDisallowInterceptTouchEvent(true)
                        setAngleFromDrag(angle)
                    }

                    MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                        parent.requestDisallowInterceptTouchEvent(false)
                        adjustAngleSnapped(angle)
                    }

                    MotionEvent.ACTION_MOVE -> {
                        parent.requestDisallowInterceptTouchEvent(true)
                        adjustAngle(angle)
                    }
                }
            }

            true
        }
    }
}
