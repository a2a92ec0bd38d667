/*
 * Fades a frame layout's children with a linear gradient. The children are drawn into an offscreen
 * layer, and a gradient-shaded rectangle is then drawn over the padded area with DST_IN, so each
 * child pixel keeps only the gradient's alpha at that point. dispatchDraw decides whether to mask.
 * The companion extension does the layering, so any ViewGroup can reuse it by passing in its own
 * super call.
 */
package com.evradex.client.widget

import android.annotation.SuppressLint
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.Shader
import android.view.ViewGroup
import com.evradex.Color
import com.evradex.Direction
import com.evradex.client.layout._FrameLayout
import com.evradex.client.toAndroidColor

@SuppressLint("ViewConstructor")
class MaskGradientView(
  private val colors: List<Color>,
  private val direction: Direction,
  private val locations: List<Float>?,
) : _FrameLayout() {
  override fun dispatchDraw(canvas: Canvas) {
    // A gone or zero-sized view has nothing to mask, so the children are drawn directly and no
    // layer is allocated.
    if (visibility == GONE || width == 0 || height == 0) {
      super.dispatchDraw(canvas)
    } else {
      drawGradientMask(canvas, colors, direction, locations) { super.dispatchDraw(canvas) }
    }
  }

  companion object {
    fun ViewGroup.drawGradientMask(
      canvas: Canvas,
      colors: List<Color>,
      direction: Direction,
      locations: List<Float>?,
      superDispatchDraw: () -> Unit,
    ) {
      val viewHeight = (height - (paddingTop + paddingBottom))

      val startX = paddingLeft
      val startY = paddingTop
      val endX = width - paddingRight
      val endY = viewHeight + paddingTop

      val x1: Int
      val y1: Int
      val x2: Int
      val y2: Int
      // The gradient starts at the edge opposite the named direction, and the first colour sits
      // there. For example, LEFT runs from the right padded edge to the left one, and TOP runs
      // from the bottom to the top.
      when (direction) {
        Direction.LEFT -> {
          x1 = endX
          y1 = startY
          x2 = startX
          y2 = startY
        }
        Direction.RIGHT -> {
          x1 = startX
          y1 = startY
          x2 = endX
          y2 = startY
        }
        Direction.TOP -> {
          x1 = startX
          y1 = endY
          x2 = startX
          y2 = startY
        }
        Direction.BOTTOM -> {
          x1 = startX
          y1 = startY
          x2 = startX
          y2 = endY
        }
      }

      // With null locations the colours are spread evenly, and CLAMP extends the end colours past
      // the two points.
      val gradient = LinearGradient(
        x1.toFloat(),
        y1.toFloat(),
        x2.toFloat(),
        y2.toFloat(),
        colors.map(Color::toAndroidColor).toIntArray(),
        locations?.toFloatArray(),
        Shader.TileMode.CLAMP,
      )

      val canvasBounds = Rect(startX, startY, endX, endY)
      val maskPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
        shader = gradient
      }
      // The layer covers the whole view, but the mask rectangle covers only the padded area, so
      // anything drawn in the padding stays unmasked. The children must be drawn before the
      // rectangle, because DST_IN masks what is already in the layer; restoreToCount then
      // composites the result.
      val count = canvas.saveLayer(0F, 0F, width.toFloat(), height.toFloat(), null, Canvas.ALL_SAVE_FLAG)
      superDispatchDraw()
      canvas.drawRect(canvasBounds, maskPaint)
      canvas.restoreToCount(count)
    }
  }
}
