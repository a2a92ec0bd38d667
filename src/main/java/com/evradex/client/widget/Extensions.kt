/*
 * Shared size constants and small View helpers for the widget package: showing and hiding,
 * dismissing the keyboard, attaching a swipe listener, detaching from a parent, building rounded
 * GradientDrawables, alpha fades, and applying the app's Color, FontWeight, TextAlign and Image
 * types to Android views. The header and drawer icon sizes take their smaller value when
 * Util.isCompactScreen() is true, and that check runs once when the values are first initialised.
 * The fades run through BaseAnimation and leave the view INVISIBLE or VISIBLE rather than GONE.
 */
package com.evradex.client.widget

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.evradex.Color
import com.evradex.Duration
import com.evradex.FontWeight
import com.evradex.TextAlign
import com.evradex.client.Util
import com.evradex.client.textAlignment
import com.evradex.client.toAndroidColor
import com.evradex.client.layout.LayoutView.Companion.toPixels
import com.evradex.client.resources.Image
import com.evradex.client.singleton.activity
import com.evradex.client.typeface

internal val headerIconSize = if (Util.isCompactScreen()) 34 else 44

internal val headerHeight = if (Util.isCompactScreen()) 88 else 98

internal val tileHeight = 54

internal val tilePadding = 20

internal val drawerIconSize = if (Util.isCompactScreen()) 24 else 28

internal val smallPadding = 14

internal val margin = 20

internal val largeMargin = 40

internal val labelTextSize = 16

private val fadeDuration = Duration.secondsOf(0.8)

fun View.hide() {
    // GONE removes the view from layout entirely, unlike fadeOut, which leaves it INVISIBLE and
    // still taking up space.
    visibility = View.GONE
}

fun View.show() {
    visibility = View.VISIBLE
}

fun EditText.hideKeyboard() {
    // The service comes from the shared activity, not from this view's own context.
    val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.hideSoftInputFromWindow(windowToken, 0)
}

fun View.setSwipeListener(blockOtherTouches: Boolean = false, handler: (OnSwipeTouchListener.Direction) -> Boolean) {
    // A View holds a single OnTouchListener, so this replaces any touch listener set earlier.
    setOnTouchListener(OnSwipeTouchListener(blockOtherTouches, handler))
}

/**
 * Does nothing when there is no parent or the parent is not a ViewGroup.
 */
fun View.removeFromParent() {
    (parent as? ViewGroup)?.removeView(this)
}

/**
 * The frame outlives its activity, so it is detached from the destroyed activity's views to be
 * added again by the next one.
 */
fun FrameLayout.onDestroy() = removeFromParent()

fun createCornerRadiiDrawable(
    topLeftRadius: Float,
    topRightRadius: Float,
    bottomRightRadius: Float,
    bottomLeftRadius: Float,
    bgColor: Color,
    borderColor: Color? = null,
    borderWidth: Int = 1,
) = GradientDrawable().apply {
    // GradientDrawable takes an x and a y radius per corner, in the order top-left, top-right,
    // bottom-right, bottom-left. That is why each converted radius appears twice.
    cornerRadii = arrayOf(
        toPixels(topLeftRadius).toFloat(),
        toPixels(topLeftRadius).toFloat(),
        toPixels(topRightRadius).toFloat(),
        toPixels(topRightRadius).toFloat(),
        toPixels(bottomRightRadius).toFloat(),
        toPixels(bottomRightRadius).toFloat(),
        toPixels(bottomLeftRadius).toFloat(),
        toPixels(bottomLeftRadius).toFloat(),
    ).toFloatArray()
    setColor(bgColor.toAndroidColor())
    // borderWidth is passed to setStroke unconverted, so it is in raw pixels, unlike the radii,
    // which go through toPixels.
    if (borderColor != null) setStroke(borderWidth, borderColor.toAndroidColor())
}

fun createRoundedDrawable(
    cornerRadius: Number,
    bgColor: Color,
    borderColor: Color? = null,
    borderWidth: Int = 1,
) =
    GradientDrawable().apply {
        // One radius applies to all four corners.
        this.cornerRadius = toPixels(cornerRadius).toFloat()
        setColor(bgColor.toAndroidColor())
        if (borderColor != null) setStroke(borderWidth, borderColor.toAndroidColor())
    }

fun View.fadeIn(duration: Duration = fadeDuration, onComplete: () -> Unit = {}) {
    // Clearing first stops a running fade from competing for alpha.
    clearAnimation()
    // A hidden view always starts from 0, while a visible one resumes from its current alpha. For
    // example, at alpha 0.4 and f = 0.5 the result is 0.4 + 0.6 × 0.5 = 0.7.
    val startAlpha = if (visibility == View.VISIBLE) alpha else 0f

    val animation = BaseAnimation(
        duration = duration,
        apply = { f: Float -> alpha = startAlpha + (1 - startAlpha) * f },
        onStart = { visibility = View.VISIBLE },
        onComplete = { onComplete() },
    )
    startAnimation(animation)
}

fun View.fadeOut(duration: Duration = fadeDuration, onComplete: () -> Unit = {}) {
    clearAnimation()
    // Alpha falls linearly from its current value to 0. For example, starting at 0.8 with f = 0.25
    // gives 0.6. The view ends INVISIBLE, so a later fadeIn starts again from 0.
    val startAlpha = alpha
    val animation = BaseAnimation(
        duration = duration,
        apply = { f: Float -> alpha = startAlpha - startAlpha * f },
        onComplete = {
            visibility = View.INVISIBLE
            onComplete()
        }
    )
    startAnimation(animation)
}

fun View.setBgColor(color: Color) = setBackgroundColor(color.toAndroidColor())

fun TextView.setTxtColor(color: Color) = setTextColor(color.toAndroidColor())

fun TextView.setFontWeight(font: FontWeight) {
    typeface = font.typeface()
}

fun TextView.setTextAlign(textAlign: TextAlign) {
    textAlignment = textAlign.textAlignment()
}

fun ImageView.setImage(value: Image?) {
    if (value != null) {
        setImageResource(value.resourceId)
    } else {
        // A null image clears the drawable instead of keeping the previous one.
        setImageDrawable(null)
    }
}
