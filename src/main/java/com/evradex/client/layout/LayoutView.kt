/*
 * Wraps an Android View so its size, margins, padding and placement rules can be set in dp, which
 * are converted to pixels with the activity's display density. LayoutView itself works on
 * MarginLayoutParams, so initView or initLayoutParams must give the view such params before any
 * size or margin setter runs. The top-level extensions cast those params to the FrameLayout,
 * LinearLayout or RelativeLayout kinds, which only works once the view sits in that kind of
 * parent. The relative rules also need anchor views that have ids, which initView assigns.
 */
package com.evradex.client.layout

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.GridLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.evradex.client.Util
import com.evradex.client.singleton.activity
import org.jetbrains.anko.AnkoException
import org.jetbrains.anko.above
import org.jetbrains.anko.below
import org.jetbrains.anko.bottomPadding
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.leftPadding
import org.jetbrains.anko.margin
import org.jetbrains.anko.rightPadding
import org.jetbrains.anko.topPadding
import org.jetbrains.anko.verticalMargin
import kotlin.math.roundToInt

@AndroidViewDsl
class LayoutView<out U : View>(
    val view: U,
) {

    /**
     * Casts on every access, so a view with no params, or params of another kind, throws here.
     */
    private val marginLayoutParams: ViewGroup.MarginLayoutParams
        get() = view.layoutParams as ViewGroup.MarginLayoutParams

    fun initLayoutParams(width: Int, height: Int) {
        // Replaces any params already on the view, dropping margins, gravity and rules set
        // earlier.
        view.layoutParams = ViewGroup.MarginLayoutParams(convertIfDimension(width), convertIfDimension(height))
    }

    // The match-parent and wrap-content markers pass through unchanged; any other value is converted from dp to pixels.
    private fun convertIfDimension(value: Int): Int = when (value) {
        // MATCH_PARENT and WRAP_CONTENT are -1 and -2; at density 3, scaling would turn them into
        // -3 and -6, which no longer read as the match or wrap markers.
        matchParent, wrapContent -> value
        else -> toPixels(value)
    }

    /**
     * Returns pixels, not dp, so passing the value back to setWidth would scale it a second time.
     */
    val width: Int
        get() = marginLayoutParams.width

    fun setWidth(value: Int) {
        marginLayoutParams.width = convertIfDimension(value)
    }

    /**
     * As with width, the getter returns pixels while the setter takes dp.
     */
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
        // Both calls pass no margins, so existing margins stay and only width and height become
        // match parent.
        setHorizontalMargins()
        setVerticalMargins()
    }

    fun setHorizontalMargins(
        marginLeft: Number? = null,
        marginRight: Number? = null,
    ) {
        // Width becomes match parent even when both margins are null; a null margin leaves that
        // side unchanged.
        marginLayoutParams.width = matchParent
        marginLeft?.let { marginLayoutParams.leftMargin = toPixels(it) }
        marginRight?.let { marginLayoutParams.rightMargin = toPixels(it) }
    }

    fun setVerticalMargins(
        marginTop: Number? = null,
        marginBottom: Number? = null,
    ) {
        marginLayoutParams.height = matchParent
        marginTop?.let { marginLayoutParams.topMargin = toPixels(it) }
        marginBottom?.let { marginLayoutParams.bottomMargin = toPixels(it) }
    }

    fun setSize(width: Int, height: Int) {
        setWidth(width)
        // Both values take the dp path: at density 2, setSize(40, wrapContent) gives a width of 80
        // px and a wrap-content height.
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

    fun setVerticalConstant(constant: Number? = null) {
        marginLayoutParams.height = matchParent
        // The one constant is used for the top and bottom margins alike; with null, only the
        // match-parent height is set.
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

    /**
     * End and start map to the physical right and left padding, whatever the layout direction.
     */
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
        // Unlike the other setters, this one takes pixels with no dp conversion.
        view.translationY = value
    }

    fun viewApply(block: U.() -> Unit) {
        view.block()
    }

    inline fun onClick(crossinline action: () -> Unit) {
        // crossinline is required because action runs inside the listener lambda, where a
        // non-local return is not allowed.
        view.setOnClickListener { action() }
    }

    companion object {
        /**
         * Truncates toward zero: 1.5 dp at density 2.75 is 4.125, giving 4 px. It reads the
         * density from the activity's resources, so the activity must be available.
         */
        fun toPixels(value: Number): Int = (value.toFloat() * activity.resources.displayMetrics.density).toInt()

        fun assignUniqueId(view: View) {
            // Overwrites any id the view had; View.generateViewId never returns an id that clashes
            // with the R.id values built for the app.
            view.id = View.generateViewId()
        }

        /**
         * Readies a view to be added to a layout: wrap-content margin params, which the parent
         * converts to its own kind on addView, and a unique id for relative rules.
         */
        fun initView(view: View) {
            // Existing margin params are kept as they are; params of any other kind, or none, are
            // replaced with wrap-content ones.
            view.layoutParams = view.layoutParams as? ViewGroup.MarginLayoutParams ?: ViewGroup.MarginLayoutParams(wrapContent, wrapContent)
            assignUniqueId(view)
        }

        /**
         * Rounds to the nearest dp, unlike toPixels, which truncates: 100 px at density 3 is 33.3,
         * giving 33.
         */
        fun toDp(value: Number): Int = (value.toFloat() / activity.resources.displayMetrics.density).roundToInt()
    }
}

private const val MATCH_PARENT = ViewGroup.LayoutParams.MATCH_PARENT
private const val WRAP_CONTENT = ViewGroup.LayoutParams.WRAP_CONTENT

val matchParent get() = MATCH_PARENT
val wrapContent get() = WRAP_CONTENT

/**
 * Each call makes a new wrapper; the wrapper holds nothing but the view, so all state lives in the
 * view's params.
 */
fun <V : View> V.asLayout() = LayoutView(this)

/**
 * Each cast throws ClassCastException unless the view's params are of that kind, which normally
 * comes from adding the view to that kind of parent.
 */
fun LayoutView<*>.frameLayoutParams(): FrameLayout.LayoutParams = view.layoutParams as FrameLayout.LayoutParams
fun LayoutView<*>.gridLayoutParams(): GridLayout.LayoutParams = view.layoutParams as GridLayout.LayoutParams
fun LayoutView<*>.linearLayoutParams(): LinearLayout.LayoutParams = view.layoutParams as LinearLayout.LayoutParams
fun LayoutView<*>.relativeLayoutParams(): RelativeLayout.LayoutParams = view.layoutParams as RelativeLayout.LayoutParams

fun <V : View> V.layout(block: LayoutView<V>.() -> Unit): V {
    block(asLayout())
    return this
}

fun LayoutView<*>.removeAllSubviews() = (view as ViewGroup).removeAllViews()

// Relative rules need the anchor view to have an id.
private inline fun Int.checkValidId(view: View): Int {
    // Views set up with initView or assignUniqueId always pass this check, since generateViewId
    // never yields NO_ID.
    if (this == View.NO_ID) throw AnkoException("Id is not set for $view")
    return this
}

fun LayoutView<*>.rightOf(root: View, constant: Number? = null) {
    // The rule places this view to the right of the anchor; the optional constant becomes the left
    // margin, which is the gap between the two views.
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

/**
 * UNSPECIFIED_GRAVITY is -1, with all bits set, so OR-ing into it would keep every flag, and it is
 * replaced instead. Otherwise the flags add up: top() then centerHorizontal() gives TOP or
 * CENTER_HORIZONTAL, and left() then right() leaves both side flags set.
 */
private fun LayoutView<*>.addGravity(gravity: Int) {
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
    if (constant != null || preferSafeArea) {
        // The safe-area inset is added to the constant before the dp conversion: a constant of 8
        // with a topInset of 24 gives 32 dp, or 64 px at density 2. With neither, the top margin
        // is left alone.
        setTopMargin((constant ?: 0).toDouble() + if (preferSafeArea) Util.topInset else 0.0)
    }
}

fun LayoutView<*>.centerHorizontal() {
    addGravity(Gravity.CENTER_HORIZONTAL)
}

fun LayoutView<*>.center() {
    centerVertical()
    centerHorizontal()
}

fun LayoutView<*>.centerVertical() {
    addGravity(Gravity.CENTER_VERTICAL)
}

fun LayoutView<*>.above(root: View, constant: Number? = null) {
    // The constant becomes the bottom margin, which is the gap kept between this view and the
    // anchor below it.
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
        // The margin rule is the same as in top(): the constant and the safe-area inset are summed
        // in dp before conversion.
        setTopMargin((constant ?: 0).toDouble() + if (preferSafeArea) Util.topInset else 0.0)
    }
}

fun LayoutView<*>.below(root: View, constant: Number? = null) {
    // The constant becomes the top margin, which is the gap below the anchor.
    relativeLayoutParams().below(root)
    constant?.let { setTopMargin(it) }
}

fun LayoutView<*>.alignParentCenterHorizontal() {
    relativeLayoutParams().addRule(RelativeLayout.CENTER_HORIZONTAL)
}

fun LayoutView<*>.centerInParent() {
    // This rule and the two other parent-centering rules need RelativeLayout params, unlike
    // center(), which uses FrameLayout gravity.
    relativeLayoutParams().addRule(RelativeLayout.CENTER_IN_PARENT)
}

fun LayoutView<*>.alignParentCenterVertical() {
    relativeLayoutParams().addRule(RelativeLayout.CENTER_VERTICAL)
}
