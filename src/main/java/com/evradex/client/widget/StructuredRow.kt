/*
 * Table row view laid out as a horizontal strip. From left to right it holds an image slot, a
 * weighted middle area with a text slot and an accessory slot to its right, and a trailing slot
 * for a toggle or chevron. The constructor builds the empty slots first and only then runs the
 * caller's init block, so the add methods there have their holders ready. The companion builders
 * wrap construction in a TableRowInit, so rows are created only when the table adds them.
 */
package com.evradex.client.widget

import android.annotation.SuppressLint
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.evradex.Color
import com.evradex.FontWeight
import com.evradex.client.layout.HorizontalGravity
import com.evradex.client.layout.LayoutView
import com.evradex.client.layout.VerticalGravity
import com.evradex.client.layout._FrameLayout
import com.evradex.client.layout._LinearLayout
import com.evradex.client.layout._RelativeLayout
import com.evradex.client.layout.alignParentCenterVertical
import com.evradex.client.layout.alignParentLeft
import com.evradex.client.layout.asLayout
import com.evradex.client.layout.setFrameLayoutGravity
import com.evradex.client.layout.horizontalLayout
import com.evradex.client.layout.setLayoutWeight
import com.evradex.client.layout.label
import com.evradex.client.layout.rightOf
import com.evradex.client.layout.toggle
import com.evradex.client.layout.verticalLayout
import com.evradex.client.resources.Image
import com.evradex.client.resources.Images
import com.evradex.client.singleton.activity
import com.squareup.picasso.Picasso

/** A table row with a leading image, labels, and a trailing toggle or chevron. */
@SuppressLint("ViewConstructor")
class StructuredRow private constructor(
    horizontalPadding: Int,
    init: StructuredRow.() -> Unit
) : TableRow() {
    /**
     * Each holder is a frame that the add methods fill. All four are set during the layout block
     * in init.
     */
    private lateinit var imageHolder: _FrameLayout
    private lateinit var textHolder: _FrameLayout
    private lateinit var accessoryHolder: _FrameLayout
    private lateinit var toggleHolder: _FrameLayout

    init {
        // The horizontal layout centers every slot vertically within the row height.
        asLayout().horizontalLayout(VerticalGravity.CENTER_VERTICAL) {
            resetDimensions()
            setLeftMargin(horizontalPadding)

            val imageFrame = _FrameLayout()
            LayoutView.initView(imageFrame)
            view.addView(imageFrame)
            imageHolder = imageFrame

            // Middle part takes the remaining width and holds the text and an accessory beside it.
            val textRow = _RelativeLayout()
            LayoutView.initView(textRow)
            view.addView(textRow)
            val textRowView = LayoutView(textRow)
            // A weight of 1 makes the middle section take whatever width the image and trailing
            // slots leave over.
            textRowView.setLayoutWeight(1f)

            val textFrame = _FrameLayout()
            LayoutView.initView(textFrame)
            textRowView.view.addView(textFrame)
            val textFrameView = LayoutView(textFrame)
            textFrameView.alignParentLeft()
            textFrameView.alignParentCenterVertical()
            textHolder = textFrame

            val accessoryFrame = _FrameLayout()
            LayoutView.initView(accessoryFrame)
            textRowView.view.addView(accessoryFrame)
            val accessoryFrameView = LayoutView(accessoryFrame)
            // The accessory frame is placed right after the text frame, not at the row's far edge.
            accessoryFrameView.rightOf(textHolder)
            accessoryFrameView.alignParentCenterVertical()
            accessoryHolder = accessoryFrame

            val toggleFrame = _FrameLayout()
            LayoutView.initView(toggleFrame)
            view.addView(toggleFrame)
            toggleHolder = toggleFrame
        }
        // Runs after the slots exist, so the caller's block can call the add methods.
        init(this)
    }

    /**
     * Trailing images go into toggleHolder at the image's own size, pushed to the right edge and
     * centered vertically.
     */
    private fun addTrailingImage(image: Image, rightMargin: Int): ImageView {
        val imageView = ImageView(activity)
        LayoutView.initView(imageView)
        toggleHolder.addView(imageView)
        val imageLayout = LayoutView(imageView)
        imageLayout.view.setImage(image)
        imageLayout.setSize(image.width, image.height)
        imageLayout.setFrameLayoutGravity(Gravity.RIGHT or Gravity.CENTER_VERTICAL)
        imageLayout.setRightMargin(rightMargin)
        return imageView
    }

    fun addChevron() = addTrailingImage(Images.chevron, 4)

    /**
     * The toggle goes into the same trailing holder as the chevron, fixed at width 50 with a right
     * margin of 16.
     */
    fun addToggle(getValue: () -> Boolean, onValueChanged: (Boolean) -> Unit): Toggle =
        toggleHolder.asLayout().toggle(getValue, onValueChanged) {
            setRightMargin(16)
            setFrameLayoutGravity(Gravity.RIGHT or Gravity.CENTER_VERTICAL)
            setWidth(50)
        }

    fun addImageFromPath(imagePath: String, width: Int, height: Int): ImageView {
        val imageView = ImageView(activity)
        LayoutView.initView(imageView)
        imageHolder.addView(imageView)
        val imageLayout = LayoutView(imageView)
        Picasso.get().cancelRequest(imageLayout.view)
        // Picasso loads the image from the path asynchronously, so the view stays empty until the
        // load completes.
        Picasso.get().load(imagePath).into(imageLayout.view)
        imageLayout.setSize(width, height)
        imageLayout.setRightMargin(10)
        imageLayout.setFrameLayoutGravity(Gravity.CENTER_VERTICAL)
        return imageView
    }

    fun addLeadingImage(image: Image): ImageView {
        val imageView = ImageView(activity)
        LayoutView.initView(imageView)
        imageHolder.addView(imageView)
        val imageLayout = LayoutView(imageView)
        imageLayout.view.setImage(image)
        imageLayout.setSize(image.width, image.height)
        imageLayout.setRightMargin(10)
        imageLayout.setFrameLayoutGravity(Gravity.CENTER_VERTICAL)
        return imageView
    }

    /**
     * Text is a left-aligned vertical stack inside textHolder. The main label uses the given size,
     * while the sublabel is fixed at 12 with a 2-unit gap.
     */
    fun addTextLayout(text: String?, subtext: String? = null, fontSize: Int = 16, textColor: Color = Color.defaultTextColor): _LinearLayout =
        textHolder.asLayout().verticalLayout(HorizontalGravity.LEFT) {
            setFrameLayoutGravity(Gravity.LEFT or Gravity.CENTER_VERTICAL)
            label(text, fontSize, FontWeight.REGULAR, textColor) { }

            // Without a subtext the stack holds one label, so vertical centering places that label
            // at the row's middle.
            if (subtext != null) {
                label(subtext, 12, FontWeight.REGULAR, textColor) {
                    setTopMargin(2)
                }
            }
        }

    /**
     * The separator is added as a child of the row frame, full width minus the margins and pinned
     * to the bottom, so it draws over the row's last pixels.
     */
    override fun setSeparator(separator: TableSeparator) {
        val line = View(activity)
        LayoutView.initView(line)
        addView(line)
        val lineView = LayoutView(line)
        lineView.setSize(ViewGroup.LayoutParams.MATCH_PARENT, separator.height)
        lineView.setLeftMargin(separator.marginLeft)
        lineView.setRightMargin(separator.marginRight)
        lineView.setFrameLayoutGravity(Gravity.BOTTOM)
        lineView.view.setBgColor(separator.color)
    }

    companion object {
        /**
         * Uses tilePadding as the left padding. Callers supply the height and whether a separator
         * may be drawn.
         */
        fun structuredRow(
            height: Int,
            allowSeparator: Boolean,
            init: StructuredRow.() -> Unit
        ) = TableRowInit(height, allowSeparator) { StructuredRow(tilePadding, init) }

        /**
         * Layout a row with an image at the left, followed by a label and an optional sublabel,
         * followed by a right-facing chevron when [clickFn] is given. The labels are in
         * [textColor], white (defaultTextColor) unless the screen is light.
         */
        fun createImageRow(
            image: Image,
            text: String?,
            subtext: String? = null,
            fontSize: Int = 16,
            horizontalPadding: Int = tilePadding,
            textColor: Color = Color.defaultTextColor,
            clickFn: (() -> Unit)? = null
        ) = TableRowInit(defaultHeight, true) { StructuredRow(horizontalPadding) {
            addLeadingImage(image)
            addTextLayout(text, subtext, fontSize, textColor)
            // The chevron and the click listener are added together, so a row without clickFn
            // shows no chevron and ignores taps.
            if (clickFn != null) {
                addChevron()
                setOnClickListener { clickFn() }
            }
        } }
    }
}
