/*
 * Builds the history screen: a title with a two-option toggle pill at its top right, then a
 * content area with an optional subtitle and a table of tappable rows. Row data comes from
 * HistoryPage.getItems through getContents, and each row is built by the shared practiceRow helper
 * in the companion. HistoryPage is the shared state: the pill reads and writes its favorites flag,
 * and taps hand the chosen item back to it. The layout is built once at construction, and refresh
 * then re-reads the title, rows, pill labels and empty message from HistoryPage.
 */
package com.evradex.client.views.start

import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import com.evradex.Color
import com.evradex.FontWeight
import com.evradex.TextAlign
import com.evradex.client.AbstractView
import com.evradex.client.Strings
import com.evradex.client.View
import com.evradex.client.api.HistoryItem
import com.evradex.client.controllers.start.HistoryPage
import com.evradex.client.badgeIcon
import com.evradex.client.layout.LayoutView
import com.evradex.client.layout.VerticalGravity
import com.evradex.client.layout._RelativeLayout
import com.evradex.client.layout.add
import com.evradex.client.layout.alignBottom
import com.evradex.client.layout.alignParentRight
import com.evradex.client.layout.alignParentTop
import com.evradex.client.layout.alignTop
import com.evradex.client.layout.centerInParent
import com.evradex.client.layout.createRelativeLayout
import com.evradex.client.layout.horizontalLayout
import com.evradex.client.layout.label
import com.evradex.client.layout.relativeLayout
import com.evradex.client.layout.matchParentWidth
import com.evradex.client.layout.setFrameLayoutGravity
import com.evradex.client.layout.setLayoutWeight
import com.evradex.client.layout.verticalLayout
import com.evradex.client.resources.Images
import com.evradex.client.singleton.App
import com.evradex.client.singleton.HistoryUtil
import com.evradex.client.singleton.activity
import com.evradex.client.widget.CustomRow
import com.evradex.client.widget.Label
import com.evradex.client.widget.TableContents
import com.evradex.client.widget.TableRowInit
import com.evradex.client.widget.TableView
import com.evradex.client.widget.TogglePill
import com.evradex.client.widget.createRoundedDrawable
import com.evradex.client.widget.hide
import com.evradex.client.widget.setImage
import com.evradex.client.widget.show
import com.evradex.client.widget.tilePadding

class HistoryPageView : AbstractView(), View {
    private lateinit var titleLabel: Label
    private lateinit var table: TableView
    private lateinit var togglePill: TogglePill
    private lateinit var subtitleLabel: Label

    /**
     * Building the layout during construction assigns all four lateinit fields above, which
     * refresh and the pill callbacks depend on.
     */
    override val root: _RelativeLayout = createRelativeLayout { buildRootLayout(this) }

    /**
     * Maps each item to one row in the same order. The secondary text is the item's name from
     * HistoryUtil, the icon comes from addItemIcon, and a tap opens that item. An empty item list
     * gives a table with no rows.
     */
    private fun getContents(): TableContents {
        val items = HistoryPage.getItems()

        return TableContents(items.map { item ->
            practiceRow(item.primaryText, with(HistoryUtil) { item.name() }, { addItemIcon(item, this) }) {
                openHistoryItem(item)
            }
        })
    }

    /**
     * The subtitle is shown only when HistoryPage has an empty message; when getEmptyMessage
     * returns null it is hidden.
     */
    fun refresh() {
        titleLabel.text = HistoryPage.title
        table.refreshContents()
        togglePill.updateLabels()
        HistoryPage.getEmptyMessage()?.let { subtitleLabel.text = it; subtitleLabel.show() } ?: subtitleLabel.hide()
    }

    private fun buildRootLayout(parent: LayoutView<out ViewGroup>) {
        titleLabel = parent.addLabel()
        // This container spans exactly the title's height, because it is aligned to the title's
        // top and bottom, and sits at the right edge inset by tilePadding. The pill is centered
        // inside it, so it lines up vertically with the title.
        parent.relativeLayout {
            alignTop(titleLabel)
            alignBottom(titleLabel)
            alignParentRight(tilePadding)
            // The pill receives function references rather than values, so its labels and on-state
            // are read from HistoryPage when it asks for them.
            togglePill = add(TogglePill(::getFirstPillText, ::getSecondPillText, ::isPillOn, ::setPillOn)) {
                centerInParent()
            }
        }
        parent.startPageContent(true) { buildPageContent(this) }
    }

    private fun buildPageContent(parent: LayoutView<out ViewGroup>) {
        subtitleLabel = parent.label(null, 14, FontWeight.REGULAR, Color.white, TextAlign.LEFT, true) { matchParentWidth() }

        // The table is handed getContents itself rather than a built list.
        table = parent.add(TableView(::getContents, null)) { matchParentWidth() }
    }

    /**
     * Adds at most one badge, and the app-type check comes first. An item from another app type
     * gets that type's badge even if it is a favorite. An item from the current app type gets the
     * favorite badge only when favorite() is true, and gets no icon otherwise.
     */
    private fun addItemIcon(item: HistoryItem, parent: LayoutView<out ViewGroup>) {
        if (item.appType != App.appType) {
            val image = item.appType.badgeIcon()
            parent.add(ImageView(activity)) {
                view.setImage(image)
                setSize(image.width, image.height)
                alignParentTop()
            }
        } else if (with(HistoryUtil) { item.favorite() }) {
            val image = Images.favoriteBadge
            parent.add(ImageView(activity)) {
                view.setImage(image)
                setSize(image.width, image.height)
                alignParentTop()
            }
        }
    }

    private fun getFirstPillText() = Strings.practices

    private fun getSecondPillText() = Strings.favorites()

    private fun isPillOn() = HistoryPage.isShowingFavorites

    private fun setPillOn(value: Boolean) {
        HistoryPage.setShowingFavorites(value)
    }

    private fun openHistoryItem(item: HistoryItem) {
        HistoryPage.openItem(item)
    }

    companion object {
        /**
         * Public so other screens can build rows with the same look. The value 90 is passed to
         * customRow as the row's size.
         */
        fun practiceRow(
            primaryText: String,
            secondaryText: String?,
            iconInit: LayoutView<out ViewGroup>.() -> Unit,
            onCellTap: () -> Unit
        ): TableRowInit =
            CustomRow.customRow(90) {
                buildPracticeRow(
                    primaryText,
                    secondaryText,
                    iconInit,
                    onCellTap,
                    this
                )
            }

        private fun buildPracticeRow(
            primaryText: String,
            secondaryText: String?,
            iconInit: LayoutView<out ViewGroup>.() -> Unit,
            onCellTap: () -> Unit,
            customRow: LayoutView<out ViewGroup>
        ) {
            // The text column has weight 1, so it takes all the width the right-hand icon
            // container leaves. The row background is a rounded shape with radius 10 in white at
            // 15% alpha.
            customRow.horizontalLayout(VerticalGravity.CENTER_VERTICAL) {
                setAllMargins(6)
                matchParentWidth()
                setFrameLayoutGravity(Gravity.CENTER_VERTICAL)
                view.background = createRoundedDrawable(10.0f, Color.whiteWithAlpha(0.15))
                verticalLayout {
                    setLayoutWeight(1.0f)
                    setLeftMargin(20)
                    label(primaryText, 14, FontWeight.SEMIBOLD, Color.white)
                    // When secondaryText is null the row holds only the primary label.
                    secondaryText?.let { label(it, 14, FontWeight.MEDIUM, Color.white) { setTopMargin(3) } }
                }
                // iconInit fills this container, so a caller that adds nothing leaves it empty.
                relativeLayout { setRightMargin(20); iconInit(this) }
                onClick { onCellTap() }
            }
        }
    }
}
