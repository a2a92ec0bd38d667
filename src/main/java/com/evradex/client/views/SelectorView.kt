/*
 * Builds a full-screen option picker in one pass from the controller's state. The layers are an
 * optional background image and video, a top bar, a title block, an optional song credit, an
 * options table above a select button, and a group list that takes the table's place. Table rows
 * come from getContents, which is passed to TableView as a function reference, so each rebuild
 * reads the controller's current selection. Row taps, group taps and the bar buttons call back
 * into the controller. The controller then updates the screen through refresh, setAttribution,
 * setImage and setMediaPlayer.
 */
package com.evradex.client.views

import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.internals.AnkoInternals
import android.view.ViewManager
import android.widget.ImageView
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.PlayerView
import com.evradex.Color
import com.evradex.FontWeight
import com.evradex.R
import com.evradex.TextAlign
import com.evradex.client.AbstractView
import com.evradex.client.AndroidMediaPlayer
import com.evradex.client.AndroidServerImage
import com.evradex.client.MediaPlayer
import com.evradex.client.MediaSampleManager
import com.evradex.client.ServerImage
import com.evradex.client.Strings
import com.evradex.client.Util
import com.evradex.client.View
import com.evradex.client.controllers.SelectorViewController
import com.evradex.client.layout.*
import com.evradex.client.resources.Images
import com.evradex.client.singleton.AppHelper
import com.evradex.client.singleton.activity
import com.evradex.client.views.playback.SongAttributionView
import com.evradex.client.widget.*
import com.evradex.milliseconds

class SelectorView(private val controller: SelectorViewController) : AbstractView(), View {
    /**
     * Assigned inside the rootLayout initializer; reading any lateinit view before it has run
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var loadingView: android.view.View
    private lateinit var tableView: TableView
    private lateinit var groupsLayout: android.view.View
    /**
     * Stays null unless at least one option has song attribution, so callers go through safe
     * calls.
     */
    private var attributionView: SongAttributionView? = null
    private lateinit var selectButton: android.view.View
    private lateinit var backButton: android.view.View
    private lateinit var titleLabel: Label
    /**
     * Null when the controller had no subtitle at construction time.
     */
    private var subtitleLabel: Label? = null
    private var backgroundImage: ImageView? = null
    private var playerView: PlayerView? = null

    /**
     * Built eagerly during construction, so every controller property read here must already be
     * valid when the view is created.
     */
    private val rootLayout: _RelativeLayout = createRelativeLayout {
        initRelativeLayout()

        // The background image view is only created when some option has an image. setImage is
        // a no-op otherwise.
        backgroundImage = if (controller.anyOptionHasImage) {
            add(ImageView(activity)) {
                fillParent()
                viewApply {
                    scaleType = ImageView.ScaleType.CENTER_CROP
                }
            }
        } else {
            null
        }

        // The player view is only created when some option has a video. setMediaPlayer checks the
        // same condition before using it.
        playerView = if (controller.anyOptionHasVideo) {
            // The player is inflated from XML with no parent, then attached through
            // AnkoInternals.addView so it joins this layout like the other children.
            val manager: ViewManager = view
            AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(manager), 0)
            val player = activity.layoutInflater.inflate(R.layout.player_view, null) as PlayerView
            AnkoInternals.addView(manager, player)
            LayoutView.initView(player)
            LayoutView(player).apply {
                fillParent()
                viewApply {
                    // No on-screen controls, the video is scaled to fill the view's height, and it
                    // starts hidden until setMediaPlayer receives a non-null player.
                    useController = false
                    resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIXED_HEIGHT
                    hide()
                }
            }
            player
        } else {
            null
        }

        val onboardingBar = horizontalLayout {
            alignParentTop(30)
            setHorizontalPadding(tilePadding)

            backButton = imageButton(Images.backArrow, controller::onBackPressed) {
                setSize(40, 40)
            }

            if (controller.isOnboarding) {
                relativeLayout {
                    setLayoutWeight(1f)
                    setTopMargin(15)
                    horizontalLayout {
                        centerInParent()
                        // Both onboarding fields are force-unwrapped, so they must be non-null
                        // whenever isOnboarding is true.
                        for (screenIndex in 0 until controller.numOnboardingScreens!!) {
                            // With numOnboardingScreens = 3 and onboardingScreenIndex = 1, the
                            // dots come out unselected, selected, unselected.
                            val image = if (screenIndex == controller.onboardingScreenIndex!!) {
                                Images.pageIndicatorSelected
                            } else {
                                Images.pageIndicator
                            }
                            imageView(image) {
                                setLeftMargin(3)
                            }
                        }
                    }
                }

                // Skip abandons the selection instead of confirming it.
                textButton(
                    Strings.skip(),
                    16,
                    FontWeight.MEDIUM,
                    Color.white,
                    onClick = controller::cancelSelection,
                ) {
                    setTopMargin(10)
                }
            } else {
                // Spacer with weight 1 and height 40 keeps the back button at the left and the bar
                // the same height as the button.
                relativeLayout {
                    setLayoutWeight(1f)
                    height = 40
                }
            }
        }

        val titleLayout = verticalLayout {
            setHorizontalPadding(tilePadding)
            setTopMargin(30)
            setBottomMargin(20)
            below(onboardingBar, 10)

            // Compact screens get size 18 instead of 22.
            titleLabel = label(
                controller.title,
                if (Util.isCompactScreen()) 18 else 22,
                FontWeight.MEDIUM,
                Color.white,
                TextAlign.CENTER,
            ) {
                matchParentWidth()
            }

            subtitleLabel = controller.subtitle?.let { subtitle ->
                label(subtitle, 13, FontWeight.MEDIUM, Color.white, TextAlign.CENTER) {
                    matchParentWidth()
                    setTopMargin(10)
                }
            }
        }

        attributionView = if (controller.options.any { it.hasSongAttribution }) {
            SongAttributionView().also { attribution ->
                add(attribution.root) {
                    // The negative offset pulls the credit 4 units up into the title block's
                    // bottom margin.
                    below(titleLayout, -4)
                    setLeftMargin(tilePadding)
                    setRightMargin(10)
                }
                // Skipping in the credit view asks the controller for a new preview.
                attribution.setSkipCallback(controller::refreshPreview)
            }
        } else {
            null
        }

        selectButton = roundedTextButton(
            Strings.select(),
            fontSize = 16,
            weight = FontWeight.BOLD,
            textColor = Color.white,
            backgroundColor = Color.buttonBackground,
            height = tileHeight,
            horizontalPadding = tilePadding - 5,
            onClick = controller::confirmSelection,
        ) {
            // Anchored to the bottom so the table can fill the space between the header and this
            // button.
            alignParentBottom(20)
            setTopMargin(6)
        }

        // Initial row is the position of selectedId among visible options; with ids [a, b, c] and
        // selectedId b it is 1, and it is -1 when no visible option matches.
        tableView = add(
            TableView(::getContents, controller.visibleOptions.indexOfFirst { it.id == controller.selectedId })
        ) {
            // Placed under the credit when it exists, otherwise directly under the title.
            below(attributionView?.root ?: titleLayout)
            above(selectButton)
            matchParentWidth()
            viewApply {
                // Rows stack from the bottom, so a short list sits just above the select button.
                isStackFromBottom = true
            }
        }

        // Group list, shown in place of the options table while groups are displayed.
        groupsLayout = verticalLayout {
            // Unlike the table, the group list ignores the credit and extends to the select
            // button's bottom edge, covering the space the hidden button leaves.
            below(titleLayout)
            alignBottom(selectButton)
            matchParentWidth()

            // This spacer and the one after the rows have equal weight, which centers the group
            // rows vertically.
            add(android.view.View(activity)) {
                setLayoutWeight(1f)
            }

            controller.groups?.let { groups ->
                for (group in groups) {
                    frameLayout {
                        matchParentWidth()
                        height = 60
                        label(group, 22, FontWeight.MEDIUM, Color.white, TextAlign.CENTER, multiline = false) {
                            center()
                        }
                        // The group's display string is the value handed back to the controller.
                        onClick { controller.selectGroup(group) }
                    }
                }
            }

            add(android.view.View(activity)) {
                setLayoutWeight(1f)
            }
        }

        // Added after all other children, so the progress view draws above them.
        loadingView = addLoadingProgressView()

        // This must run last in the initializer because refresh() reads tableView, selectButton,
        // groupsLayout, backButton and titleLabel, which are lateinit and only assigned above.
        refresh()

        val id = controller.settingTypeId
        if (id != null) {
            // The lookup takes both settingTypeId and selectedId; nothing is applied when either
            // lookup returns null.
            MediaSampleManager.getImage(id, controller.selectedId)?.let { setImage(it) }
            MediaSampleManager.getPlayer(id, controller.selectedId)?.let { setMediaPlayer(it) }
        }
    }

    /**
     * Builds one row per visible option; each row's colors and preview image depend on whether its
     * id equals selectedId at build time.
     */
    private fun getContents() = TableContents(
        controller.visibleOptions.map { option ->
            val isSelected = option.id == controller.selectedId
            val hasHelp = option.helpText != null
            CustomRow.customRow(null) {
                // Shared label factory so the invisible sizing label and the visible label use the
                // same text, size and weight and therefore measure the same.
                fun LayoutView<*>.optionLabel(
                    color: Color = Color.white,
                    init: LayoutView<Label>.() -> Unit,
                ): Label = label(option.label, 15, FontWeight.MEDIUM, color, TextAlign.CENTER, init = init)

                relativeLayout {
                    matchParentWidth()
                    setHorizontalMargin(tilePadding)
                    setVerticalMargin(6)
                    setTopPadding(24)
                    setBottomPadding(24)
                    // A selected row gets a 0.9-alpha highlight; the other rows get a 0.15-alpha
                    // background.
                    view.backgroundDrawable =
                        createRoundedDrawable(
                            8f,
                            if (isSelected) Color.selectedBackground(0.9) else Color.rowBackground(0.15),
                        )

                    val content = relativeLayout {
                        matchParentWidth()
                        alignParentTop()
                        // Without help text the content fills the row vertically; with help text
                        // it stays top-anchored so the help label can sit below it.
                        if (!hasHelp) {
                            alignParentBottom()
                        }
                        if (option.hasAudioSample) {
                            setMinHeight(30)
                        }

                        // Invisible copy of the label that keeps room for the sample image.
                        val sizingLabel = optionLabel {
                            view.visibility = android.view.View.INVISIBLE
                            centerInParent()
                            // Rows with an audio sample reserve 45 units on each side. The visible
                            // label copies the sizing label's edges, so the preview image to its
                            // right lands inside that reserved space.
                            setHorizontalMargin(if (option.hasAudioSample) 45 else 0)
                        }

                        val label = optionLabel(if (isSelected) Color.selectedText() else Color.white) {
                            alignParentCenterVertical()
                            alignLeft(sizingLabel)
                            alignRight(sizingLabel)
                        }

                        // The preview image appears only on the selected row, only if that option
                        // has an audio sample, and only if the controller has a non-null
                        // previewImage.
                        if (isSelected && option.hasAudioSample) {
                            val image = controller.previewImage
                            if (image != null) {
                                imageView(image) {
                                    rightOf(label)
                                    alignParentCenterVertical()
                                    // Negative margins let the image extend past the content area
                                    // without making the row taller.
                                    setVerticalMargin(-10)
                                    setHorizontalMargin(-5)
                                }
                            }
                        }
                    }

                    if (hasHelp) {
                        label(
                            option.helpText,
                            12,
                            FontWeight.REGULAR,
                            if (isSelected) Color.darkText(0.6) else Color.white,
                            TextAlign.CENTER,
                        ) {
                            below(content, 6)
                            setHorizontalPadding(tilePadding)
                        }
                    }
                }

                // The tap only notifies the controller; the row's appearance changes only when the
                // table rebuilds its contents.
                onClick {
                    controller.selectOption(option.id)
                }
            }
        },
    )

    override val root: _RelativeLayout
        get() = rootLayout

    fun refresh() {
        // Groups and the options table are mutually exclusive. Showing groups hides the table, the
        // select button and the song credit, and showing options hides the group list.
        if (controller.isShowingGroups) {
            tableView.hide()
            selectButton.hide()
            attributionView?.root?.hide()
            groupsLayout.show()
        } else {
            tableView.show()
            tableView.refreshContents()
            selectButton.show()
            attributionView?.root?.show()
            groupsLayout.hide()
        }

        // While a group's options are shown, the title becomes the first visible option's
        // groupLabel. visibleOptions must be non-empty here, because first() throws on an empty
        // list.
        if (controller.groups != null && !controller.isShowingGroups) {
            subtitleLabel?.hide()
            titleLabel.text = controller.visibleOptions.first().groupLabel
        } else {
            subtitleLabel?.show()
            titleLabel.text = controller.title
        }

        // The back button is hidden only outside onboarding, and only when there are no groups or
        // the group list is on screen. It stays visible during onboarding and inside a chosen
        // group, where it leads back.
        if (!controller.isOnboarding && (controller.groups == null || controller.isShowingGroups)) {
            backButton.hide()
        } else {
            backButton.show()
        }
    }

    /**
     * Does nothing when the screen was built without a credit view.
     */
    fun setAttribution(text: String?) {
        attributionView?.setAttributionText(text)
    }

    fun setImage(image: ServerImage) {
        // The safe cast makes bitmap null for any image that is not an AndroidServerImage, as well
        // as while its bitmap is absent.
        val bitmap = (image as? AndroidServerImage)?.bitmap
        if (bitmap != null) {
            // Has no visible effect when no option has an image, because backgroundImage is then
            // null.
            backgroundImage?.setImageBitmap(bitmap)
        } else {
            // The bitmap is not loaded yet; try again shortly.
            AppHelper.runAfter(milliseconds(20)) {
                // Retries every 20 ms for as long as the bitmap stays null.
                setImage(image)
            }
        }
    }

    fun setMediaPlayer(player: MediaPlayer?) {
        // Same condition that decided whether playerView was created.
        if (controller.anyOptionHasVideo) {
            playerView?.let { view ->
                (player as? AndroidMediaPlayer)?.attachPlayerView(view)
                if (player == null) {
                    view.hide()
                } else {
                    view.show()
                }
            }
        }
    }
}
