package com.evradex.client.layout

import android.graphics.drawable.GradientDrawable
import android.text.Html
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.viewpager.widget.ViewPager
import com.evradex.Color
import com.evradex.FontWeight
import com.evradex.TextAlign
import com.evradex.client.resources.Image
import com.evradex.client.singleton.activity
import com.evradex.client.textAlignment
import com.evradex.client.toAndroidColor
import com.evradex.client.resources.Images
import com.evradex.client.widget.ImageButton
import com.evradex.client.widget.Label
import com.evradex.client.widget.TableContents
import com.evradex.client.widget.TableView
import com.evradex.client.widget.TextButton
import com.evradex.client.widget.Toggle
import com.evradex.client.widget.headerHeight
import com.evradex.client.widget.tilePadding
import com.evradex.client.widget.setImage
import com.squareup.picasso.Picasso

// region Roots

/**
 * A root fills whatever it is put in; children of any builder start as wrap content, except in a
 * column without a horizontal gravity, whose children take its width.
 */
inline fun createRelativeLayout(init: LayoutView<_RelativeLayout>.() -> Unit): _RelativeLayout =
    createRoot(_RelativeLayout(), init)

inline fun createFrameLayout(init: LayoutView<_FrameLayout>.() -> Unit): _FrameLayout =
    createRoot(_FrameLayout(), init)

inline fun <V : View> createRoot(root: V, init: LayoutView<V>.() -> Unit): V {
    LayoutView.assignUniqueId(root)
    LayoutView(root).apply {
        initLayoutParams(matchParent, matchParent)
        init()
    }
    return root
}

// endregion

// region Children

/**
 * Adds an existing view to this layout (which must wrap a ViewGroup) and runs init on it.
 */
inline fun <V : View> LayoutView<*>.add(child: V, init: LayoutView<V>.() -> Unit = {}): V {
    LayoutView.initView(child)
    (view as ViewGroup).addView(child)
    LayoutView(child).init()
    return child
}

/**
 * Adds this view to the parent layout and returns it, ready for layout {}.
 */
fun <V : View> V.addTo(parent: LayoutView<*>): V = parent.add(this)

inline fun LayoutView<*>.relativeLayout(init: LayoutView<_RelativeLayout>.() -> Unit): _RelativeLayout =
    add(_RelativeLayout(), init)

inline fun LayoutView<*>.frameLayout(init: LayoutView<_FrameLayout>.() -> Unit): _FrameLayout =
    add(_FrameLayout(), init)

inline fun LayoutView<*>.scrollView(init: LayoutView<_ScrollView>.() -> Unit): _ScrollView =
    add(_ScrollView(), init)

inline fun LayoutView<*>.addGrid(init: LayoutView<_GridLayout>.() -> Unit): _GridLayout =
    add(_GridLayout(), init)

inline fun LayoutView<*>.viewPager(init: LayoutView<ViewPager>.() -> Unit): ViewPager =
    add(ViewPager(activity).apply { id = View.generateViewId() }, init)

/**
 * A row; the gravities place the children inside it and spacingDp goes between them.
 */
inline fun LayoutView<*>.horizontalLayout(
    verticalGravity: VerticalGravity? = null,
    horizontalGravity: HorizontalGravity? = null,
    spacingDp: Int? = null,
    init: LayoutView<_LinearLayout>.() -> Unit,
): _LinearLayout = add(_LinearLayout().apply(horizontalLayoutBlock(verticalGravity, horizontalGravity, spacingDp)), init)

/**
 * A column as wide as its parent; the gravities place the children inside it (without a horizontal
 * gravity they take its width) and spacingDp goes between them.
 */
inline fun LayoutView<*>.verticalLayout(
    horizontalGravity: HorizontalGravity? = null,
    verticalGravity: VerticalGravity? = null,
    spacingDp: Int? = null,
    init: LayoutView<_LinearLayout>.() -> Unit,
): _LinearLayout = add(_LinearLayout().apply(verticalLayoutBlock(horizontalGravity, verticalGravity, spacingDp))) {
    matchParentWidth()
    init()
}

/**
 * Labels take as many lines as their text needs unless multiline is false; a one-line label that
 * fitsBounds ends in an ellipsis rather than running past its bounds. isTappable lets links in the
 * text be followed.
 */
inline fun LayoutView<*>.label(
    text: String? = null,
    textSize: Int = 14,
    weight: FontWeight = FontWeight.REGULAR,
    color: Color = Color.foreground(),
    textAlign: TextAlign = TextAlign.LEFT,
    multiline: Boolean = true,
    fitsBounds: Boolean = true,
    isTappable: Boolean = false,
    asHtml: Boolean = false,
    init: LayoutView<Label>.() -> Unit = {},
): Label = add(Label(textSize, weight, color), init).apply(labelBlock(text, textAlign, multiline, fitsBounds, isTappable, asHtml))

inline fun LayoutView<*>.textButton(
    text: String,
    textSize: Int = 14,
    weight: FontWeight = FontWeight.MEDIUM,
    color: Color = Color.foreground(),
    noinline onClick: () -> Unit = {},
    textAlign: TextAlign = TextAlign.CENTER,
    allCaps: Boolean = false,
    init: LayoutView<TextButton>.() -> Unit = {},
): TextButton = add(TextButton(textSize, weight, color, allCaps), init).apply(textButtonBlock(text, onClick, textAlign))

/**
 * A text button on a pill-shaped background as wide as its parent less horizontalPadding on each
 * side: the corners are half the height, in dp.
 */
inline fun LayoutView<*>.roundedTextButton(
    text: String = "",
    horizontalPadding: Number = 0,
    noinline onClick: () -> Unit = {},
    fontSize: Int = 14,
    weight: FontWeight = FontWeight.SEMIBOLD,
    textColor: Color = Color.buttonText,
    backgroundColor: Color = Color.buttonBackground,
    height: Int = 44,
    init: LayoutView<TextButton>.() -> Unit = {},
): TextButton = add(TextButton(fontSize, weight, textColor, false)) {
    this.height = height
    setHorizontalConstant(horizontalPadding)
    viewApply(textButtonBlock(text, onClick))
    viewApply(roundedTextButtonBlock(backgroundColor))
    init()
}

inline fun LayoutView<*>.imageButton(
    image: Image? = null,
    noinline onClick: (() -> Unit)? = null,
    init: LayoutView<ImageButton>.() -> Unit = {},
): ImageButton = add(ImageButton()) {
    view.setImage(image)
    onClick?.let { action -> view.setOnClickListener { action() } }
    init()
}

/**
 * Shows a drawable, or an image loaded from imageUrl; imageWidth and imageHeight (dp) size it.
 */
inline fun LayoutView<*>.imageView(
    image: Image? = null,
    imageUrl: String? = null,
    imageWidth: Int? = null,
    imageHeight: Int? = null,
    init: LayoutView<ImageView>.() -> Unit = {},
): ImageView = add(ImageView(activity)) {
    view.setImage(image)
    imageUrl?.let { Picasso.get().load(it).into(view) }
    if (imageWidth != null && imageHeight != null) setSize(imageWidth, imageHeight)
    init()
}

/**
 * A plain view, for dividers, handles and spacers that only show a background.
 */
inline fun LayoutView<*>.blankView(init: LayoutView<View>.() -> Unit = {}): View = add(View(activity), init)

inline fun LayoutView<*>.tableView(
    noinline contentsFn: () -> TableContents,
    initialSelectedIndex: Int? = null,
    init: LayoutView<TableView>.() -> Unit = {},
): TableView = add(TableView(contentsFn, initialSelectedIndex), init)

/**
 * An on/off switch showing getValue(); a tap passes the opposite value to onValueChanged.
 */
inline fun LayoutView<*>.toggle(
    noinline getValue: () -> Boolean,
    noinline onValueChanged: (Boolean) -> Unit,
    init: LayoutView<Toggle>.() -> Unit = {},
): Toggle = add(Toggle(getValue, onValueChanged), init)

/**
 * The bar at the top of a screen: a back button on the left (left out when onBackPressed is null)
 * and the title centred, in color (dark on light screens). Content goes below the returned view.
 * The screen is laid over the one before, so one without a background of its own gets the app's.
 */
fun LayoutView<*>.addHeader(
    title: String = "",
    onBackPressed: (() -> Unit)? = null,
    color: Color = Color.foreground(),
): _RelativeLayout = also { if (view.background == null) initRelativeLayout() }.relativeLayout {
    matchParentWidth()
    height = headerHeight
    alignParentTop(preferSafeArea = true)
    if (onBackPressed != null) {
        imageButton(Images.back, onBackPressed) {
            setSize(Images.back.width, Images.back.height)
            alignParentLeft(tilePadding - 10)
            alignParentCenterVertical()
        }
    }
    label(title, textSize = 18, weight = FontWeight.SEMIBOLD, color = color, textAlign = TextAlign.CENTER) {
        // Inset on both sides by the back button's room, so the title stays centred.
        setHorizontalConstant(Images.back.width + tilePadding)
        alignParentCenterVertical()
    }
}

/**
 * The look every full (dark) screen starts from: the app's background colour behind its children.
 */
fun LayoutView<*>.initRelativeLayout() {
    view.setBackgroundColor(Color.background().toAndroidColor())
}

/**
 * An image filling this layout, drawn behind the children added after it.
 */
fun LayoutView<*>.addImageView(image: Image?): ImageView = imageView(image) {
    resetDimensions()
    view.scaleType = ImageView.ScaleType.CENTER_CROP
}

/**
 * Dims the layout and shows a spinner over it; it starts hidden, for the caller to show while
 * something loads.
 */
fun LayoutView<*>.addLoadingProgressView(): View = relativeLayout {
    resetDimensions()
    view.isClickable = true
    view.setBackgroundColor(Color.overlay(0.5).toAndroidColor())
    view.visibility = View.INVISIBLE
    add(ProgressBar(activity)) { centerInParent() }
}

fun LayoutView<*>.backgroundImage(image: Image) {
    view.setBackgroundResource(image.resourceId)
}

// endregion

// region Blocks

/*
 * A block is the configuration half of a builder, applied to a view made elsewhere with
 * viewApply(block); the builders above apply the same blocks to the views they make.
 */

fun labelBlock(
    text: String?,
    textAlign: TextAlign = TextAlign.LEFT,
    multiline: Boolean = true,
    fitsBounds: Boolean = true,
    isTappable: Boolean = false,
    asHtml: Boolean = false,
): TextView.() -> Unit = {
    if (asHtml && text != null) setText(Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY)) else setText(text)
    textAlignment = textAlign.textAlignment()
    if (!multiline) {
        maxLines = 1
        if (fitsBounds) ellipsize = TextUtils.TruncateAt.END
    }
    if (isTappable) movementMethod = LinkMovementMethod.getInstance()
}

/**
 * A null onClick leaves any click listener set before in place.
 */
fun textButtonBlock(
    text: String,
    onClick: (() -> Unit)? = null,
    textAlign: TextAlign = TextAlign.CENTER,
): TextView.() -> Unit = {
    setText(text)
    textAlignment = textAlign.textAlignment()
    onClick?.let { action -> setOnClickListener { action() } }
}

/**
 * A pill-shaped background: the corners are half the height already set on the view.
 */
fun roundedTextButtonBlock(backgroundColor: Color): TextView.() -> Unit = {
    background = GradientDrawable().apply {
        cornerRadius = layoutParams.height / 2f
        setColor(backgroundColor.toAndroidColor())
    }
    gravity = Gravity.CENTER
}

fun horizontalLayoutBlock(
    verticalGravity: VerticalGravity? = null,
    horizontalGravity: HorizontalGravity? = null,
    spacingDp: Int? = null,
): _LinearLayout.() -> Unit = linearLayoutBlock(LinearLayout.HORIZONTAL, horizontalGravity, verticalGravity, spacingDp)

fun verticalLayoutBlock(
    horizontalGravity: HorizontalGravity? = null,
    verticalGravity: VerticalGravity? = null,
    spacingDp: Int? = null,
): _LinearLayout.() -> Unit = linearLayoutBlock(LinearLayout.VERTICAL, horizontalGravity, verticalGravity, spacingDp)

private fun linearLayoutBlock(
    orientation: Int,
    horizontalGravity: HorizontalGravity?,
    verticalGravity: VerticalGravity?,
    spacingDp: Int?,
): _LinearLayout.() -> Unit = {
    this.orientation = orientation
    // A column without a horizontal gravity fills: _LinearLayout gives its children its width.
    val fill = if (orientation == LinearLayout.VERTICAL) Gravity.FILL_HORIZONTAL else Gravity.LEFT
    gravity = (horizontalGravity?.toGravity() ?: fill) or (verticalGravity?.gravity ?: Gravity.TOP)
    subviewsSpacing = spacingDp
}

// endregion

// region Sizes

/**
 * Fills the parent; in a row or a column only across it, as along it each child keeps its own size
 * (a weight shares out what the others leave).
 */
fun LayoutView<*>.fillParent() = when ((view.parent as? LinearLayout)?.orientation) {
    LinearLayout.VERTICAL -> matchParentWidth()
    LinearLayout.HORIZONTAL -> fillHeight()
    else -> setSize(matchParent, matchParent)
}

fun LayoutView<*>.matchParentWidth() {
    setWidth(matchParent)
}

fun LayoutView<*>.fillHeight() {
    height = matchParent
}

// endregion
