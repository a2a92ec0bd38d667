/*
 * Builds the detail screen for one history entry: a back button, a centered title and date, a grid
 * of the entry's setting texts with its completion percentage, a table of action rows, and at most
 * one bottom button. All text and every click handler come from HistoryItemViewController through
 * property reads and method references. The table pulls its rows through getContents, so refresh
 * re-reads controller state and relabels the title and subtitle. A loading overlay sits over the
 * content and is toggled by showLoading and hideLoading.
 */
package com.evradex.client.views

import com.evradex.Color
import com.evradex.FontWeight
import com.evradex.TextAlign
import com.evradex.client.AbstractView
import com.evradex.client.Strings
import com.evradex.client.Util
import com.evradex.client.View
import com.evradex.client.api.HistoryItem
import com.evradex.client.displayName
import com.evradex.client.controllers.HistoryItemViewController
import com.evradex.client.layout.LayoutView
import com.evradex.client.layout.setLayoutWeight
import com.evradex.client.layout._LinearLayout
import com.evradex.client.layout._RelativeLayout
import com.evradex.client.layout.VerticalGravity
import com.evradex.client.layout.add
import com.evradex.client.layout.imageButton
import com.evradex.client.layout.addLoadingProgressView
import com.evradex.client.layout.alignParentTop
import com.evradex.client.layout.initRelativeLayout
import com.evradex.client.layout.createRelativeLayout
import com.evradex.client.layout.fillParent
import com.evradex.client.layout.relativeLayout
import com.evradex.client.layout.horizontalLayout
import com.evradex.client.layout.label
import com.evradex.client.layout.roundedTextButton
import com.evradex.client.layout.verticalLayout
import com.evradex.client.layout.alignParentBottom
import com.evradex.client.layout.asLayout
import com.evradex.client.layout.below
import com.evradex.client.manifest
import com.evradex.client.resources.Images
import com.evradex.client.singleton.HistoryUtil
import com.evradex.client.widget.Label
import com.evradex.client.widget.StructuredRow
import com.evradex.client.widget.TableContents
import com.evradex.client.widget.TableRowInit
import com.evradex.client.widget.TableView
import com.evradex.client.widget.hide
import com.evradex.client.widget.show
import com.evradex.client.widget.tileHeight
import com.evradex.client.widget.tilePadding
import com.evradex.client.widget.wideSeparator
import kotlin.math.roundToInt

class HistoryItemView(private val controller: HistoryItemViewController) : AbstractView(), View {

    /**
     * These are assigned inside the root property initializer, which runs during construction, so
     * they are set before refresh or the loading methods can be called.
     */
    private lateinit var table: TableView
    private lateinit var titleLabel: Label
    private lateinit var subtitleLabel: Label
    private lateinit var loadingView: android.view.View

    override val root: _RelativeLayout = createRelativeLayout {
        initRelativeLayout()

        // The back button is anchored to the top; the content column below refers to it through
        // below(back).
        val back = imageButton(Images.back, controller::onBackPressed) { alignParentTop(preferSafeArea = true) }

        verticalLayout {
            alignParentBottom(headerHeight)
            below(back)

            // The title and subtitle take their text once here; only refresh updates them
            // afterwards.
            titleLabel = label(
                text = controller.title,
                textSize = if (Util.isCompactScreen()) 18 else 20,
                textAlign = TextAlign.CENTER,
                color = Color.textPrimary
            ) {
                setHorizontalConstant(tilePadding)
                setTopMargin(titleMargin)
            }

            subtitleLabel = label(
                controller.dateText,
                textSize = if (Util.isCompactScreen()) 10 else 12,
                textAlign = TextAlign.CENTER,
                color = Color.textPrimary
            ) {
                setHorizontalConstant(tilePadding)
                setTopMargin(labelMargin)
            }

            // createItemLayout adds its label cells first and then runs this block, so these
            // layout settings apply to the finished grid.
            createItemLayout(controller.item) {
                fillParent()
                setTopMargin(detailMargin)
                setRightMargin(tilePadding * 2)
            }

            // getContents is passed as a function reference, so each refreshContents call rebuilds
            // the rows from current favorite, offline and permission state; weight 1 lets the
            // table take the height left over between the grid and the button.
            table = add(TableView(::getContents, null)) {
                setLayoutWeight(1f)
                fillParent()
                viewApply { setStackFromBottom(true) }
            }

            // At most one button is added: displayStart wins over hasPracticeUrl, and when both
            // are false there is none; the choice is made once at build time and refresh does not
            // revisit it.
            if (controller.item.displayStart) {
                roundedTextButton(
                    text = Strings.startPractice(),
                    horizontalPadding = tilePadding,
                    onClick = controller::openNewPractice,
                    textColor = Color.textPrimary,
                    backgroundColor = Color.buttonBackground,
                    height = tileHeight,
                    fontSize = 16,
                    weight = FontWeight.BOLD
                ) {
                    setTopMargin(labelMargin)
                }
            } else if (controller.hasPracticeUrl) {
                roundedTextButton(
                    text = Strings.openInApp(controller.item.appType.displayName()),
                    horizontalPadding = tilePadding,
                    onClick = controller::openPracticeUrl,
                    textColor = Color.textPrimary,
                    backgroundColor = Color.buttonBackground,
                    height = tileHeight,
                    fontSize = 16,
                    weight = FontWeight.BOLD
                ) {
                    setTopMargin(labelMargin)
                }
            }
        }

        // Added after the content so it draws on top of it; it is toggled by showLoading and
        // hideLoading.
        loadingView = addLoadingProgressView()
    }

    /**
     * Only the table rows and the two labels are updated; the settings grid and the bottom button
     * keep what was built at construction.
     */
    fun refresh() {
        table.refreshContents()
        titleLabel.text = controller.title
        subtitleLabel.text = controller.dateText
    }

    fun showLoading() {
        loadingView.show()
    }

    fun hideLoading() {
        loadingView.hide()
    }

    private fun getContents(): TableContents {
        // favorite() is an extension that is reachable only inside the HistoryUtil scope opened by
        // with. The favorited row omits horizontalPadding, so it uses createImageRow's default
        // while every other row passes 14.
        val favoriteRow: TableRowInit = if (with(HistoryUtil) { controller.item.favorite() }) {
            StructuredRow.createImageRow(
                image = Images.favoriteIcon,
                text = Strings.removeFromFavorites(),
                clickFn = controller::unfavorite
            )
        } else {
            StructuredRow.createImageRow(
                image = Images.favoriteIcon,
                text = Strings.addToFavorites(),
                horizontalPadding = 14,
                clickFn = controller::markFavorite
            )
        }
        // Rows appear in a fixed order (favorite, edit name, playlist, pose list, download, share,
        // remove), and each conditional row is given as null when its condition fails.
        return TableContents(
            listOf(
                favoriteRow,
                StructuredRow.createImageRow(
                    image = Images.editIcon,
                    text = Strings.editName(),
                    horizontalPadding = 14,
                    clickFn = controller::editName
                ),
                if (controller.item.displaySongs) StructuredRow.createImageRow(
                    image = Images.playlistIcon,
                    text = Strings.playlist(),
                    horizontalPadding = 14,
                    clickFn = controller::onPlaylistClicked
                ) else null,
                if (controller.isPoseListAllowed) {
                    StructuredRow.createImageRow(
                        image = Images.poseListIcon,
                        text = controller.headerText(),
                        horizontalPadding = 14,
                        clickFn = controller::onPoseListClicked
                    )
                } else {
                    null
                },
                if (controller.isFavoriteAllowed) {
                    // This row depends on isFavoriteAllowed; isOffline only picks the label, and
                    // both labels call downloadClicked.
                    val title = if (controller.isOffline) {
                        Strings.removeDownload()
                    } else {
                        Strings.download()
                    }
                    StructuredRow.createImageRow(
                        image = Images.downloadIcon,
                        text = title,
                        horizontalPadding = 14,
                        clickFn = controller::downloadClicked
                    )
                } else {
                    null
                },
                if (manifest.shareUrl != null) {
                    StructuredRow.createImageRow(
                        image = Images.shareIcon,
                        text = Strings.share(),
                        horizontalPadding = 14,
                        clickFn = controller::shareSequence
                    )
                } else {
                    null
                },
                StructuredRow.createImageRow(
                    image = Images.removeIcon,
                    text = Strings.removeFromHistory(),
                    horizontalPadding = 14,
                    clickFn = controller::confirmDelete
                )
            ),
            separator = wideSeparator
        )
    }

    companion object {
        const val labelMargin = 8
        private const val titleMargin = 20
        private const val detailMargin = 32

        private const val headerHeight = 22

        /**
         * A cell with weight 1 and width 0 takes an equal share of its row, so two cells split it
         * evenly; a left cell gets a 16 right margin as a gutter.
         */
        private fun _LinearLayout.createLabelCell(
            text: String,
            isLeftColumn: Boolean
        ): _LinearLayout = asLayout().horizontalLayout(VerticalGravity.CENTER_VERTICAL) {
            setLayoutWeight(1f)
            setWidth(0)
            if (isLeftColumn) {
                setRightMargin(16)
            }
            label(
                text = text,
                textSize = 14,
                weight = FontWeight.REGULAR,
                color = Color.textPrimary
            ) {
                // The left margin is set after the all-sides margin, so it overrides the 10 on
                // that side only; in the reverse order the left margin would be 10.
                setAllMargins(10)
                setLeftMargin(5)
            }
        }

        // Lays out the setting texts two per row; the completion percentage takes the next free cell.
        fun LayoutView<*>.createItemLayout(
            item: HistoryItem,
            init: LayoutView<_LinearLayout>.() -> Unit
        ): _LinearLayout = verticalLayout {
            // Index 0 is even, so the loop assigns a row before first reading it, and the odd-size
            // branch below only reads it when at least one text was placed.
            lateinit var currentRow: _LinearLayout
            // Even indexes open a new row and odd indexes fill its right cell. Example: three
            // texts give [t0, t1] and [t2, percent]; two texts give [t0, t1] and a new row holding
            // [percent]; no texts give a single row holding only the percentage.
            item.settingTexts.forEachIndexed { index, text ->
                if (index % 2 == 0) {
                    currentRow = horizontalLayout { fillParent() }
                }
                val isLeftColumn = index % 2 == 0
                currentRow.createLabelCell(text, isLeftColumn)
            }
            // With an even count the last row is already full, so the percentage starts a new row
            // as its left cell; with an odd count it fills the free right cell.
            val lastRow: _LinearLayout = if (item.settingTexts.size % 2 == 0) {
                horizontalLayout { fillParent() }
            } else {
                currentRow
            }
            // proportionCompleted is scaled to a whole percent, for example 0.456 becomes 45.6 and
            // rounds to 46; roundToInt throws if the value is NaN.
            lastRow.createLabelCell(
                text = Strings.percentCompleted((item.proportionCompleted * 100).roundToInt()),
                isLeftColumn = item.settingTexts.size % 2 == 0
            )
            init()
        }
    }
}
