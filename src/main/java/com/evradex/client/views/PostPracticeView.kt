/*
 * Builds the screen shown after a practice session. A right-aligned message sits near the top, and
 * a column at the bottom holds the sequence name, a divider, a table of optional action rows and a
 * back button, with a loading view added over them. Each control sends its clicks to the
 * PostPracticeViewController passed in. The layout is built once while root initializes, which
 * sets the lateinit fields, and the public methods then change those views.
 */
package com.evradex.client.views

import com.evradex.Color
import com.evradex.FontWeight
import com.evradex.TextAlign
import com.evradex.client.AbstractView
import com.evradex.client.Strings
import com.evradex.client.Util
import com.evradex.client.View
import com.evradex.client.controllers.PostPracticeViewController
import com.evradex.client.layout.labelBlock
import com.evradex.client.layout.LayoutView
import com.evradex.client.layout.setLayoutWeight
import com.evradex.client.layout.roundedTextButtonBlock
import com.evradex.client.layout.textButtonBlock
import com.evradex.client.layout.verticalLayoutBlock
import com.evradex.client.layout._LinearLayout
import com.evradex.client.layout._RelativeLayout
import com.evradex.client.layout.addLoadingProgressView
import com.evradex.client.layout.addTo
import com.evradex.client.layout.matchParentWidth
import com.evradex.client.layout.layout
import com.evradex.client.layout.alignParentBottom
import com.evradex.client.layout.alignParentTop
import com.evradex.client.layout.createRelativeLayout
import com.evradex.client.manifest
import com.evradex.client.resources.Images
import com.evradex.client.singleton.Network
import com.evradex.client.widget.Label
import com.evradex.client.widget.StructuredRow
import com.evradex.client.widget.TableContents
import com.evradex.client.widget.TableView
import com.evradex.client.widget.TextButton
import com.evradex.client.widget.hide
import com.evradex.client.widget.setBgColor
import com.evradex.client.widget.show
import com.evradex.client.widget.tileHeight
import com.evradex.client.widget.tilePadding
import com.evradex.client.widget.wideSeparator

class PostPracticeView(private val controller: PostPracticeViewController) : AbstractView(), View {
    /**
     * buildLayout runs here during construction, so the lateinit views are set before any caller
     * can reach the public methods.
     */
    override val root: _RelativeLayout = createRelativeLayout { this@PostPracticeView.buildLayout(this) }

    /**
     * This is a getter, not a stored value, so every read builds a new TableContents from the
     * current manifest, network and controller state. Rows keep this fixed order, and
     * listOfNotNull drops each row whose condition fails, so if every condition fails the table is
     * empty. For example, when the device is offline and membership text is the only condition
     * met, the list is empty, because the membership row also needs a connection.
     */
    private val contents: TableContents
        get() = TableContents(
            listOfNotNull(
                manifest.membershipButtonText?.takeUnless { Network.isOffline() }?.let { buttonLabel ->
                    StructuredRow.createImageRow(
                        image = Images.membershipIcon,
                        text = buttonLabel,
                        textColor = Color.primaryText(),
                        clickFn = controller::membershipClicked,
                    )
                },
                manifest.practiceFeedbackMessage?.let {
                    // This row appears only when practiceFeedbackMessage is non-null, but it shows
                    // the fixed feedback label rather than the message.
                    StructuredRow.createImageRow(
                        image = Images.feedbackIcon,
                        text = Strings.feedbackLabel(),
                        textColor = Color.primaryText(),
                        clickFn = controller::showFeedback,
                    )
                },
                if (!controller.hasPlaylist()) {
                    null
                } else {
                    StructuredRow.createImageRow(
                        image = Images.playlistIcon,
                        text = Strings.playlistLabel(),
                        textColor = Color.primaryText(),
                        clickFn = controller::openPlaylist,
                    )
                },
                if (!controller.hasNamedPoses) {
                    null
                } else {
                    // Only this row takes its label from the controller, through getTypeSubtitle.
                    StructuredRow.createImageRow(
                        image = Images.poseListIcon,
                        text = controller.getTypeSubtitle(),
                        textColor = Color.primaryText(),
                        clickFn = controller::openPoseList,
                    )
                },
                manifest.shareUrl?.let {
                    // This row appears whenever shareUrl is non-null, and the URL itself is not
                    // given to the row.
                    StructuredRow.createImageRow(
                        image = Images.shareIcon,
                        text = Strings.shareLabel(),
                        textColor = Color.primaryText(),
                        clickFn = controller::shareClicked,
                    )
                },
                if (!controller.isSaveAvailable()) {
                    null
                } else {
                    StructuredRow.createImageRow(
                        image = Images.saveIcon,
                        text = Strings.saveLabel(),
                        textColor = Color.primaryText(),
                        clickFn = controller::savePractice,
                    )
                },
            ),
            wideSeparator,
        )

    private lateinit var messageLabel: Label

    private lateinit var tableView: TableView

    /**
     * showLoading and hideLoading only toggle the visibility of this view.
     */
    private lateinit var loadingView: android.view.View

    private fun buildLayout(parent: LayoutView<_RelativeLayout>) {
        parent.view.setBgColor(Color.screenBackground())

        // The font size is 13 on compact screens and 15 otherwise, and the label has no text until
        // setMessage is called.
        messageLabel = Label(
            fontSize = if (Util.isCompactScreen()) 13 else 15,
            fontWeight = FontWeight.MEDIUM,
            textColor = Color.primaryText(),
        ).addTo(parent).layout {
            viewApply(
                labelBlock(
                    null,
                    textAlign = TextAlign.RIGHT,
                    multiline = true,
                ),
            )
            // The label is pinned 50 from the top of root, apart from the bottom column, and inset
            // 16 on both sides.
            alignParentTop(50)
            setHorizontalConstant(16)
        }

        // The children of this column stack from top to bottom in the order they are added here.
        _LinearLayout().addTo(parent).layout {
            viewApply(verticalLayoutBlock())
            alignParentBottom()

            Label(
                fontSize = 16,
                fontWeight = FontWeight.REGULAR,
                textColor = Color.primaryText(),
            ).addTo(this).layout {
                viewApply(
                    labelBlock(
                        controller.getSequenceName(),
                        textAlign = TextAlign.CENTER,
                        multiline = true,
                    ),
                )
                // Only the right side gets a margin, of 48, while the text stays centered and may
                // wrap.
                setRightMargin(48)
            }

            // Thin divider line above the table
            _RelativeLayout().addTo(this).layout {
                // The divider spans the full width, is 1 pixel tall, uses the primary text color
                // at 0.4 alpha and sits 20 below the title.
                setHorizontalConstant(0)
                setHeightPx(1)
                view.setBgColor(Color.primaryTextWithAlpha(0.4))
                setTopMargin(20)
            }

            // The lambda reads the contents getter, so each call from TableView rebuilds the rows.
            // refreshTable forwards to this table's refreshContents.
            tableView = TableView({ contents }, null).addTo(this).layout {
                matchParentWidth()
                // A weight of 1 gives the table whatever height is left in the column between the
                // divider and the back button row.
                setLayoutWeight(1f)
            }

            _RelativeLayout().addTo(this).layout {
                setTopMargin(6)
                setBottomMargin(16)

                TextButton(
                    size = 16,
                    fontWeight = FontWeight.BOLD,
                    textColor = Color.primaryText(),
                    allCaps = true,
                ).addTo(this).layout {
                    // The rounded background is applied after the text block, on the same button.
                    onClick(controller::onBackPressed)
                    viewApply(textButtonBlock(Strings.backButtonLabel()))
                    setHeightPx(tileHeight)
                    setHorizontalConstant(tilePadding)
                    viewApply(roundedTextButtonBlock(Color.buttonBackground))
                }
            }
        }

        // The loading view is attached straight to root after the message label and the column.
        loadingView = parent.addLoadingProgressView()
    }

    fun hideLoading() {
        loadingView.hide()
    }

    fun refreshTable() {
        tableView.refreshContents()
    }

    /**
     * A null text also hides the label, while any non-null text, even an empty string, shows it.
     */
    fun setMessage(text: String?) {
        messageLabel.text = text
        if (text == null) {
            messageLabel.hide()
        } else {
            messageLabel.show()
        }
    }

    fun showLoading() {
        loadingView.show()
    }
}
