package com.evradex.client.layout

import android.view.View
import android.view.ViewGroup
import com.evradex.client.singleton.activity
import org.jetbrains.anko.bottomPadding
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.leftPadding
import org.jetbrains.anko.margin
import org.jetbrains.anko.rightPadding
import org.jetbrains.anko.topPadding
import org.jetbrains.anko.verticalMargin
import kotlin.math.roundToInt

/**
 * Wraps a view inside a parent of type T; width, height and margin helpers assume
 * MarginLayoutParams.
 */
@AndroidViewDsl
class LayoutView<out U : View>(
    val view: U,
) {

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

    val width: Int
        get() = marginLayoutParams.width

    fun setWidth(value: Int) {
        marginLayoutParams.width = convertIfDimension(value)
    }

    var height: Int
        get() = marginLayoutParams.height
        set(value) {
            marginLayoutParams.height = convertIfDimension(value)
        }

    /**
     * Takes pixels (or a match/wrap marker) as they are, with no dp conversion.
     */
    fun setHeightPx(value: Int) {
        marginLayoutParams.height = value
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
        setWidth(width)
        this.height = height
    }

    fun setAllMargins(value: Number) {
        marginLayoutParams.margin = toPixels(value)
    }

    fun setHorizontalMargin(value: Number) {
        marginLayoutParams.horizontalMargin = toPixels(value)
    }

    fun setVerticalMargin(value: Number) {
        marginLayoutParams.verticalMargin = toPixels(value)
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
        view.bottomPadding = toPixels(value)
    }

    fun setEndPadding(value: Number) {
        view.rightPadding = toPixels(value)
    }

    fun setHorizontalPadding(value: Number) {
        view.horizontalPadding = toPixels(value)
    }

    fun setStartPadding(value: Number) {
        view.leftPadding = toPixels(value)
    }

    fun setTopPadding(value: Number) {
        view.topPadding = toPixels(value)
    }

    // endregion

    fun setTranslationYValue(value: Float) {
        view.translationY = value
    }

    fun viewApply(block: U.() -> Unit) {
        view.block()
    }

    inline fun onClick(crossinline action: () -> Unit) {
        view.setOnClickListener { action() }
    }

    companion object {
        /**
         * Truncates toward zero, so 10 dp at density 2.625 gives 26 px, not 26.25.
         */
        fun toPixels(value: Number): Int = (value.toFloat() * activity.resources.displayMetrics.density).toInt()

        fun assignUniqueId(view: View) {
            // generateViewId returns an id that is not already in use, which avoids clashes with
            // other generated ids.
            view.id = View.generateViewId()
        }

        /**
         * Readies a view to be added to a layout: wrap-content margin params, which the parent
         * converts to its own kind on addView, and a unique id for relative rules.
         */
        fun initView(view: View) {
            view.layoutParams = view.layoutParams as? ViewGroup.MarginLayoutParams ?: ViewGroup.MarginLayoutParams(wrapContent, wrapContent)
            assignUniqueId(view)
        }

        /**
         * Rounds to nearest, so 26 px at density 2.625 gives 10 dp; a dp to px to dp round trip
         * can drift by one.
         */
        fun toDp(value: Number): Int = (value.toFloat() / activity.resources.displayMetrics.density).roundToInt()
    }
}
