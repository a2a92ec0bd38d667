/*
 * Lists offline practices, with downloads still in progress followed by practices ready to play,
 * each shown as a rounded row with an optional delete button. The table gets its rows through
 * getContents, which asks OfflinePracticesPage for both lists. refresh() re-reads the title, asks
 * the table to refresh, and shows an empty message only when neither list has entries. practiceRow
 * builds one row and is shared by both kinds of entry, which differ only in the callbacks passed
 * to it.
 */
package com.evradex.client.views.start

import com.evradex.Color
import com.evradex.FontWeight
import com.evradex.TextAlign
import com.evradex.client.AbstractView
import com.evradex.client.Strings
import com.evradex.client.View
import com.evradex.client.controllers.start.OfflinePracticesPage
import com.evradex.client.layout.VerticalGravity
import com.evradex.client.layout.alignBottom
import com.evradex.client.layout.alignParentBottom
import com.evradex.client.layout.top
import com.evradex.client.layout.alignParentRight
import com.evradex.client.layout.alignTop
import com.evradex.client.layout.createRelativeLayout
import com.evradex.client.layout.horizontalLayout
import com.evradex.client.layout.imageButton
import com.evradex.client.layout.label
import com.evradex.client.layout.relativeLayout
import com.evradex.client.layout.roundedTextButton
import com.evradex.client.layout.fillParent
import com.evradex.client.layout.setLayoutWeight
import com.evradex.client.layout.tableView
import com.evradex.client.layout.verticalLayout
import com.evradex.client.resources.Images
import com.evradex.client.widget.CustomRow
import com.evradex.client.widget.Label
import com.evradex.client.widget.TableContents
import com.evradex.client.widget.TableRowInit
import com.evradex.client.widget.TableView
import com.evradex.client.widget.TextButton
import com.evradex.client.widget.hide
import com.evradex.client.widget.createRoundedDrawable
import com.evradex.client.widget.setImage
import com.evradex.client.widget.show
import com.evradex.client.widget.smallPadding
import com.evradex.client.widget.tileHeight

class OfflinePracticesPageView : AbstractView(), View {
    private lateinit var titleLabel: Label
    private lateinit var table: TableView
    private lateinit var emptyMessage: Label
    private lateinit var actionButton: TextButton

    override val root = createRelativeLayout {
        titleLabel = addLabel()

        relativeLayout {
            // Aligned to the title's top and bottom at the right edge, so this container spans the
            // title's height beside it.
            alignTop(titleLabel)
            alignBottom(titleLabel)
            alignParentRight(smallPadding)
        }

        startPageContent(true) {
            emptyMessage = label(textAlign = TextAlign.LEFT) {
                resetDimensions()
            }

            // getContents is passed as a function reference, so the rows are built from the page
            // state each time the table calls it rather than fixed here.
            table = tableView(::getContents, null) {
                setBottomMargin(tileHeight)
                fillParent()
            }

            actionButton = roundedTextButton(horizontalPadding = smallPadding, onClick = { OfflinePracticesPage.openDownloads() }) {
                alignParentBottom(10)
            }
        }
    }

    fun refresh() {
        titleLabel.text = OfflinePracticesPage.title
        table.refreshContents()
        // The message appears only when both lists are empty, so a single pending download is
        // enough to hide it.
        if (OfflinePracticesPage.getAvailablePractices().isEmpty() && OfflinePracticesPage.getDownloadsInProgress().isEmpty()) {
            emptyMessage.show()
        } else {
            emptyMessage.hide()
        }
        emptyMessage.text = Strings.emptyMessageText
        actionButton.setText(Strings.actionButtonText)
    }

    private fun getContents(): TableContents {
        // In-progress downloads come first, so with 2 downloads and 3 available practices the
        // table holds 5 rows with the two downloads on top. Download rows get no click handler, so
        // they cannot start a practice, and their delete action calls showDownloadInProgress
        // rather than showDeleteConfirmation.
        return TableContents(
            rows = OfflinePracticesPage.getDownloadsInProgress().map { downloadedPractice ->
                practiceRow(
                    primaryText = downloadedPractice.primaryText,
                    secondaryText = OfflinePracticesPage.getDownloadProgressText(downloadedPractice),
                    deleteFn = { OfflinePracticesPage.showDownloadInProgress(downloadedPractice) },
                )
            } + OfflinePracticesPage.getAvailablePractices().map { practice ->
                practiceRow(
                    primaryText = practice.primaryText,
                    secondaryText = practice.secondaryText,
                    clickFn = { OfflinePracticesPage.startPractice(practice) },
                    deleteFn = { OfflinePracticesPage.showDeleteConfirmation(practice) },
                )
            },
        )
    }

    companion object {
        fun practiceRow(
            primaryText: String,
            secondaryText: String?,
            clickFn: (() -> Unit)? = null,
            deleteFn: (() -> Unit)? = null,
        ): TableRowInit = CustomRow.customRow(90) {
            horizontalLayout(VerticalGravity.CENTER_VERTICAL) {
                setAllMargins(6)
                resetDimensions()
                top(16)
                view.background = createRoundedDrawable(10f, Color.whiteWithAlpha(0.15))

                verticalLayout {
                    // Weight 1 lets the text column take the width left over after the delete
                    // button, which keeps the button at the row's right end.
                    setLayoutWeight(1f)
                    setLeftMargin(20)

                    label(primaryText, 14, FontWeight.SEMIBOLD, Color.white, fitsBounds = false)

                    // Rows without secondary text show a single label and no 3-unit gap.
                    if (secondaryText != null) {
                        label(secondaryText, 14, FontWeight.MEDIUM, Color.white, fitsBounds = false) {
                            setTopMargin(3)
                        }
                    }
                }

                // The row responds to taps only when clickFn is given, which on this page means
                // available practices.
                if (clickFn != null) {
                    onClick { clickFn() }
                }

                if (deleteFn != null) {
                    relativeLayout {
                        setRightMargin(20)
                        val image = Images.deleteIcon
                        imageButton {
                            // The button takes the delete icon's own width and height, so the
                            // image is shown at its native size.
                            setSize(image.width, image.height)
                            onClick(deleteFn)
                            view.setImage(image)
                        }
                    }
                }
            }
        }
    }
}
