/*
 * Builds a modal playback-settings panel: a dimmed full-screen backdrop and a close button, both
 * wired to controller.onBackPressed, with a centered scrolling column of setting rows on top. Rows
 * appear only when the matching capability flag on controller.playbackViewController or the
 * manifest allows them. Quality and playlist-setting rows show the current value as a text button
 * next to a chevron; both open the same selector, and the selector's completion callback calls
 * refresh. Toggle rows read their value through a PlaybackUtil getter and write changes through a
 * playbackViewController setter. refresh uses the views stored while the root was built to re-read
 * labels and redraw every toggle.
 */
package com.evradex.client.views

import org.jetbrains.anko.singleLine
import android.text.TextUtils
import android.view.Gravity
import android.widget.TextView
import com.evradex.Color
import com.evradex.FontWeight
import com.evradex.TextAlign
import com.evradex.client.AbstractView
import com.evradex.client.SequenceSettings
import com.evradex.client.Strings
import com.evradex.client.View
import com.evradex.client.controllers.playback.PlaybackSettingsViewController
import com.evradex.client.controllers.playback.PlaybackUtil
import com.evradex.client.layout.LayoutView
import com.evradex.client.layout.VerticalGravity
import com.evradex.client.layout._FrameLayout
import com.evradex.client.layout._LinearLayout
import com.evradex.client.layout._RelativeLayout
import com.evradex.client.layout.add
import com.evradex.client.layout.alignParentRight
import com.evradex.client.layout.alignParentTop
import com.evradex.client.layout.centerInParent
import com.evradex.client.layout.createRelativeLayout
import com.evradex.client.layout.matchParentWidth
import com.evradex.client.layout.horizontalLayout
import com.evradex.client.layout.imageButton
import com.evradex.client.layout.label
import com.evradex.client.layout.setLinearLayoutGravity
import com.evradex.client.layout.setLayoutWeight
import com.evradex.client.layout.addLoadingProgressView
import com.evradex.client.layout.relativeLayout
import com.evradex.client.layout.roundedTextButton
import com.evradex.client.layout.scrollView
import com.evradex.client.layout.textButton
import com.evradex.client.layout.toggle
import com.evradex.client.layout.verticalLayout
import com.evradex.client.manifest
import com.evradex.client.resources.Images
import com.evradex.client.singleton.activity
import com.evradex.client.widget.Label
import com.evradex.client.widget.TextButton
import com.evradex.client.widget.Toggle
import com.evradex.client.widget.setBgColor

class PlaybackSettingsView(
    private val controller: PlaybackSettingsViewController,
) : AbstractView(), View {
    /**
     * Holds only the toggles whose rows were actually built, so refresh never touches a missing
     * row.
     */
    private lateinit var toggles: List<Toggle>
    /**
     * Stays null when there is only one quality, so refresh's safe call skips the quality label.
     */
    private var qualityButton: TextView? = null
    /**
     * Assigned as the last child of the root RelativeLayout, so the progress view draws above the
     * backdrop and the scroll view.
     */
    private lateinit var loadingView: android.view.View
    /**
     * Keyed by playlist setting type id, with entries only for enabled settings, so refresh
     * updates only the labels that exist.
     */
    private val settingButtons = mutableMapOf<Int, TextView>()

    override val root: _RelativeLayout = createRelativeLayout {
        // Full-screen backdrop; tapping it closes the settings
        add(android.view.View(activity)) {
            view.setBgColor(Color.overlay(0.5))
            onClick {
                controller.onBackPressed()
            }
        }

        // Shares the backdrop's handler, so both ways of closing behave the same.
        imageButton(Images.settingsCloseButton, controller::onBackPressed) {
            alignParentTop(8)
            alignParentRight()
        }

        scrollView {
            view.isVerticalScrollBarEnabled = false
            view.isHorizontalScrollBarEnabled = false
            // Fixed 380-unit width, centered, with a 20-unit margin on every side so the panel
            // never touches the screen edges.
            setWidth(380)
            centerInParent()
            setAllMargins(20)
            verticalLayout {
                matchParentWidth()

                // The quality row is built only when more than one quality is available.
                if (controller.playbackViewController.hasMultipleQualities) {
                    playbackSettingRow {
                        addLabel(Strings.videoQualityLabel)

                        // A local function lets the value button and the chevron open the same
                        // quality selector; refresh runs on completion so the new label shows.
                        fun clickFn() {
                            controller.playbackViewController.selectQuality { refresh() }
                        }

                        // The !! throws a NullPointerException if the stored quality id matches no
                        // manifest quality, so that id must always be one of
                        // manifest.videoQualities.
                        qualityButton = addTextButton(
                            manifest.videoQualities.find { it.id == PlaybackUtil.getVideoQualityId() }!!.label,
                            ::clickFn,
                        )

                        // The negative margins pull the chevron 8 units into the button's space
                        // and 12 units past its normal right position, so it sits tight against
                        // the value text.
                        imageButton(Images.settingChevron, ::clickFn) {
                            setRightMargin(-12)
                            setLeftMargin(-8)
                        }
                    }
                }

                // Rows follow the order of manifest.playlistSettingTypeIds; disabled types get no
                // row and no entry in settingButtons.
                for (settingTypeId in manifest.playlistSettingTypeIds) {
                    if (controller.playbackViewController.isSettingEnabled(settingTypeId)) {
                        playbackSettingRow {
                            // Falls back to the default title when a setting has no selector
                            // subtitle.
                            addLabel(SequenceSettings.getSelectorItemSubtitle(settingTypeId) ?: Strings.defaultSettingTitle)

                            fun clickFn() {
                                controller.playbackViewController.selectPlaylistSetting(settingTypeId) { refresh() }
                            }

                            // The !! requires every enabled setting to have a label; the button is
                            // stored by id so refresh can rewrite its text later.
                            settingButtons[settingTypeId] = addTextButton(SequenceSettings.getSettingLabel(settingTypeId)!!, ::clickFn)

                            imageButton(Images.settingChevron, ::clickFn) {
                                setRightMargin(-12)
                                setLeftMargin(-8)
                            }
                        }
                    }
                }

                // Each optional toggle is null when its capability is off, and listOfNotNull later
                // drops it.
                val poseNamesToggle = if (controller.playbackViewController.canDisplayPoseNames) {
                    addLabeledToggle(controller.playbackViewController.displayName, {
                        PlaybackUtil.getDisplayPoseNames()
                    }) {
                        controller.playbackViewController.setDisplayPoseNames(it)
                    }
                } else {
                    null
                }

                val likeButtonsToggle = if (controller.playbackViewController.canShowLikeAndExcludeButtons) {
                    addLabeledToggle(Strings.showLikeAndExcludeButtonsLabel, {
                        PlaybackUtil.getShowLikeAndExcludeButtons()
                    }) {
                        controller.playbackViewController.setShowLikeAndExcludeButtons(it)
                    }
                } else {
                    null
                }

                val subtitlesToggle = if (controller.playbackViewController.canShowSubtitles) {
                    addLabeledToggle(Strings.showSubtitlesLabel, {
                        PlaybackUtil.getShowSubtitles()
                    }) {
                        controller.playbackViewController.setShowSubtitles(it)
                    }
                } else {
                    null
                }

                val countdownToggle = if (controller.playbackViewController.canShowCountdown) {
                    addLabeledToggle(Strings.showCountdownLabel, {
                        PlaybackUtil.getShowCountdown()
                    }) {
                        controller.playbackViewController.setShowCountdown(it)
                    }
                } else {
                    null
                }

                val overlayToggle = if (controller.playbackViewController.canShowOverlay) {
                    addLabeledToggle(Strings.showOverlayLabel, {
                        PlaybackUtil.getShowOverlay()
                    }) {
                        controller.playbackViewController.setShowOverlay(it)
                    }
                } else {
                    null
                }

                // The timeline toggle has no capability check, so it is always present.
                val timelineToggle = addLabeledToggle(Strings.keepTimelineVisibleLabel, {
                    PlaybackUtil.getKeepTimelineVisible()
                }) {
                    controller.playbackViewController.setKeepTimelineVisible(it)
                }

                val posesOnTimelineToggle = if (controller.playbackViewController.canShowTimelineSetting) {
                    addLabeledToggle(controller.playbackViewController.subtitle, {
                        PlaybackUtil.getShowPosesOnTimeline()
                    }) {
                        controller.playbackViewController.setShowPosesOnTimeline(it)
                    }
                } else {
                    null
                }

                val mirrorVideoToggle = if (controller.playbackViewController.canMirrorVideo) {
                    addLabeledToggle(Strings.mirrorVideoLabel, {
                        PlaybackUtil.getMirrorVideo()
                    }) {
                        controller.playbackViewController.setMirrorVideo(it)
                    }
                } else {
                    null
                }

                // The list order matches the on-screen order, though refresh redraws all toggles
                // regardless of order.
                toggles = listOfNotNull(poseNamesToggle, likeButtonsToggle, subtitlesToggle, countdownToggle, overlayToggle, timelineToggle, posesOnTimelineToggle, mirrorVideoToggle)

                // The feedback button is added only when the manifest has a practice feedback
                // message.
                if (manifest.practiceFeedbackMessage != null) {
                    relativeLayout {
                        setHorizontalConstant(16)
                        setTopMargin(8)
                        roundedTextButton(
                            Strings.sendFeedbackLabel,
                            onClick = controller.playbackViewController::sendFeedbackClicked,
                            fontSize = 16,
                            weight = FontWeight.BOLD,
                            textColor = Color.foreground(),
                            backgroundColor = Color.buttonBackground,
                        )
                    }
                }
            }
        }

        loadingView = addLoadingProgressView()
    }

    /**
     * Uppercases the text; the layout weight of 1 makes the label take the row's free width, which
     * pushes the controls after it to the right edge.
     */
    private fun LayoutView<*>.addLabel(text: String): Label =
        label(
            text.uppercase(),
            textSize = 14,
            weight = FontWeight.SEMIBOLD,
            color = Color.foreground(),
            textAlign = TextAlign.LEFT,
        ) {
            setLayoutWeight(1f)
        }

    /**
     * Every row is 40 units high with vertically centered children; block runs inside the row so
     * its views are added to it.
     */
    private fun LayoutView<*>.playbackSettingRow(block: LayoutView<_LinearLayout>.() -> Unit): _LinearLayout =
        horizontalLayout(
            verticalGravity = VerticalGravity.CENTER_VERTICAL,
        ) {
            setHorizontalConstant(16)
            height = 40
            block()
        }

    /**
     * A fixed 190-unit width with a middle ellipsis keeps long values on one line while showing
     * both their start and end.
     */
    private fun LayoutView<*>.addTextButton(text: String, clickFn: () -> Unit): TextButton =
        textButton(
            text,
            textSize = 14,
            weight = FontWeight.REGULAR,
            color = Color.foreground(),
            onClick = clickFn,
            textAlign = TextAlign.RIGHT,
        ) {
            setWidth(190)
            view.gravity = Gravity.CENTER_VERTICAL or Gravity.RIGHT
            viewApply {
                ellipsize = TextUtils.TruncateAt.MIDDLE
                singleLine = true
            }
        }

    /**
     * A 50×50 toggle pinned to the right and centered vertically within its row.
     */
    private fun LayoutView<*>.addToggle(
        getValue: () -> Boolean,
        onValueChanged: (Boolean) -> Unit,
    ): Toggle =
        toggle(
            getValue,
            onValueChanged,
        ) {
            setSize(50, 50)
            setLinearLayoutGravity(Gravity.CENTER_VERTICAL or Gravity.RIGHT)
        }

    // A settings row with a label on the left and a toggle on the right
    private fun LayoutView<*>.addLabeledToggle(
        text: String,
        getValue: () -> Boolean,
        onValueChanged: (Boolean) -> Unit,
    ): Toggle? {
        // The row builder returns the row, not the toggle, so the toggle is captured in this
        // variable; it stays null only if the block never runs.
        var rowToggle: Toggle? = null
        playbackSettingRow {
            addLabel(text)
            rowToggle = addToggle(getValue, onValueChanged)
        }
        return rowToggle
    }

    /**
     * Called as the completion callback of the quality and playlist selectors so the panel shows
     * the new choices without being rebuilt.
     */
    fun refresh() {
        // Uses the same lookup and !! as the initial label, so it also fails if the stored id
        // matches no manifest quality.
        qualityButton?.text = manifest.videoQualities.find { it.id == PlaybackUtil.getVideoQualityId() }!!.label
        for (settingTypeId in settingButtons.keys) {
            // Only the ids stored at build time are refreshed; settings that are enabled later get
            // no row until the view is rebuilt.
            settingButtons[settingTypeId]?.text = SequenceSettings.getSettingLabel(settingTypeId)
        }
        for (settingToggle in toggles) {
            // Asks each toggle to redraw its image, covering values that changed outside this
            // panel.
            settingToggle.updateImage()
        }
    }
}
