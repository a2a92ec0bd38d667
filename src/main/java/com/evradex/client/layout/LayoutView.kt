package com.evradex.client.layout

import K7.c_2
import K7.d_2
import android.view.View
import android.view.ViewGroup
import com.evradex.client.singleton.activity
import kotlin.math.roundToInt

/**
 * Wraps a view inside a parent of type T; width, height and margin helpers assume
 * MarginLayoutParams.
 */
@AndroidViewDsl
class LayoutView<T, out U : View>(
    val view: U,
) where T : ViewGroup {

    /**
     * The cast throws if the layout params are not MarginLayoutParams, so initLayoutParams must
     * run before any margin or size access.
     */
    private val marginLayoutParams: ViewGroup.MarginLayoutParams
        get() = view.layoutParams as ViewGroup.MarginLayoutParams

    fun initLayoutParams(width: Int, height: Int) {
        view.layoutParams = ViewGroup.MarginLayoutParams(convertIfDimension(width), convertIfDimension(height))
    }

    // The match-parent and wrap-content markers pass through unchanged; any other value is converted from dp to pixels.
    private fun convertIfDimension(value: Int): Int = when (value) {
        // matchParent and wrapContent are negative markers that would be corrupted by density
        // scaling.
        matchParent, wrapContent -> value
        else -> toPixels(value)
    }

    var width: Int
        get() = marginLayoutParams.width
        set(value) {
            marginLayoutParams.width = convertIfDimension(value)
        }

    var height: Int
        get() = marginLayoutParams.height
        set(value) {
            marginLayoutParams.height = convertIfDimension(value)
        }

    // region Margin

    fun resetDimensions() {
        // Both calls pass no margins, so only width and height reset to match parent; existing
        // margins are kept.
        setHorizontalMargins()
        setVerticalMargins()
    }

    fun setHorizontalMargins(
        marginLeft: Number? = null,
        marginRight: Number? = null,
    ) {
        // Setting horizontal margins also forces the width to match the parent, replacing any
        // width set earlier.
        marginLayoutParams.width = matchParent
        // A null argument leaves that margin as it was rather than zeroing it.
        marginLeft?.let { marginLayoutParams.leftMargin = toPixels(it) }
        marginRight?.let { marginLayoutParams.rightMargin = toPixels(it) }
    }

    fun setVerticalMargins(
        marginTop: Number? = null,
        marginBottom: Number? = null,
    ) {
        // Setting vertical margins also forces the height to match the parent.
        marginLayoutParams.height = matchParent
        marginTop?.let { marginLayoutParams.topMargin = toPixels(it) }
        marginBottom?.let { marginLayoutParams.bottomMargin = toPixels(it) }
    }

    fun setSize(width: Int, height: Int) {
        this.width = width
        this.height = height
    }

    fun setAllMargins(value: Number) {
        c_2.d(marginLayoutParams, toPixels(value))
    }

    fun setHorizontalMargin(value: Number) {
        c_2.c(marginLayoutParams, toPixels(value))
    }

    fun setVerticalMargin(value: Number) {
        c_2.e(marginLayoutParams, toPixels(value))
    }

    fun setHorizontalConstant(constant: Number? = null) = setHorizontalMargins(marginLeft = constant, marginRight = constant)

    /**
     * Unlike setHorizontalConstant, this sets both vertical margins in one call through
     * setVerticalMargin.
     */
    fun setVerticalConstant(constant: Number? = null) {
        marginLayoutParams.height = matchParent
        constant?.let { setVerticalMargin(it) }
    }

    fun setLeftMargin(value: Number) {
        marginLayoutParams.leftMargin = toPixels(value)
    }

    fun setRightMargin(value: Number) {
        marginLayoutParams.rightMargin = toPixels(value)
    }

    fun setTopMargin(value: Number) {
        marginLayoutParams.topMargin = toPixels(value)
    }

    fun setBottomMargin(value: Number) {
        marginLayoutParams.bottomMargin = toPixels(value)
    }

    // endregion

    fun setMinHeight(value: Int) {
        // The value is in dp; the view's minimum height is stored in pixels.
        view.minimumHeight = toPixels(value)
    }

    // region Padding

    fun setPadding(value: Number) {
        val pixels = toPixels(value)
        view.setPadding(pixels, pixels, pixels, pixels)
    }

    fun setBottomPadding(value: Number) {
        d_2.b(view, toPixels(value))
    }

    fun setEndPadding(value: Number) {
        d_2.c(view, toPixels(value))
    }

    fun setHorizontalPadding(value: Number) {
        d_2.d(view, toPixels(value))
    }

    fun setStartPadding(value: Number) {
        d_2.e(view, toPixels(value))
    }

    fun setTopPadding(value: Number) {
        d_2.f(view, toPixels(value))
    }

    // endregion

    fun setTranslationYValue(value: Float) {
        view.translationY = value
    }

    fun configureView(block: (U) -> Unit) {
        block(view)
    }

    inline fun onClick(noinline listener: (View) -> Unit) {
        view.setOnClickListener(listener)
    }

    inline fun onClick(crossinline action: () -> Unit) {
        // The lambda parameter type is spelled out so this resolves to the View overload rather
        // than recursing.
        onClick { _: View -> action() }
    }

    companion object {
        /**
         * Truncates toward zero, so 10 dp at density 2.625 gives 26 px, not 26.25.
         */
        fun toPixels(value: Number): Int = (value.toFloat() * activity.resources.displayMetrics.density).toInt()

        fun View.assignUniqueId() {
            // generateViewId returns an id that is not already in use, which avoids clashes with
            // other generated ids.
            id = View.generateViewId()
        }

        /**
         * Rounds to nearest, so 26 px at density 2.625 gives 10 dp; a dp to px to dp round trip
         * can drift by one.
         */
        fun toDp(value: Number): Int = (value.toFloat() / activity.resources.displayMetrics.density).roundToInt()
    }
}
