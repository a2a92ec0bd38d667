package com.evradex.client.layout

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.GridLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout

import com.evradex.client.Util

import org.jetbrains.anko.AnkoException
import org.jetbrains.anko.above
import org.jetbrains.anko.below

private const val MATCH_PARENT = ViewGroup.LayoutParams.MATCH_PARENT
private const val WRAP_CONTENT = ViewGroup.LayoutParams.WRAP_CONTENT

val matchParent get() = MATCH_PARENT
val wrapContent get() = WRAP_CONTENT

fun <V : View> V.asLayout() = LayoutView(this)

/**
 * Throws ClassCastException unless the view's layout params are FrameLayout params, so call this
 * only after the view is inside a FrameLayout.
 */
fun LayoutView<*>.frameLayoutParams(): FrameLayout.LayoutParams = view.layoutParams as FrameLayout.LayoutParams
fun LayoutView<*>.gridLayoutParams(): GridLayout.LayoutParams = view.layoutParams as GridLayout.LayoutParams
fun LayoutView<*>.linearLayoutParams(): LinearLayout.LayoutParams = view.layoutParams as LinearLayout.LayoutParams
fun LayoutView<*>.relativeLayoutParams(): RelativeLayout.LayoutParams = view.layoutParams as RelativeLayout.LayoutParams

fun <V : View> V.layout(block: LayoutView<V>.() -> Unit): V {
    block(asLayout())
    return this
}

/**
 * Throws ClassCastException if the wrapped view is not a ViewGroup.
 */
fun LayoutView<*>.removeAllSubviews() = (view as ViewGroup).removeAllViews()

// Relative rules need the anchor view to have an id.
private inline fun Int.checkValidId(view: View): Int {
    if (this == View.NO_ID) throw AnkoException("Id is not set for $view")
    return this
}

/**
 * The optional constant becomes the left margin, which is the gap from the anchor's right edge.
 */
fun LayoutView<*>.rightOf(root: View, constant: Number? = null) {
    relativeLayoutParams().addRule(RelativeLayout.RIGHT_OF, root.id.checkValidId(root))
    constant?.let { setLeftMargin(it) }
}

fun LayoutView<*>.alignBottom(root: View) = relativeLayoutParams().addRule(RelativeLayout.ALIGN_BOTTOM, root.id.checkValidId(root))
fun LayoutView<*>.alignLeft(root: View) = relativeLayoutParams().addRule(RelativeLayout.ALIGN_LEFT, root.id.checkValidId(root))
/**
 * The optional constant becomes the right margin, which insets the right edge from the anchor's.
 */
fun LayoutView<*>.alignRight(root: View, constant: Number? = null) {
    relativeLayoutParams().addRule(RelativeLayout.ALIGN_RIGHT, root.id.checkValidId(root))
    constant?.let { setRightMargin(it) }
}
fun LayoutView<*>.alignTop(root: View) = relativeLayoutParams().addRule(RelativeLayout.ALIGN_TOP, root.id.checkValidId(root))

val LayoutView<*>.frameLayoutGravity: Int
    get() = frameLayoutParams().gravity
fun LayoutView<*>.setFrameLayoutGravity(value: Int) {
    frameLayoutParams().gravity = value
}
val LayoutView<*>.linearLayoutGravity: Int
    get() = linearLayoutParams().gravity
fun LayoutView<*>.setLinearLayoutGravity(value: Int) {
    linearLayoutParams().gravity = value
}

val LayoutView<*>.linearLayoutWeight: Float
    get() = linearLayoutParams().weight
fun LayoutView<*>.setLayoutWeight(value: Float) {
    linearLayoutParams().weight = value
}

private fun LayoutView<*>.addGravity(gravity: Int) {
    // Gravity bits only accumulate here and are never cleared, so bottom() then centerHorizontal()
    // gives BOTTOM or CENTER_HORIZONTAL.
    setFrameLayoutGravity(if (frameLayoutGravity != FrameLayout.LayoutParams.UNSPECIFIED_GRAVITY) frameLayoutGravity or gravity else gravity)
}

fun LayoutView<*>.bottom(constant: Number? = null) {
    addGravity(Gravity.BOTTOM)
    constant?.let { setBottomMargin(it) }
}

fun LayoutView<*>.left(constant: Number? = null) {
    addGravity(Gravity.LEFT)
    constant?.let { setLeftMargin(it) }
}

fun LayoutView<*>.right(constant: Number? = null) {
    addGravity(Gravity.RIGHT)
    constant?.let { setRightMargin(it) }
}

fun LayoutView<*>.top(constant: Number? = null, preferSafeArea: Boolean = false) {
    addGravity(Gravity.TOP)
    // The margin is left untouched when neither a constant nor the safe area is asked for.
    if (constant != null || preferSafeArea) {
        // For example, constant 8 with topInset 24 gives a top margin of 32; a null constant with
        // preferSafeArea gives the inset alone.
        setTopMargin((constant ?: 0).toDouble() + if (preferSafeArea) Util.topInset else 0.0)
    }
}

fun LayoutView<*>.centerHorizontal() {
    addGravity(Gravity.CENTER_HORIZONTAL)
}

/**
 * Both calls add to any gravity already set rather than replacing it.
 */
fun LayoutView<*>.center() {
    centerVertical()
    centerHorizontal()
}

fun LayoutView<*>.centerVertical() {
    addGravity(Gravity.CENTER_VERTICAL)
}

/**
 * The constant goes on the bottom margin, the side that faces the anchor.
 */
fun LayoutView<*>.above(root: View, constant: Number? = null) {
    relativeLayoutParams().above(root)
    constant?.let { setBottomMargin(it) }
}

fun LayoutView<*>.alignParentBottom(constant: Number? = null) {
    relativeLayoutParams().addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
    constant?.let { setBottomMargin(it) }
}

fun LayoutView<*>.alignParentLeft(constant: Number? = null) {
    relativeLayoutParams().addRule(RelativeLayout.ALIGN_PARENT_LEFT)
    constant?.let { setLeftMargin(it) }
}

fun LayoutView<*>.alignParentRight(constant: Number? = null) {
    relativeLayoutParams().addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
    constant?.let { setRightMargin(it) }
}

fun LayoutView<*>.alignParentTop(constant: Number? = null, preferSafeArea: Boolean = false) {
    relativeLayoutParams().addRule(RelativeLayout.ALIGN_PARENT_TOP)
    if (constant != null || preferSafeArea) {
        // Same margin rule as top(): for example, 8 plus an inset of 24 gives 32.
        setTopMargin((constant ?: 0).toDouble() + if (preferSafeArea) Util.topInset else 0.0)
    }
}

/**
 * The constant goes on the top margin, the side that faces the anchor.
 */
fun LayoutView<*>.below(root: View, constant: Number? = null) {
    relativeLayoutParams().below(root)
    constant?.let { setTopMargin(it) }
}

fun LayoutView<*>.alignParentCenterHorizontal() {
    relativeLayoutParams().addRule(RelativeLayout.CENTER_HORIZONTAL)
}

fun LayoutView<*>.centerInParent() {
    relativeLayoutParams().addRule(RelativeLayout.CENTER_IN_PARENT)
}

fun LayoutView<*>.alignParentCenterVertical() {
    relativeLayoutParams().addRule(RelativeLayout.CENTER_VERTICAL)
}
