/*
 * Builds a purchase screen from the controller's membership config: a header, a heading and title,
 * an optional row of app icons, a yearly and a monthly product card, and a column of buttons
 * stacked upward from a legal row at the bottom. Tapping a card stores its period in `period`,
 * redraws both cards' selection and calls updateLabels; the purchase button then buys the product
 * the controller finds for that period. The cards show a spinner until updateLabels gives them a
 * price. All view fields are filled while `root` is built, so showOverlay, hideOverlay and
 * updateLabels do nothing before that.
 */
package com.evradex.client.views

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import com.evradex.Color
import com.evradex.FontWeight
import com.evradex.TextAlign
import com.evradex.client.AbstractView
import com.evradex.client.Strings
import com.evradex.client.Util
import com.evradex.client.View as ClientView
import com.evradex.client.bullet
import com.evradex.client.api.AppType
import com.evradex.client.api.ProductPeriod
import com.evradex.client.controllers.PurchaseViewController
import com.evradex.client.layout.*
import com.evradex.client.resources.Images
import com.evradex.client.singleton.activity
import com.evradex.client.widget.*

class PurchaseView(
    private val controller: PurchaseViewController,
) : AbstractView(), ClientView {

    // Assigned last in the root builder; the null-safe calls in showOverlay and hideOverlay cover
    // the time before that.
    private var overlay: View? = null

    // Both cards' click listeners read these two fields, so each tap can set the selection on both
    // cards.
    private var yearlyToggle: ProductToggle? = null
    private var monthlyToggle: ProductToggle? = null

    // Stays null when the config has no single-app tiles, and the card row then anchors below the
    // title instead.
    private var appIconsLayout: View? = null

    // Declared above `root` so it is already set from the config when the root builder reads it to
    // pick the first selected card; after that only a card tap changes it.
    private var period: ProductPeriod = controller.membershipConfig.defaultProductPeriod

    // Must be initialized before `root`, because the root builder writes into it; it holds only
    // apps whose image was non-null at build time.
    private val appImageViews = mutableMapOf<AppType, ImageView>()

    override val root = createRelativeLayout {
        addImageView(Images.purchaseBackground)
        addHeader(onBackPressed = controller::onBackPressed)

        val heading = label(
            controller.membershipConfig.subtitle,
            textSize = if (Util.isCompactScreen()) 14 else 16,
            weight = FontWeight.REGULAR,
            color = Color.foregroundWithAlpha(0.8),
            textAlign = TextAlign.CENTER,
            multiline = true,
        ) {
            alignParentCenterHorizontal()
            setHorizontalMargin(tilePadding)
            alignParentTop(largeMargin + 44)
        }
        val title = label(
            controller.membershipConfig.title,
            textSize = if (Util.isCompactScreen()) 18 else 20,
            weight = FontWeight.REGULAR,
            color = Color.foreground(),
            textAlign = TextAlign.CENTER,
            multiline = true,
        ) {
            alignParentCenterHorizontal()
            setHorizontalMargin(tilePadding)
            below(heading, if (Util.isCompactScreen()) 10 else 22)
        }
        // The icon row is added only when tiles are configured; otherwise appIconsLayout stays
        // null.
        if (controller.membershipConfig.singleAppTiles.isNotEmpty()) {

            appIconsLayout = horizontalLayout {
                alignParentCenterHorizontal()
                setWidth(202)

                below(
                    title, if (Util.isCompactScreen()) 6 else 12
                )

                for (appType in controller.membershipConfig.singleAppTiles) {
                    val image = controller.imageFor(appType)
                    // Apps without an image get no cell, so the remaining icons share the row
                    // evenly.
                    if (image != null) {
                        relativeLayout {
                            // Each cell gets weight 1, so the fixed row width is split equally
                            // among the apps that have an image.
                            setLayoutWeight(1f)
                            appImageViews[appType] = imageView(image) {
                                setWidth(34)
                                alignParentCenterHorizontal()
                            }
                        }
                    }
                }
            }
        }
        // Pinned 8 from the bottom; every optional element below is placed above it, directly or
        // through the `bottom` chain.
        val legal = horizontalLayout {
            alignParentBottom(8)
            alignParentCenterHorizontal()

            textButton(
                Strings.termsLabel,
                textSize = 10,
                weight = FontWeight.MEDIUM,
                color = Color.foreground(),
                onClick = controller::openTerms,
            )
            label(
                bullet,
                textSize = 10,
                weight = FontWeight.REGULAR,
                color = Color.foreground(),
            ) {
                setHorizontalMargin(4)
            }
            textButton(
                Strings.privacyLabel,
                textSize = 10,
                weight = FontWeight.MEDIUM,
                color = Color.foreground(),
                onClick = controller::openPrivacyPolicy,
            )
        }

        // Each optional element stacks above the one placed before it
        var bottom: View = legal

        // When present, this label sits directly above the legal row and becomes the new anchor.
        controller.membershipConfig.extraTermsText?.let { code ->
            bottom = label(
                code,
                textSize = 10,
                weight = FontWeight.REGULAR,
                color = Color.foregroundWithAlpha(0.8),
                textAlign = TextAlign.CENTER,
                multiline = true,
            ) {
                alignParentCenterHorizontal()
                setHorizontalMargin(tilePadding)
                above(legal, 12)
            }
        }

        // The layout block runs inside textButton before the result is assigned, so above(bottom)
        // still refers to the previous anchor: the legal row, or the extra-terms label if it was
        // added.
        controller.affordabilityText?.let { text ->
            bottom = textButton(
                text,
                textSize = if (Util.isCompactScreen()) 14 else 16,
                weight = FontWeight.MEDIUM,
                color = Color.foreground(),
                onClick = controller::showAffordability,
            ) {
                alignParentCenterHorizontal()
                above(bottom, if (Util.isCompactScreen()) 10 else 16)
            }
        }

        // With no extra terms and no affordability text, this decline button sits right above the
        // legal row.
        controller.membershipConfig.declineButtonText?.let { text ->
            bottom = textButton(
                text,
                textSize = if (Util.isCompactScreen()) 14 else 16,
                weight = FontWeight.MEDIUM,
                color = Color.foreground(),
                onClick = controller::onBackPressed,
            ) {
                alignParentCenterHorizontal()
                above(bottom, if (Util.isCompactScreen()) 10 else 16)
            }
        }

        controller.membershipConfig.webPromoText?.let { buttonText ->
            bottom = roundedTextButton(
                buttonText,
                textColor = Color.accent(),
                backgroundColor = Color.foreground(),
                onClick = controller::openHelpLink,
            ) {
                alignParentCenterHorizontal()
                above(bottom, 12)
            }
        }

        // The purchase button is always added, above whichever optional element was placed last.
        roundedTextButton(
            controller.membershipConfig.purchaseButtonText,
            textColor = Color.foreground(),
            backgroundColor = Color.accent(),
            onClick = { purchase() },
        ) {
            alignParentCenterHorizontal()
            above(bottom, 12)
        }

        // Read once at build time; later changes are applied by the cards' click listeners, not by
        // this value.
        val yearlySelected: Boolean = period == ProductPeriod.YEARLY

        horizontalLayout {
            alignParentCenterHorizontal()
            // Anchors below the icon row when it exists, otherwise below the title.
            below(appIconsLayout ?: title, if (Util.isCompactScreen()) 13 else 24)
            val yearly = createToggle(true)
            yearly.setToggled(yearlySelected)
            yearlyToggle = yearly
            val monthly = createToggle(false)
            monthly.setToggled(!yearlySelected)
            monthlyToggle = monthly
        }
        overlay = addLoadingProgressView()
    }

    // Creates a card, adds it to the receiver's view group and sizes it. Its click listener
    // captures `yearly`, so a tap on the yearly card sets YEARLY, selects that card and deselects
    // the monthly one, then refreshes the labels.
    private fun LayoutView<*>.createToggle(yearly: Boolean): ProductToggle {
        val toggle = ProductToggle()
        LayoutView.initView(toggle)
        (view as ViewGroup).addView(toggle)
        LayoutView(toggle).apply {
            setSize(if (Util.isCompactScreen()) 135 else 162, 186)
            setHorizontalMargin(5)
            view.setOnClickListener {
                period = if (yearly) ProductPeriod.YEARLY else ProductPeriod.MONTHLY
                yearlyToggle?.setToggled(yearly)
                monthlyToggle?.setToggled(!yearly)

                updateLabels()
            }
        }
        return toggle
    }

    // Fills the cards from the controller's price maps, keyed by a (period, null) pair. The badge
    // comes from monthlyPrices and is set even when yearlyPrices is null. All other updates,
    // including revealing the prices, run only once yearlyPrices is available.
    fun updateLabels() {
        controller.monthlyPrices?.get(controller.yearlyPeriod to null)?.let { badge ->
            yearlyToggle?.setBadge(badge)
        }

        controller.yearlyPrices?.let { prices ->
            prices[controller.yearlyPeriod to null]?.let { yearlyPrice ->
                yearlyToggle?.setPrice(yearlyPrice)
            }
            prices[controller.monthlyPeriod to null]?.let { monthlyPrice ->
                monthlyToggle?.setPrice(monthlyPrice)
            }

            // Each card's period label and subtitle follow the controller's period for that card,
            // not the card's position.
            listOf(
                yearlyToggle to controller.yearlyPeriod,
                monthlyToggle to controller.monthlyPeriod,
            ).forEach { (toggle, togglePeriod) ->
                toggle?.setPeriodLabel(
                    when (togglePeriod) {
                        ProductPeriod.MONTHLY -> Strings.monthlyPeriodLabel
                        ProductPeriod.YEARLY -> Strings.yearlyPeriodLabel
                    }
                )
                toggle?.setSubtitle(
                    when (togglePeriod) {
                        ProductPeriod.MONTHLY -> Strings.monthlySubtitle
                        ProductPeriod.YEARLY -> Strings.yearlySubtitle
                    }
                )
            }

            // Assumes imageFor still returns an image for every app stored at build time; a null
            // here throws.
            appImageViews.forEach { (app, imageView) ->
                imageView.setImage(controller.imageFor(app)!!)
            }

            // Only the text is set here. The savings box's visibility is decided in setToggled
            // from the text the label holds when setToggled runs.
            yearlyToggle?.setSavings(controller.savingsText)
        }
    }

    // Buys the product for the period currently selected, which is the config default until a card
    // is tapped.
    private fun purchase() {
        controller.purchaseProduct(controller.findProduct(period).productId)
    }

    fun showOverlay() {
        overlay?.show()
    }

    fun hideOverlay() {
        overlay?.hide()
    }

    // A product card: a bordered background, a savings tag at the top, labels at fixed top offsets
    // and a centered spinner. The labels stay invisible and the spinner stays visible until
    // setPrice is called.
    private class ProductToggle : _RelativeLayout() {
        private lateinit var savingsLabel: Label
        private lateinit var periodLabel: Label
        private lateinit var subtitleLabel: Label
        private lateinit var priceLabel: Label
        private lateinit var badgeLabel: Label
        private lateinit var progressBar: View
        private lateinit var checkView: View
        private lateinit var savingsBox: _RelativeLayout

        init {
            layout {
                // The top margin of 11 is half the 22-high savings box, so the tag straddles the
                // card's top border.
                val check = View(activity)
                LayoutView.initView(check)
                (view as ViewGroup).addView(check)
                LayoutView(check).apply {
                    matchParentWidth()
                    fillHeight()
                    setTopMargin(11)
                    viewApply {
                        background = createRoundedDrawable(8, Color.border())
                    }
                }
                checkView = check

                // Starts invisible; only setToggled shows it.
                savingsBox = relativeLayout {
                    alignParentCenterHorizontal()
                    alignParentTop()
                    setSize(88, 22)
                    viewApply {
                        visibility = View.INVISIBLE
                        background = createRoundedDrawable(4, Color.accent())
                    }
                    savingsLabel = label(
                        textSize = 12,
                        weight = FontWeight.SEMIBOLD,
                        color = Color.foreground(),
                        textAlign = TextAlign.CENTER,
                    ) {
                        centerInParent()
                    }
                }
                // Hidden at first; setPrice is the only method that makes this and the labels
                // below visible.
                periodLabel = label(
                    textSize = 16,
                    weight = FontWeight.SEMIBOLD,
                    color = Color.foreground(),
                ) {
                    alignParentCenterHorizontal()
                    alignParentTop(37)
                    view.visibility = View.INVISIBLE
                }
                priceLabel = label(
                    textSize = 20,
                    weight = FontWeight.SEMIBOLD,
                    color = Color.foreground(),
                ) {
                    alignParentCenterHorizontal()
                    alignParentTop(81)
                    view.visibility = View.INVISIBLE
                }
                subtitleLabel = label(
                    textSize = 13,
                    weight = FontWeight.SEMIBOLD,
                    color = Color.foreground(),
                ) {
                    alignParentCenterHorizontal()
                    alignParentTop(108)
                    view.visibility = View.INVISIBLE
                }
                badgeLabel = label(
                    textSize = 13,
                    weight = FontWeight.MEDIUM,
                    color = Color.foreground(),
                ) {
                    alignParentCenterHorizontal()
                    alignParentTop(142)
                    view.visibility = View.INVISIBLE
                }
                // A small spinner centered in the card, shown until setPrice hides it.
                val bar = ProgressBar(activity, null, android.R.attr.progressBarStyleSmall)
                LayoutView.initView(bar)
                (view as ViewGroup).addView(bar)
                LayoutView(bar).centerInParent()
                progressBar = bar
            }
        }

        /**
         * Rebuilds the background on each call, passing 8 when selected and 0 otherwise as the
         * last argument, so the selected and unselected cards are drawn differently.
         */
        fun setToggled(selected: Boolean) {
            checkView.background = createRoundedDrawable(
                8,
                Color.border(),
                Color.accent(),
                if (selected) 8 else 0,
            )
            // The savings badge only shows on the selected toggle when it has text
            if (selected && !savingsLabel.text.isNullOrEmpty()) {
                savingsBox.show()
            } else {
                savingsBox.hide()
            }
        }

        fun setPeriodLabel(text: String?) {
            periodLabel.text = text
        }

        /**
         * Hides the spinner and reveals all four labels at once, so a card that never receives a
         * price keeps its spinner.
         */
        fun setPrice(priceStr: String) {
            progressBar.hide()
            priceLabel.text = priceStr
            periodLabel.show()
            priceLabel.show()
            subtitleLabel.show()
            badgeLabel.show()
        }

        /**
         * A null or empty value keeps the savings box hidden on the next setToggled.
         */
        fun setSavings(savingsStr: String?) {
            savingsLabel.text = savingsStr
        }

        fun setSubtitle(text: String?) {
            subtitleLabel.text = text
        }

        fun setBadge(priceStr: String?) {
            badgeLabel.text = priceStr
        }
    }
}
