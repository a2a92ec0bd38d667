/*
 * Builds a mix editing screen as one relative layout and fills it from a MixViewController. The
 * layout has an optional onboarding top bar, a title, a horizontally scrolling row of preset
 * tiles, a white sheet with vertically scrolling mix rows and a done button, and a loading view.
 * buildRoot runs once, while the root property is initialised, and stores the preset container,
 * its scroll view and the mix rows in lateinit fields. refresh then rebuilds the preset tiles from
 * scratch and updates each mix row in place. Taps call the controller (selectPreset, finishMix,
 * onBackPressed), and the screen changes only when refresh runs again.
 */
package com.evradex.client.views

import android.view.Gravity
import android.widget.ImageView
import com.evradex.Color
import com.evradex.Direction
import com.evradex.FontWeight
import com.evradex.TextAlign
import com.evradex.client.AbstractView
import com.evradex.client.Strings
import com.evradex.client.Util
import com.evradex.client.View
import com.evradex.client.controllers.MixViewController
import com.evradex.client.layout.LayoutView
import com.evradex.client.layout.setFrameLayoutGravity
import com.evradex.client.layout.setLayoutWeight
import com.evradex.client.layout.fillParent
import com.evradex.client.layout._HorizontalScrollView
import com.evradex.client.layout._LinearLayout
import com.evradex.client.layout._RelativeLayout
import com.evradex.client.layout._ScrollView
import com.evradex.client.layout.alignParentBottom
import com.evradex.client.layout.alignParentCenterVertical
import com.evradex.client.layout.alignParentTop
import com.evradex.client.layout.below
import com.evradex.client.layout.centerInParent
import com.evradex.client.layout.initRelativeLayout
import com.evradex.client.layout.addLoadingProgressView
import com.evradex.client.layout.horizontalLayoutBlock
import com.evradex.client.layout.verticalLayoutBlock
import com.evradex.client.layout.labelBlock
import com.evradex.client.layout.textButtonBlock
import com.evradex.client.layout.roundedTextButtonBlock
import com.evradex.client.layout.createRelativeLayout
import com.evradex.client.layout.relativeLayout
import com.evradex.client.resources.Images
import com.evradex.client.singleton.activity
import com.evradex.client.widget.ImageButton
import com.evradex.client.widget.Label
import com.evradex.client.widget.MaskGradientView
import com.evradex.client.widget.MixViewRow
import com.evradex.client.widget.TextButton
import com.evradex.client.widget.createCornerRadiiDrawable
import com.evradex.client.widget.createRoundedDrawable
import com.evradex.client.widget.createMixViewRow
import com.evradex.client.widget.setImage
import com.evradex.client.widget.tileHeight
import com.evradex.client.widget.tilePadding

/**
 * The controller is the only source of data and the only target of user actions; the view keeps no
 * copy of the presets or groups.
 */
class MixView(private val controller: MixViewController) : AbstractView(), View {
    /**
     * Property initialisers run in declaration order, so buildRoot runs during construction and
     * fills the lateinit fields below; selectedPresetView's own null initialiser runs afterwards,
     * which is harmless only because buildRoot never sets it.
     */
    override val root: _RelativeLayout = createRelativeLayout { buildRoot() }

    /**
     * Holds the view returned by addLoadingProgressView; it is added as the root's last child, so
     * it is drawn above the screen content.
     */
    private lateinit var loadingView: android.view.View
    /**
     * Horizontal container inside scrollView; populatePresets clears and refills it with one tile
     * per preset.
     */
    private lateinit var presetsLayout: _LinearLayout
    private lateinit var scrollView: _HorizontalScrollView
    /**
     * Built once from controller.mixGroups in buildRoot; refresh only calls update on these rows,
     * so groups added or removed later never get rows.
     */
    private lateinit var mixRows: List<MixViewRow>
    /**
     * Reset on each rebuild and set when a preset is selected, so with none selected there is
     * nothing to scroll to.
     */
    private var selectedPresetView: android.view.View? = null

    /**
     * Rebuilds every preset tile from controller.mixPresets, remembers the selected one, and
     * scrolls it to the centre; if several presets report selected, the last one wins the scroll.
     */
    private fun populatePresets() {
        // Without clearing, each refresh would append a second copy of every tile.
        presetsLayout.removeAllViews()
        // Dropping the previous pass's view keeps the scroll below from aiming at a detached tile.
        selectedPresetView = null

        // An empty preset list leaves the row empty and nothing to scroll to.
        controller.mixPresets.forEachIndexed { index, preset ->
            val selected = controller.isPresetSelected(preset)
            // The outer wrapper is the child of presetsLayout and the click target, and its x is
            // what the centring maths reads.
            _RelativeLayout().apply {
                LayoutView.assignUniqueId(this)
                presetsLayout.addView(this)

                val layoutView = LayoutView(this)
                if (selected) {
                    selectedPresetView = layoutView.view
                }

                _RelativeLayout().apply {
                    LayoutView.assignUniqueId(this)
                    layoutView.view.addView(this)

                    LayoutView(this).run {
                        // Width comes from presetWidth and height from presetHeight, so on a
                        // compact screen a tile is 110 wide by 70 pixels tall, otherwise 120 by
                        // 90.
                        setWidth(MixViewConstants.presetWidth)
                        setHeightPx(MixViewConstants.presetHeight)
                        // Tiles are 8 apart, and the last one gets 8 + 40 = 48, so with five
                        // presets index 4 gets 48 and the others 8; the extra space lets the last
                        // tile scroll clear of the right-edge fade.
                        setRightMargin(
                            MixViewConstants.presetMargin + if (index == controller.mixPresets.size - 1) {
                                40
                            } else {
                                0
                            }
                        )
                        // Corner radius 8; the selected tile is near-opaque white, the others a
                        // faint black tint.
                        view.background = createRoundedDrawable(
                            8.0f,
                            if (selected) {
                                Color.whiteWithAlpha(0.9)
                            } else {
                                Color.blackWithAlpha(0.15)
                            }
                        )
                        // Label colour is chosen opposite to the tile fill: dark on the selected
                        // tile, white on the others.
                        Label(
                            fontWeight = FontWeight.LIGHT,
                            fontSize = 14,
                            textColor = if (selected) {
                                Color.selectedText()
                            } else {
                                Color.white
                            }
                        ).apply {
                            LayoutView.assignUniqueId(this)
                            view.addView(this)

                            LayoutView(this).run {
                                // multiline lets a long preset label wrap inside the tile rather
                                // than stay on one line.
                                viewApply(
                                    labelBlock(
                                        text = preset.label,
                                        textAlign = TextAlign.CENTER,
                                        multiline = true
                                    )
                                )
                                alignParentCenterVertical()
                                setHorizontalConstant(5)
                            }
                        }
                    }
                }

                // The tap only informs the controller; highlighting changes when refresh rebuilds
                // the tiles.
                layoutView.view.setOnClickListener { controller.selectPreset(preset) }
            }
        }

        // Center the selected preset in the horizontal scroll view.
        selectedPresetView?.let { presetView ->
            scrollView.post {
                // post defers this until layout has given the tiles and scroll view real sizes.
                // presetView.x is measured inside presetsLayout, which sits tilePadding in from
                // the scroll view's left, hence that term. Example: x 256, padding 16 px, tile
                // width 120, scroll width 400 gives 256 + 16 + 60 - 200 = 132. Near the start the
                // result goes negative and the scroll view clamps it to 0.
                scrollView.smoothScrollTo(
                    presetView.x.toInt() + LayoutView.toPixels(tilePadding) + presetView.width / 2 -
                        scrollView.width / 2,
                    0
                )
            }
        }
    }

    /**
     * Builds the whole hierarchy on the root's LayoutView and records presetsLayout, scrollView,
     * mixRows and loadingView. Controller values read here (onboarding state, title, groups) are
     * captured once.
     */
    private fun LayoutView<_RelativeLayout>.buildRoot() {
        initRelativeLayout()

        // Used both as the next button's top margin and as the gap between the top bar and the
        // content below it.
        val topBarMargin = 10

        // The bar exists only with onboarding; its reference is kept so the content can be placed
        // below it.
        val topBarView: _LinearLayout? = if (controller.hasOnboarding()) {
            _LinearLayout().apply {
                LayoutView.assignUniqueId(this)
                view.addView(this)

                LayoutView(this).run {
                    viewApply(horizontalLayoutBlock())
                    alignParentTop(30, true)
                    fillParent()

                    Images.backButton.let { image ->
                        ImageButton().run {
                            LayoutView.assignUniqueId(this)
                            view.addView(this)

                            LayoutView(this).run {
                                setSize(image.width, image.height)
                                view.setOnClickListener { controller.onBackPressed() }
                                view.setImage(image)
                                setLeftMargin(tilePadding)
                            }
                        }
                    }

                    _RelativeLayout().run {
                        LayoutView.assignUniqueId(this)
                        view.addView(this)

                        LayoutView(this).run {
                            // Weight 1 makes this middle section take the width left between the
                            // back and next buttons, so the dots centre in that space.
                            setLayoutWeight(1f)
                            setTopMargin(15)

                            _LinearLayout().run {
                                LayoutView.assignUniqueId(this)
                                view.addView(this)

                                LayoutView(this).run {
                                    viewApply(horizontalLayoutBlock())

                                    centerInParent()

                                    // When hasOnboarding is true, numOnboardingScreens and
                                    // onboardingScreenIndex must be non-null, or the !! throws a
                                    // NullPointerException. A count of 0 draws no dots.
                                    repeat(controller.numOnboardingScreens!!) { index ->
                                        val image = when (index) {
                                            // With 4 screens and index 1, the second dot uses the
                                            // selected image; an index outside 0 until the count
                                            // selects no dot.
                                            controller.onboardingScreenIndex!! -> Images.onboardingDotSelected
                                            else -> Images.onboardingDot
                                        }
                                        val width = image.width
                                        val height = image.height
                                        ImageView(activity).run {
                                            LayoutView.assignUniqueId(this)
                                            view.addView(this)

                                            LayoutView(this).run {
                                                view.setImage(image)
                                                setSize(width, height)
                                                setLeftMargin(3)
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // The onboarding next button calls finishMix, the same action as the done
                    // button lower down.
                    TextButton(16, FontWeight.MEDIUM, Color.black, false).run {
                        LayoutView.assignUniqueId(this)
                        view.addView(this)

                        LayoutView(this).run {
                            view.setOnClickListener { controller.finishMix() }
                            viewApply(textButtonBlock(Strings.onboardingNext))
                            setRightMargin(tilePadding)
                            setTopMargin(topBarMargin)
                        }
                    }
                }
            }
        } else {
            null
        }

        _LinearLayout().let { contentLayout ->
            LayoutView.assignUniqueId(contentLayout)
            view.addView(contentLayout)

            LayoutView(contentLayout).run {
                viewApply(verticalLayoutBlock())
                setHorizontalConstant(tilePadding)

                // Placed 10 below the top bar when it exists; otherwise pinned to the top with 0
                // on compact screens and 15 elsewhere.
                if (topBarView != null) {
                    below(topBarView, topBarMargin)
                } else {
                    alignParentTop(if (Util.isCompactScreen()) 0 else 15, true)
                }

                Label(
                    fontSize = if (Util.isCompactScreen()) 18 else 22,
                    fontWeight = FontWeight.MEDIUM,
                    textColor = Color.foreground()
                ).run {
                    LayoutView.assignUniqueId(this)
                    view.addView(this)

                    LayoutView(this).run {
                        viewApply(
                            labelBlock(controller.selectorItem.label, TextAlign.CENTER, multiline = false)
                        )
                        fillParent()
                    }
                }

                // Mask over the preset row: fully white to 85% of the width, then fading to
                // transparent, so tiles fade out at the right edge.
                val presetsGradient = MaskGradientView(
                    colors = listOf(Color.white, Color.white, Color.transparent),
                    direction = Direction.RIGHT,
                    locations = listOf(0f, 0.85f, 1f)
                )
                presetsGradient.run {
                    LayoutView.assignUniqueId(this)
                    // The label targets the root, making the gradient a sibling of contentLayout;
                    // RelativeLayout rules such as below only resolve between siblings.
                    this@buildRoot.view.addView(this)

                    LayoutView(this).run {
                        // Gap under the title: 5 on compact screens, 20 otherwise.
                        below(contentLayout, if (Util.isCompactScreen()) 5 else 20)

                        _HorizontalScrollView().run {
                            LayoutView.assignUniqueId(this)
                            view.addView(this)

                            LayoutView(this).run {
                                viewApply { isHorizontalScrollBarEnabled = false }

                                _LinearLayout().run {
                                    LayoutView.assignUniqueId(this)
                                    view.addView(this)

                                    LayoutView(this).run {
                                        viewApply(horizontalLayoutBlock())
                                        setFrameLayoutGravity(Gravity.START)
                                        fillParent()
                                        setLeftMargin(tilePadding)
                                        // The container is captured here because populatePresets
                                        // adds tiles to it later.
                                        presetsLayout = view
                                    }
                                }
                                // Captured for the centring scroll in populatePresets.
                                scrollView = view
                            }
                        }
                    }
                }

                // Bottom sheet, a root child placed below the preset row and stretched to the
                // root's bottom, filled white with corner radii 20, 20, 0, 0.
                _RelativeLayout().run {
                    LayoutView.assignUniqueId(this)
                    this@buildRoot.view.addView(this)

                    LayoutView(this).run {
                        // Gap under the preset row: 11 on compact screens, 25 otherwise.
                        below(presetsGradient, if (Util.isCompactScreen()) 11 else 25)
                        fillParent()
                        alignParentBottom()
                        view.background = createCornerRadiiDrawable(
                            20.0f,
                            20.0f,
                            0.0f,
                            0.0f,
                            Color.white
                        )

                        // Vertical mask that fades the mix rows out toward the sheet's bottom.
                        MaskGradientView(
                            colors = listOf(Color.white, Color.white, Color.transparent),
                            direction = Direction.BOTTOM,
                            locations = listOf(0f, 0.85f, 1f)
                        ).run {
                            LayoutView.assignUniqueId(this)
                            view.addView(this)

                            LayoutView(this).run {
                                alignParentTop(20)
                                // The done button is tileHeight tall and sits 33 above the bottom,
                                // so its top is tileHeight + 33 up, the same inset used here; the
                                // list ends where the button begins and they never overlap.
                                alignParentBottom(tileHeight + 33)
                                fillParent()

                                _ScrollView().run {
                                    LayoutView.assignUniqueId(this)
                                    view.addView(this)

                                    LayoutView(this).run {
                                        view.isVerticalScrollBarEnabled = false
                                        view.isHorizontalScrollBarEnabled = false
                                        resetDimensions()

                                        _RelativeLayout().run {
                                            LayoutView.assignUniqueId(this)
                                            view.addView(this)

                                            LayoutView(this).run {
                                                resetDimensions()

                                                _LinearLayout().run {
                                                    LayoutView.assignUniqueId(this)
                                                    view.addView(this)

                                                    LayoutView(this).run {
                                                        viewApply(verticalLayoutBlock())
                                                        fillParent()
                                                        alignParentTop()
                                                        // The extra 50 at the end lets the last mix row
                                                        // scroll up out of the fade.
                                                        setBottomMargin(50)
                                                        // One row per group, in controller order, each given
                                                        // the controller for its own actions.
                                                        mixRows =
                                                            controller.mixGroups.map { group ->
                                                                createMixViewRow(
                                                                    group = group,
                                                                    controller = controller
                                                                )
                                                            }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        // The done button shares finishMix with the onboarding next button.
                        TextButton(16, FontWeight.BOLD, Color.black, true).run {
                            LayoutView.assignUniqueId(this)
                            view.addView(this)

                            LayoutView(this).run {
                                view.setOnClickListener { controller.finishMix() }
                                viewApply(textButtonBlock(Strings.doneButton))
                                setHeightPx(tileHeight)
                                setHorizontalConstant(tilePadding)
                                viewApply(roundedTextButtonBlock(Color.gray()))
                                alignParentBottom(33)
                            }
                        }
                    }
                }
            }
        }
        // Added after every other child, so it layers above the whole screen.
        loadingView = addLoadingProgressView()
    }

    /**
     * The only caller of populatePresets, so preset tiles appear only after the first refresh;
     * nothing in this class calls refresh. Presets are rebuilt first, then each existing mix row
     * updates in place.
     */
    fun refresh() {
        populatePresets()
        mixRows.forEach { mixRowView -> mixRowView.update() }
    }
}
