/*
 * Builds and runs a bottom settings drawer that the user drags or taps between a collapsed and an
 * expanded height. Touch handling, the toggle button, collapse() and expand() all end in
 * animateTo, which either snaps or runs an animation that repeatedly calls setProgress.
 * setProgress maps a 0..1 progress onto the drawer height, the fading of the start content, title,
 * scrim and tooltip, and each tile. updateLayout must run before any of this, because it builds
 * the tiles and sets both heights; onSizeChanged calls it on the first real size.
 */
package com.evradex.client.widget

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.os.Build
import android.view.Gravity
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.ImageView
import com.evradex.Color
import com.evradex.Duration
import com.evradex.FontWeight
import com.evradex.R
import com.evradex.TextAlign
import com.evradex.client.SequenceSettings
import com.evradex.client.SettingsDrawerUtil
import com.evradex.client.Strings
import com.evradex.client.Util
import com.evradex.client.toAndroidColor
import com.evradex.client.controllers.start.NewPracticePage
import com.evradex.client.controllers.start.StartViewController
import com.evradex.client.layout.HorizontalGravity
import com.evradex.client.layout.LayoutView
import com.evradex.client.layout.VerticalGravity
import com.evradex.client.layout._FrameLayout
import com.evradex.client.layout.add
import com.evradex.client.layout.layout
import com.evradex.client.layout.asLayout
import com.evradex.client.layout.matchParentWidth
import com.evradex.client.layout.bottom
import com.evradex.client.layout.centerHorizontal
import com.evradex.client.layout.frameLayout
import com.evradex.client.layout.setFrameLayoutGravity
import com.evradex.client.layout.imageView
import com.evradex.client.layout.label
import com.evradex.client.layout.removeAllSubviews
import com.evradex.client.layout.roundedTextButton
import com.evradex.client.layout.textButton
import com.evradex.client.layout.top
import com.evradex.client.layout.verticalLayout
import com.evradex.client.layout.blankView
import com.evradex.client.resources.Images
import com.evradex.client.singleton.Logger
import com.evradex.client.singleton.activity
import kotlin.math.abs
import kotlin.math.pow

@SuppressLint("ViewConstructor")
class SettingsDrawer : _FrameLayout() {
    /**
     * The init blocks run in declaration order, so scrim, tooltip, overlay and drawer container
     * are added as children in that order, and later ones draw above earlier ones.
     */
    private lateinit var scrim: View

    init {
        scrim = scrim()
    }

    private lateinit var tooltipLayout: View

    init {
        tooltipLayout = tooltipLayout()
    }

    private lateinit var overlay: View

    init {
        overlay = overlay()
    }

    /**
     * Stays null when the plain rounded background is used instead, so every use goes through a
     * null-safe call.
     */
    private var drawerBackground: DrawerBackground? = null

    private lateinit var tileContainer: _FrameLayout

    private lateinit var titleButton: TextButton

    private lateinit var drawerContainer: _FrameLayout

    init {
        drawerContainer = drawerContainer()
    }

    /**
     * Both heights are in dp and stay 0 until updateLayout computes them.
     */
    private var collapsedHeight: Double = 0.0
    private var expandedHeight: Double = 0.0
    private var expanded: Boolean = false
    private var onCollapsed: (() -> Unit)? = null
    /**
     * A copy of the ACTION_DOWN that began inside the drag zone, or null; drag distances and the
     * slop test are measured from it.
     */
    private var downEvent: MotionEvent? = null
    private var velocityTracker: VelocityTracker? = null
    private var dragging: Boolean = false
    private var animating: Boolean = false
    private var tiles: List<DrawerTile> = listOf()
    private val touchConfig: ViewConfiguration = ViewConfiguration.get(activity)

    /**
     * Returns whether a collapse was started. It animates from the full expanded height down to
     * collapsed.
     */
    fun collapse(): Boolean = if (expanded) {
        animateTo(expandedHeight, false); true
    } else {
        false
    }

    /**
     * The callback is stored even when the drawer is already expanded, and
     * setDrawerExpanded(false) runs it once on the next collapse. Without the tooltip flag, the
     * scrim and tooltip stay hidden but still have their alpha driven by setProgress.
     */
    fun expand(showTooltip: Boolean, onCollapsedDrawer: () -> Unit = {}) {
        onCollapsed = onCollapsedDrawer
        if (showTooltip) {
            scrim.show()
            tooltipLayout.show()
        }
        if (!expanded) {
            animateTo(collapsedHeight, true)
        }
    }

    /**
     * Snaps to the resting progress for the current expanded flag, which animateTo only changes
     * when an animation completes.
     */
    fun cancelAnimation() {
        if (animating) {
            drawerContainer.clearAnimation()
            animating = false
            setProgress(if (expanded) 1.0 else 0.0)
        }
    }

    /**
     * Converts vertical drag distance into progress. For example, with collapsed 200 and expanded
     * 600, dragging a collapsed drawer up 100dp gives -100 × -1 / 400 = 0.25. Dragging an expanded
     * drawer down 100dp gives 0.25, then 1 − 0.25 = 0.75. Drags in the wrong direction clamp to
     * the resting state.
     */
    private fun dragProgress(event: MotionEvent): Double {
        val distance = LayoutView.toDp(event.y - (downEvent?.y ?: 0f))
        return ((if (expanded) 1 else -1) * distance / (expandedHeight - collapsedHeight)).coerceIn(0.0, 1.0)
            .let { if (expanded) 1 - it else it }
    }

    private fun recycleVelocityTracker() {
        velocityTracker?.recycle()
        velocityTracker = null
    }

    /**
     * A touch counts only below the drawer's current top edge, less sectionSpacing, and never
     * while an animation runs.
     */
    private fun isInDragZone(event: MotionEvent): Boolean = LayoutView.toDp(event.y) >
        LayoutView.toDp(measuredHeight.toFloat()) - (if (expanded) expandedHeight else collapsedHeight) -
        SettingsDrawerUtil.sectionSpacing && !animating

    /**
     * Progress 0 is fully collapsed and 1 is fully expanded. The fades pass SettingsDrawerUtil
     * fraction bounds to interpolate, so each element fades at its own point in the drag. The
     * title button becomes GONE once its alpha reaches 0, so it stops taking taps.
     */
    private fun setProgress(progress: Double) {
        drawerContainer.asLayout().height = interpolate(collapsedHeight, expandedHeight, progress).toInt()
        StartViewController.setContentAlpha(interpolate(1.0, 0.0, progress, 0.0, SettingsDrawerUtil.quarterFraction))
        titleButton.alpha = interpolate(1.0, 0.0, progress, 0.0, SettingsDrawerUtil.quarterFraction).toFloat()
        titleButton.visibility = if (titleButton.alpha > 0) View.VISIBLE else View.GONE
        scrim.alpha = interpolate(0.0, 1.0, progress, SettingsDrawerUtil.halfFraction, SettingsDrawerUtil.threeQuarterFraction).toFloat()
        // The tooltip's bottom margin follows the drawer height, keeping it just above the
        // drawer's top.
        tooltipLayout.asLayout().setBottomMargin(interpolate(collapsedHeight, expandedHeight, progress))
        tooltipLayout.alpha = interpolate(0.0, 1.0, progress, SettingsDrawerUtil.halfFraction, SettingsDrawerUtil.threeQuarterFraction).toFloat()
        tiles.forEach { it.setProgress(progress) }
        drawerContainer.invalidate()
        drawerBackground?.invalidate()
        requestLayout()
    }

    private fun tooltipLayout(): View = asLayout().verticalLayout(HorizontalGravity.CENTER_HORIZONTAL, VerticalGravity.BOTTOM) {
        setFrameLayoutGravity(Gravity.BOTTOM)
        view.alpha = 0f
        view.hide()
        label(Strings.settingsDrawerTooltip, 14, FontWeight.MEDIUM, textAlign = TextAlign.CENTER, color = Color.foreground())
        imageView(Images.drawerTooltipIcon) {
            setTopMargin(-10)
            setBottomMargin(-3)
        }
    }

    /**
     * A full-size blank view that is shown only while expanded, so a tap anywhere on it collapses
     * the drawer.
     */
    private fun overlay(): View = asLayout().blankView {
        view.hide()
        resetDimensions()
        onClick { collapse() }
    }

    private fun drawerContainer(): _FrameLayout = asLayout().frameLayout {
        setFrameLayoutGravity(Gravity.BOTTOM)
        matchParentWidth()
        // The image-backed background needs API 26 or later and a device that is not low-end;
        // otherwise a flat rounded view is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !activity.isLowEndDevice()) {
            val background = add(DrawerBackground()) {
                bottom()
                matchParentWidth()
                // Sized to the screen height minus the bottom inset, so the image background still
                // covers the drawer when fully expanded.
                height = activity.resources.configuration.screenHeightDp - Util.bottomInset
            }
            drawerBackground = background
        } else {
            drawerBackground = null
            blankView {
                resetDimensions()
                view.background = createCornerRadiiDrawable(40f, 40f, 0f, 0f, Color.drawerBackground)
            }
        }
        // Tapping the toggle animates the whole way; expand(false) leaves the scrim and tooltip
        // hidden.
        fun toggle() {
            Logger.logEvent("settings_drawer.toggle")
            if (expanded) {
                collapse()
            } else {
                expand(false)
            }
        }
        // Drag handle
        blankView {
            setSize(80, 6)
            centerHorizontal()
            top(12)
            view.background = createRoundedDrawable(3, Color.handle)
        }

        textButton(Strings.settingsDrawerToggle, 2, FontWeight.MEDIUM, Color.foreground(), onClick = { toggle() }) {
            setSize(80, 6)
            centerHorizontal()
            top(12)
        }

        // Emptied and refilled by updateLayout; it is never rebuilt here.
        tileContainer = frameLayout {
            resetDimensions()
        }

        // Its text is set later in updateLayout, and it is pinned headerHeight above the drawer's
        // bottom.
        titleButton = roundedTextButton(
            fontSize = 16,
            weight = FontWeight.BOLD,
            textColor = Color.foreground(),
            backgroundColor = Color.accent(),
            horizontalPadding = tilePadding,
            height = tileHeight,
            onClick = NewPracticePage::startPracticeClicked
        ) {
            bottom(SettingsDrawerUtil.headerHeight)
        }
    }

    private fun scrim(): View = asLayout().blankView {
        resetDimensions()
        view.alpha = 0f
        view.hide()
        view.setBackgroundColor(Color(29, 29, 29, 0.9).toAndroidColor())
    }

    /**
     * Returns true only on a MOVE that starts from a drag-zone DOWN and travels further than the
     * touch slop, so children still get plain taps. Squared distances are compared so no square
     * root is needed. Actions not handled here fall through to the superclass.
     */
    override fun onInterceptTouchEvent(event: MotionEvent?): Boolean = (if (event == null) null else when (event.action) {
        MotionEvent.ACTION_DOWN -> {
            // The previous DOWN copy is released before being replaced or cleared.
            downEvent?.recycle()
            if (isInDragZone(event)) {
                velocityTracker?.clear()
                // The tracker is reused across gestures and cleared first, so old movement does
                // not bias the fling velocity.
                velocityTracker = (velocityTracker ?: VelocityTracker.obtain())
                velocityTracker?.addMovement(event)
                downEvent = MotionEvent.obtain(event)
            } else {
                downEvent = null
            }
            dragging = false
            false
        }
        MotionEvent.ACTION_MOVE -> {
            val dist = downEvent?.let { (event.x - it.x).pow(2) + (event.y - it.y).pow(2) } ?: 0f
            val threshold = touchConfig.scaledTouchSlop.toDouble().pow(2).toFloat()
            (downEvent != null && dist > threshold).also {
                if (it) {
                    dragging = true
                }
            }
        }
        MotionEvent.ACTION_UP -> {
            recycleVelocityTracker()
            false
        }
        MotionEvent.ACTION_CANCEL -> {
            recycleVelocityTracker()
            false
        }
        else -> null
    }) ?: super.onInterceptTouchEvent(event)

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Runs only on the first layout with a real size. It starts one dp away from the resting
        // height, so animateTo either snaps or plays a very short move into place.
        if (oldw == 0 || oldh == 0) {
            updateLayout()
            animateTo(if (expanded) expandedHeight - 1 else collapsedHeight + 1, expanded)
        }
    }

    /**
     * Claiming a DOWN inside the drag zone keeps the following MOVE and UP events coming here.
     * Each MOVE repositions the drawer live.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean = if (event == null) false else when (event.action) {
        MotionEvent.ACTION_DOWN -> isInDragZone(event)
        MotionEvent.ACTION_MOVE -> {
            velocityTracker?.addMovement(event)
            setProgress(dragProgress(event))
            false
        }
        MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
            // Velocity is in pixels per second. A positive value means a downward fling.
            val velocity = velocityTracker?.apply {
                computeCurrentVelocity(1000)
            }?.yVelocity ?: 0f
            recycleVelocityTracker()
            val progress = dragProgress(event)
            // A fling decides first; otherwise the drag has to pass a third of the way
            val newExpanded =
                if (velocity > touchConfig.scaledMinimumFlingVelocity) {
                    false
                } else if (velocity < -1 * touchConfig.scaledMinimumFlingVelocity) {
                    true
                } else if (expanded && progress < 2.0 / 3.0) {
                    false
                }else if (!expanded && progress > 1.0 / 3.0) {
                    true
                } else {
                    expanded
                }
            // The animation starts from the height the finger left, so the drawer continues
            // smoothly from where it was dropped.
            animateTo(interpolate(collapsedHeight, expandedHeight, progress), newExpanded)
            false
        }
        else -> false
    }

    /**
     * The distance left, as a fraction of the full range, is passed through the inverse easing
     * function. This gives both the duration (0.5s for a full run) and where on the eased curve to
     * start. When the two heights are equal, 0/0 yields NaN and the drawer simply snaps to the
     * target.
     */
    private fun animateTo(initialHeight: Double, expand: Boolean) {
        val targetHeight = if (expand) expandedHeight else collapsedHeight
        val fraction = NewPracticePage.inverseEaseInOutCubic(abs(initialHeight - targetHeight) / (expandedHeight - collapsedHeight))
        // Animations too short to notice are replaced by a direct jump.
        if (fraction.isNaN() || fraction < 0.01) {
            setDrawerExpanded(expand)
            setProgress(if (expand) 1.0 else 0.0)
        } else {
            animating = true
            drawerContainer.clearAnimation()
            drawerContainer.startAnimation(BaseAnimation(
                Duration.secondsOf(0.5 * fraction),
                apply = {
                    setProgress(NewPracticePage.easeInOutCubic(if (expand) 1 - fraction + it * fraction else fraction - it * fraction))
                },
                onComplete = {
                    animating = false
                    setDrawerExpanded(expand)
                }
            ))
        }
    }

    /**
     * Does nothing if the state does not change, so the log events and the collapse callback fire
     * once per real transition.
     */
    private fun setDrawerExpanded(value: Boolean) {
        if (expanded != value) {
            expanded = value
            if (value) {
                Logger.logEvent("settings_drawer.expanded")
                overlay.show()
            } else {
                Logger.logEvent("settings_drawer.collapsed")
                overlay.hide()
                tooltipLayout.hide()
                scrim.hide()
                onCollapsed?.invoke()
                onCollapsed = null
            }
        }
    }

    fun updateLayout() {
        // The layout config depends on the view's height in dp, excluding the top inset.
        val config = SettingsDrawerUtil.configForHeight(LayoutView.toDp(height.toFloat()) - Util.topInset)
        val positions = SettingsDrawerUtil.positionsCollapsed()

        tileContainer.apply {
            layout {
                removeAllSubviews()
                // With sections allowed, each section gets a header tile followed by its item
                // tiles, placed within that section. Without sections, all items form one flat
                // indexed grid. Both use the item's collapsed position from positions.
                tiles = if (config.allowSections) {
                    SequenceSettings.selectorSections.flatMap { section ->
                        listOf(addHeaderTile(section, config.largeTiles)) +
                            section.items.mapIndexed { index, item ->
                                addSettingTile(
                                    item,
                                    positions[item.typeId],
                                    SettingsDrawerUtil.sectionTilePosition(section, index, config.largeTiles),
                                    config.largeTiles
                                )
                            }
                    }
                } else {
                    SequenceSettings.selectorSections.flatMap { it.items }
                        .mapIndexed { index, item ->
                            addSettingTile(
                                item,
                                positions[item.typeId],
                                SettingsDrawerUtil.tilePosition(index, config.largeTiles),
                                config.largeTiles
                            )
                        }
                }
            }
        }

        titleButton.text = Strings.startPractice()

        collapsedHeight = SettingsDrawerUtil.drawerHeight()
        expandedHeight = SettingsDrawerUtil.computeDrawerHeight(config)

        // Reapplies the current state with the new heights and tiles, and marks the image
        // background to be redrawn.
        setProgress(if (expanded) 1.0 else 0.0)
        drawerBackground?.needsUpdate = true
    }

    // Draws the start screen's background image clipped to the drawer's rounded top
    inner class DrawerBackground : View(activity) {
        private var bitmap: Bitmap? = null
        private var canvas: Canvas? = null
        private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        private val srcXfermode = PorterDuffXfermode(PorterDuff.Mode.SRC)
        private val srcInXfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        /**
         * Stays true until the background image has been copied into the bitmap. Until then, the
         * flat fallback colour is drawn on every pass.
         */
        var needsUpdate = true

        init {
            // A software layer gives the view its own buffer, so SRC_IN composites only against
            // the rounded shape drawn just before it.
            setLayerType(LAYER_TYPE_SOFTWARE, null)
        }

        override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
            super.onSizeChanged(w, h, oldw, oldh)
            if (w != oldw || h != oldh) {
                // The bitmap matches the view size and is reallocated on every change, and its
                // canvas is recreated with it.
                bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).also {
                    this.canvas = Canvas(it)
                }
                needsUpdate = true
            }
        }

        override fun onDraw(canvas: Canvas) {
            val bitmapCanvas = this.canvas
            val bitmap = bitmap
            if (bitmapCanvas != null && bitmap != null) {
                if (needsUpdate) {
                    bitmapCanvas.drawColor(Color.transparent.toAndroidColor(), PorterDuff.Mode.CLEAR)
                    if (StartViewController.createView().root.findViewById<ImageView>(R.id.backgroundImage)?.drawable != null) {
                        StartViewController.createView().root.findViewById<ImageView>(R.id.backgroundImage)?.drawable?.draw(bitmapCanvas)
                        needsUpdate = false
                    } else {
                        bitmapCanvas.drawColor(Color.drawerBackground.toAndroidColor(), PorterDuff.Mode.SRC)
                    }
                }

                // The rectangle is shifted up by this view's offset, so it lines up with the
                // parent. Its bottom reaches 40dp past the parent's height, which pushes the
                // bottom corners out of sight and leaves only the top corners rounded.
                val rect = Rect(0, -y.toInt(), width, (parent as ViewGroup).height + LayoutView.toPixels(40) - y.toInt())

                // First the rounded shape is drawn with SRC. Then the bitmap is drawn with SRC_IN,
                // so it shows only where that shape already covers.
                paint.xfermode = srcXfermode
                canvas.drawRoundRect(RectF(rect), LayoutView.toPixels(40).toFloat(), LayoutView.toPixels(40).toFloat(), paint)

                paint.xfermode = srcInXfermode
                canvas.drawBitmap(bitmap, 0f, 0f, paint)
            } else {
                super.onDraw(canvas)
            }
        }
    }
}
