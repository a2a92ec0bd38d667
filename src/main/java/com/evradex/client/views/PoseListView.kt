/*
 * Builds a searchable pose list screen with a header that has back navigation, a rounded search
 * field, a table of pose rows and a confirmation overlay that the controller can fade in and out.
 * Each text change in the search field calls table.refreshContents, which leads back to
 * getContents; getContents reads the field's text and asks the controller to filter the poses.
 * Each row shows the pose image and name. When the pose has a library suffix, tapping the row
 * opens the pose library. When the pose is likeable, the row has like and dislike buttons whose
 * images mirror SequenceSettings.getPoseLiked after every toggle.
 */
package com.evradex.client.views

import android.text.Editable
import android.text.TextWatcher
import androidx.core.content.ContextCompat
import com.evradex.Color
import com.evradex.Duration
import com.evradex.FontWeight
import com.evradex.client.AbstractView
import com.evradex.client.SequenceSettings
import com.evradex.client.Util
import com.evradex.client.View
import com.evradex.client.api.Pose
import com.evradex.client.controllers.PoseListViewController
import com.evradex.client.layout.LayoutView
import com.evradex.client.layout.fillParent
import com.evradex.client.layout.fillHeight
import com.evradex.client.layout.add
import com.evradex.client.layout.initRelativeLayout
import com.evradex.client.layout.addHeader
import com.evradex.client.layout.createRelativeLayout
import com.evradex.client.layout.relativeLayout
import com.evradex.client.layout.alignBottom
import com.evradex.client.layout.asLayout
import com.evradex.client.layout.frameLayout
import com.evradex.client.layout.imageButton
import com.evradex.client.layout.imageView
import com.evradex.client.layout.label
import com.evradex.client.layout.tableView
import com.evradex.client.layout.alignParentBottom
import com.evradex.client.layout.alignParentCenterHorizontal
import com.evradex.client.layout.alignParentLeft
import com.evradex.client.layout.alignParentRight
import com.evradex.client.layout.alignParentTop
import com.evradex.client.layout.below
import com.evradex.client.layout.left
import com.evradex.client.layout.right
import com.evradex.client.layout.rightOf
import com.evradex.client.layout.top
import com.evradex.client.manifest
import com.evradex.client.toAndroidColor
import com.evradex.client.resources.Image
import com.evradex.client.resources.Images
import com.evradex.client.widget.CustomEditText
import com.evradex.client.widget.ImageButton
import com.evradex.client.widget.Label
import com.evradex.client.widget.PoseConfirmationView
import com.evradex.client.widget.TableContents
import com.evradex.client.widget.TableRow
import com.evradex.client.widget.TableRowInit
import com.evradex.client.widget.TableSeparator
import com.evradex.client.widget.TableView
import com.evradex.client.widget.poseConfirmationView
import com.evradex.client.widget.hideKeyboard
import com.evradex.client.widget.createRoundedDrawable
import com.evradex.client.widget.tilePadding

class PoseListView(
    private val controller: PoseListViewController,
) : View, AbstractView() {
    override val root = createRelativeLayout {
        initRelativeLayout()

        val header = addHeader(controller.title, controller::onBackPressed)

        searchField = add(CustomEditText()) {
            setHeightPx(50)
            setHorizontalConstant(tilePadding)
            setEndPadding(5)
            below(header, 20)
            viewApply { configureSearchField(this) }
        }

        // The table is built after searchField because getContents reads searchField.text. If
        // tableView asks for its contents while it is being built, swapping these two blocks would
        // read an uninitialized lateinit property.
        table = tableView(this@PoseListView::getContents) {
            below(searchField, 20)
        }

        confirmationView = poseConfirmationView {
            configureConfirmationView(this)
        }
    }

    private fun configureSearchField(field: CustomEditText) {
        field.apply {
            setTextSize(16f)
            setHint(controller.getHeaderText())
            setSingleLine()
            setCompoundDrawablesWithIntrinsicBounds(
                ContextCompat.getDrawable(context, Images.searchIcon.resourceId), null, null, null
            )
            background = createRoundedDrawable(cornerRadius = 25, bgColor = Color.white)
            // The field is white, so its text and hint are dark.
            setTextColor(Color.primaryText().toAndroidColor())
            setHintTextColor(Color.primaryTextWithAlpha(0.6).toAndroidColor())
            // The keyboard action only hides the keyboard and drops focus. Returning true marks
            // the action as handled, and the table is not refreshed here because the text watcher
            // has already done that.
            setOnEditorActionListener { _, _, _ ->
                field.hideKeyboard()
                field.clearFocus()
                true
            }
            // Only onTextChanged does work. Every insertion or deletion rebuilds the rows from
            // scratch through getContents, using the field's current text.
            addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(text: Editable?) = Unit
                override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) = Unit
                override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
                    table.refreshContents()
                }
            })
        }
    }

    /**
     * The overlay sits centered horizontally, 20 above the parent's bottom edge, 360 wide and 65
     * px high, so it floats over the lower part of the table.
     */
    private fun configureConfirmationView(view: LayoutView<*>) {
        view.alignParentCenterHorizontal()
        view.alignParentBottom(20)
        view.setWidth(360)
        view.setHeightPx(65)
    }

    /**
     * The label and image are set before the fade starts, so the overlay never fades in showing
     * the previous pose.
     */
    fun showPoseConfirmation(name: String, image: Image) {
        confirmationView.apply {
            setLabelText(name)
            setImage(image)
            fadeIn(0.3)
        }
    }

    fun hidePoseConfirmation() {
        confirmationView.apply {
            fadeOut(0.3)
        }
    }

    /**
     * All three properties are assigned inside the root builder. Calling showPoseConfirmation,
     * hidePoseConfirmation or getContents before root is built throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var searchField: CustomEditText
    private lateinit var confirmationView: PoseConfirmationView
    private lateinit var table: TableView

    /**
     * allowSeparator is false here, and it must stay false: PoseListRow.setSeparator throws when
     * it is called.
     */
    private fun createRowInit(height: Int, pose: Pose): TableRowInit {
        return TableRowInit(height, allowSeparator = false) {
            PoseListRow(pose, height)
        }
    }

    inner class PoseListRow(
        private val pose: Pose,
        rowHeight: Int,
    ) : TableRow() {
        init {
            asLayout().relativeLayout {
                fillParent()
                setHorizontalConstant(tilePadding)
                // The click listener is attached only when libraryUrlSuffix is non-null. The same
                // check below decides whether the arrow image is shown, so only tappable rows show
                // the arrow.
                if (pose.libraryUrlSuffix != null) {
                    view.setOnClickListener {
                        // The link is appended straight onto the pose library URL prefix, so it must be a
                        // path relative to that base.
                        controller.openPoseLibrary("${manifest.poseLibraryUrlPrefix}${pose.libraryUrlSuffix}")
                    }
                }

                // contentHeight is the image height, and it is also the base for the vertical
                // offsets of the like buttons and the arrow. It is 74 on compact screens and 87
                // otherwise.
                val contentHeight = if (Util.isCompactScreen()) 74 else 87

                val imageFrame = frameLayout {
                    fillHeight()
                    alignParentLeft()
                    imageView(
                        imageUrl = "${manifest.poseImageUrlPrefix}${pose.imageUrlSuffix}",
                        imageWidth = if (Util.isCompactScreen()) 132 else 155,
                        imageHeight = contentHeight,
                    ) {
                        top()
                        left()
                        right(10)
                    }
                }

                relativeLayout {
                    fillParent()
                    rightOf(imageFrame, 5)
                    alignParentRight()

                    relativeLayout {
                        setLeftMargin(5)
                        alignParentTop()

                        label(
                            text = pose.name,
                            textSize = if (Util.isCompactScreen()) 14 else 16,
                            weight = FontWeight.SEMIBOLD,
                            color = Color.foreground(),
                        ) {
                            alignParentTop()
                            viewApply { configureTitleLabel(this) }
                        }
                    }
                    // likeButton and dislikeButton are assigned only in this branch. updateButtons
                    // reads both of them, so it is reached only for likeable poses: here and from
                    // the two click handlers, which exist only on these buttons.
                    if (pose.isLikeable) {
                        likeButton = imageButton(Images.poseLike, this@PoseListRow::onLikePoseClicked) {
                            setHeightPx(32)
                            setWidth(32)
                            // Bottom margin keeps the buttons in the space below the image
                            alignParentBottom(rowHeight - contentHeight - 5)
                            alignParentLeft()
                        }
                        dislikeButton = imageButton(Images.poseDislike, this@PoseListRow::onDislikePoseClicked) {
                            setHeightPx(32)
                            setWidth(32)
                            // The dislike button follows the like button and shares its bottom
                            // edge, so moving likeButton moves both buttons.
                            rightOf(likeButton)
                            alignBottom(likeButton)
                        }
                        updateButtons()
                    }

                    if (pose.libraryUrlSuffix != null) {
                        imageView(Images.libraryLinkArrow) {
                            // This centers the arrow within the content height using integer
                            // division. For example, with a contentHeight of 87 and an arrow 20
                            // high, the margin is 43 - 10 = 33.
                            setTopMargin(contentHeight / 2 - Images.libraryLinkArrow.height / 2)
                            alignParentRight()
                        }
                    }
                }
            }
        }

        private lateinit var likeButton: ImageButton
        private lateinit var dislikeButton: ImageButton

        private fun configureTitleLabel (title: Label) {
            title.apply {
                setMaxLines(2)
            }
        }

        /**
         * The controller changes the stored state first, and only then are the button images
         * re-read from SequenceSettings. The row never keeps its own copy of the like state.
         */
        private fun onDislikePoseClicked() {
            controller.togglePoseDisliked(pose)
            updateButtons()
        }

        private fun onLikePoseClicked() {
            controller.togglePoseLiked(pose)
            updateButtons()
        }

        /**
         * getPoseLiked is compared against true and false explicitly. A stored true selects the
         * like image, a stored false selects the dislike image, and a missing value (null) leaves
         * both buttons unselected. The like state and the dislike state can never both show as
         * selected.
         */
        private fun updateButtons() {
            likeButton.setImageResource(
                if (SequenceSettings.getPoseLiked(pose.id) == true) Images.poseLikeSelected.resourceId else Images.poseLike.resourceId
            )
            dislikeButton.setImageResource(
                if (SequenceSettings.getPoseLiked(pose.id) == false) Images.poseDislikeSelected.resourceId else Images.poseDislike.resourceId
            )
        }

        /**
         * Rows are created with allowSeparator set to false, so a separator reaching this point
         * makes it throw.
         */
        override fun setSeparator(separator: TableSeparator) = error("Separators are not supported for Pose List Rows")
    }

    /**
     * A new list of row inits is built on every refresh from the controller's filtered poses.
     * Every row has the same fixed height of 120. If the field has no text, the filter receives
     * null rather than an empty string.
     */
    private fun getContents(): TableContents {
        val matchingPoses = controller.filterPoses(searchField.text?.toString())
        val rows = matchingPoses.map { pose ->
            val rowHeight = 120
            createRowInit(rowHeight, pose)
        }
        return TableContents(rows)
    }
}
