/*
 * Builds the full-screen playback screen: a black backdrop and a video container sized to the
 * video's aspect ratio. Layered over the container are the player surface, a tap and swipe area,
 * skip and like buttons, top and center control rows, a bottom timeline seek bar, an optional pose
 * timeline and audio balance bar, time labels, a cast message and a ready panel. The controller
 * pushes state in through the public update methods, and widget input flows back out as controller
 * calls. Views collected in `controls` fade together, and `controlsVisible`, `isPlaying` and
 * `lastInteractionTime` together decide when a delayed auto-hide fires.
 */
package com.evradex.client.views.playback

import android.util.DisplayMetrics
import android.view.Gravity
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.media3.ui.PlayerView
import com.evradex.Color
import com.evradex.Duration
import com.evradex.FontWeight
import com.evradex.R
import com.evradex.TextAlign
import com.evradex.minutes
import com.evradex.client.AbstractView
import com.evradex.client.AndroidMediaPlayer
import com.evradex.client.MediaPlayer
import com.evradex.client.Orientation
import com.evradex.client.Strings
import com.evradex.client.Util
import com.evradex.client.View
import com.evradex.client.currentClockTime
import com.evradex.client.manifest
import com.evradex.client.controllers.playback.PlaybackUtil
import com.evradex.client.controllers.playback.PlaybackViewController
import com.evradex.client.layout.LayoutView
import com.evradex.client.layout._RelativeLayout
import com.evradex.client.layout.above
import com.evradex.client.layout.alignParentBottom
import com.evradex.client.layout.alignParentLeft
import com.evradex.client.layout.alignParentRight
import com.evradex.client.layout.alignParentTop
import com.evradex.client.layout.alignRight
import com.evradex.client.layout.below
import com.evradex.client.layout.alignParentCenterHorizontal
import com.evradex.client.layout.centerInParent
import com.evradex.client.layout.alignParentCenterVertical
import com.evradex.client.layout.createRelativeLayout
import com.evradex.client.layout.fillHeight
import com.evradex.client.layout.fillParent
import com.evradex.client.layout.matchParentWidth
import com.evradex.client.layout.frameLayout
import com.evradex.client.layout.horizontalLayout
import com.evradex.client.layout.imageButton
import com.evradex.client.layout.label
import com.evradex.client.layout.layout
import com.evradex.client.layout.asLayout
import com.evradex.client.layout.addLoadingProgressView
import com.evradex.client.layout.matchParent
import com.evradex.client.layout.blankView
import com.evradex.client.layout.relativeLayout
import com.evradex.client.layout.textButton
import com.evradex.client.layout.verticalLayout
import com.evradex.client.resources.Image
import com.evradex.client.resources.Images
import com.evradex.client.singleton.App
import com.evradex.client.singleton.Cast
import com.evradex.client.singleton.CastState
import com.evradex.client.singleton.activity
import com.evradex.client.widget.BaseAnimation
import com.evradex.client.widget.CastButton
import com.evradex.client.widget.ImageButton
import com.evradex.client.widget.Label
import com.evradex.client.widget.OnSwipeTouchListener
import com.evradex.client.widget.PoseConfirmationView
import com.evradex.client.widget.PoseImageCell
import com.evradex.client.widget.PoseImageTimelineView
import com.evradex.client.widget.fadeIn
import com.evradex.client.widget.fadeOut
import com.evradex.client.widget.hide
import com.evradex.client.widget.setSwipeListener
import com.evradex.client.widget.poseConfirmationView
import com.evradex.client.widget.poseImageTimelineView
import com.evradex.client.widget.setBgColor
import com.evradex.client.widget.setImage
import com.evradex.client.widget.show
import kotlin.math.min
import kotlin.math.roundToInt
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.sdk27.listeners.onSeekBarChangeListener

class PlaybackView(
    private val controller: PlaybackViewController
) : AbstractView(), View {

    /**
     * Set only by onPlaybackStarted and onPlaybackPaused. It gates the auto-hide and decides
     * whether seek bar movement rewrites the time label.
     */
    private var isPlaying = false
    private lateinit var videoContainer: android.view.View
    private lateinit var playerView: PlayerView
    private lateinit var titleContainer: android.view.View
    private lateinit var titleLabel: Label
    private lateinit var readyPanel: android.view.View
    private lateinit var overlay: android.view.View
    /**
     * Stays null when the controller reported offline while the layout was built, so every use
     * goes through a safe call.
     */
    private var castButton: CastButton? = null
    /**
     * Stays null unless controller.canDownload was true at build time.
     */
    private var downloadButton: ImageButton? = null
    private lateinit var skipSongButton: ImageButton
    private lateinit var likeButton: ImageButton
    private lateinit var dislikeButton: ImageButton
    private lateinit var poseConfirmation: PoseConfirmationView
    private lateinit var castTextView: TextView
    private lateinit var timeLabel: TextView
    /**
     * Null when the controller has no audio balance. The reassignment to null in the builder keeps
     * that explicit.
     */
    private var audioBalanceBar: SeekBar? = null
    private lateinit var playPauseButton: ImageView
    private lateinit var timelineSeekBar: SeekBar
    /**
     * Built only when controller.hasPoseTimeline is true. Several methods assert it is non-null
     * whenever controller.isTimelineVisible is true, so the two flags must agree.
     */
    private var poseTimelineView: PoseImageTimelineView? = null
    private lateinit var bottomBar: android.view.View

    /**
     * Views that fade in and out together in showControls and hideControls. Several are created
     * hidden or invisible while controlsVisible starts true, so the first toggle runs hideControls
     * rather than showControls.
     */
    private val controls = mutableListOf<android.view.View>()
    private val overlays = mutableListOf<android.view.View>()

    /**
     * Are the controls visible?
     */
    private var controlsVisible = true

    /**
     * The last time the user interacted with the controls
     */
    private var lastInteractionTime = currentClockTime()

    /**
     * The time last written to the time label. It is forwarded to controller.updateDisplayTime on
     * every seek bar change and whenever the pose timeline is shown.
     */
    private var displayedTime = controller.getCurrentTime()

    /**
     * Property initializers run in declaration order, so the nullable fields above are set to null
     * before this builder assigns them. If those fields were declared after root, their null
     * initializers would overwrite the built views.
     */
    override val root: _RelativeLayout =
        createRelativeLayout {
            // Fills the whole root, so the areas outside the aspect-fit video container show
            // black.
            frameLayout {
                fillParent()
                view.setBgColor(Color.black)
            }
            // Its size is set by updateLayoutForScreen. With clipChildren off, children with
            // negative margins, such as the seek bar, can draw past its edges.
            videoContainer = relativeLayout {
                view.clipChildren = false
                centerInParent()

                // Tapping toggles the controls, swiping steps between poses
                frameLayout {
                    fillParent()
                    // The 60 dp bottom margin keeps the tap and swipe area off the strip where the
                    // bottom bar and timeline seek bar sit.
                    setBottomMargin(60)
                    onClick { beginPlaybackAndToggleControls() }
                    viewApply {
                        // Returning true consumes left and right swipes, and false lets other
                        // directions through. A left swipe steps forward and a right swipe steps
                        // back, and each one first restarts the auto-hide timer.
                        setSwipeListener { direction ->
                            val left = OnSwipeTouchListener.Direction.LEFT
                            if (listOf(left, OnSwipeTouchListener.Direction.RIGHT).contains(direction)) {
                                scheduleHideControls()
                                if (direction == left) {
                                    controller.stepForward()
                                } else {
                                    controller.stepBackward()
                                }
                                true
                            } else {
                                false
                            }
                        }
                    }
                }

                // The built-in player controls are turned off, because this view draws its own
                // play, step and timeline controls.
                playerView = inflate<PlayerView>(R.layout.player_view) {
                    fillParent()
                    viewApply {
                        useController = false
                    }
                }

                // Its size and margins are placeholders here. updateLayoutForScreen replaces them
                // with values scaled to the video height.
                skipSongButton = imageButton(Images.skipSong, controller::skipSong) {
                    alignParentRight()
                    alignParentTop()
                }

                // like/dislike
                likeButton = imageButton(Images.like, controller::likePose) {
                    setRightMargin(10)
                    setHorizontalMargins(20)
                }

                // Sits directly under the like button with matching right edges, so the pair stays
                // stacked wherever the like button is placed.
                dislikeButton = imageButton(Images.dislike, controller::dislikePose) {
                    below(likeButton)
                    alignRight(likeButton)
                }

                poseConfirmation = poseConfirmationView {
                    alignParentCenterHorizontal()
                    setHorizontalMargins(30)
                    setWidth(360)
                    height = 65
                }

                // A 70% black layer counted among the controls, so the video dims while the
                // controls are shown and clears when they hide.
                blankView {
                    controls.add(view)
                    setSize(matchParent, matchParent)
                    view.setBgColor(Color.blackWithAlpha(0.7))
                }

                // Song title
                titleContainer = relativeLayout {
                    fillParent()
                    view.alpha = 0f
                    titleLabel = label(textSize = 100, weight = FontWeight.BOLD, color = Color.whiteWithAlpha(0.6), textAlign = TextAlign.CENTER) {
                        centerInParent()
                    }
                }

                // The cast and download buttons are decided once, when the layout is built. The
                // gear button is always added.
                horizontalLayout {
                    alignParentRight()
                    alignParentTop()
                    controls.add(view)
                    if (controller.canDownload) {
                        downloadButton = imageButton(Images.download, onClick = { controller.makeAvailableOffline() })
                    }
                    if (!controller.isOffline()) {
                        castButton = castButton()
                    }
                    imageButton(Images.gear, controller::openSequenceSettings) {
                        setRightMargin(8)
                    }
                }

                // INVISIBLE rather than hidden keeps its layout space, so the cast message area
                // above it still has a valid anchor.
                val centerControls = horizontalLayout {
                    centerInParent()
                    controls.add(view)
                    view.visibility = android.view.View.INVISIBLE
                    imageButton(Images.stepBack, onClick = { controller.stepBackward() })
                    playPauseButton = imageButton(Images.play, controller::togglePlaying) {
                        setBottomMargin(10)
                    }
                    imageButton(Images.stepForward, onClick = { controller.stepForward() })
                }

                // The back and exit buttons run the same actions: they restart the auto-hide timer
                // and then call controller.onBackPressed.
                horizontalLayout {
                    alignParentLeft()
                    alignParentTop(-1)
                    controls.add(view)
                    imageButton(Images.back, onClick = {
                        scheduleHideControls()
                        controller.onBackPressed()
                    })
                    textButton(Strings.exitUppercase, 17, FontWeight.REGULAR, Color.white, {
                        scheduleHideControls()
                        controller.onBackPressed()
                    }) {
                        spacingBefore(16)
                        setLeftMargin(-6)
                    }
                    if (controller.canSendFeedback) {
                        imageButton(Images.feedback, controller::sendFeedbackClicked) {
                            spacingBefore(16)
                            setLeftMargin(10)
                        }
                    }
                }

                // A 50 dp dark strip behind the time labels and seek bar. It starts hidden and
                // appears through the controls fade.
                bottomBar = blankView {
                    alignParentBottom()
                    matchParentWidth()
                    height = 50
                    view.setBgColor(Color.blackWithAlpha(0.8))
                    controls.add(view)
                    view.hide()
                }

                // The thumb starts fully transparent. showControls and hideControls animate its
                // alpha together with the bar's margins. The horizontal margin is -23 or -31
                // depending on the keep-timeline-visible setting, and updateTimelineSeekBarMargins
                // reapplies the same values.
                timelineSeekBar = inflate<SeekBar>(R.layout.timeline_seek_bar) {
                    alignParentBottom(-50)
                    setHorizontalMargins(if (PlaybackUtil.getKeepTimelineVisible()) -23 else -31)
                    viewApply {
                        thumb.alpha = 0
                        onSeekBarChangeListener {
                            // Programmatic progress changes from updateTime also arrive here with
                            // fromUser false, so every tick forwards displayedTime to the
                            // controller.
                            onProgressChanged { _, _, fromUser ->
                                if (!isPlaying) {
                                    // While paused, the label follows the thumb. For example, a
                                    // 600 s total with progress 250 of max 1000 gives 150 s, shown
                                    // as 2:30. While playing, updateTime sets the label instead.
                                    updateTimeLabel(
                                        controller.totalDuration * this@viewApply.progress / this@viewApply.max
                                    )
                                }
                                if (fromUser) {
                                    // A drag only stamps the interaction time without queuing a
                                    // hide, which cancels any pending hide without starting a new
                                    // one while the finger is down. The release queues the next
                                    // hide.
                                    scheduleHideControls(false)
                                }
                                controller.updateDisplayTime(displayedTime)
                            }
                            // Scrubbing clears alwaysShowControls before beginScrub, so the pose
                            // timeline goes back to scrolling in step with the seek bar.
                            onStartTrackingTouch {
                                controller.alwaysShowControls = false
                                controller.beginScrub()
                            }
                            onStopTrackingTouch {
                                scheduleHideControls()
                                // The seek target is computed from the final progress the same way
                                // the label is, so the paused label and the seek target agree.
                                val time = controller.totalDuration * this@viewApply.progress / this@viewApply.max
                                controller.onTimelinePan(time)
                            }
                        }
                    }
                }

                if (controller.hasPoseTimeline) {
                    // Creates one cell per pose, in sequence order. Tapping a cell seeks to that
                    // pose's index, and the library action exists only for poses with a library
                    // path; otherwise it is null.
                    val cells = controller.sequence.poses.mapIndexed { index, pose ->
                        PoseImageCell(
                            pose.name,
                            manifest.poseImageUrlPrefix + pose.imageUrlSuffix,
                            {
                                controller.alwaysShowControls = false
                                controller.seekToIndex(index)
                            },
                            pose.libraryUrlSuffix?.let { path ->
                                { controller.openLibrary(manifest.poseLibraryUrlPrefix + path) }
                            }
                        )
                    }
                    // Any interaction with the pose timeline sets alwaysShowControls, so
                    // updateTimeline switches to focusing cells, and it restarts the hide timer.
                    poseTimelineView = poseImageTimelineView(cells, {
                        controller.alwaysShowControls = true
                        scheduleHideControls()
                    }, controller) {
                        alignParentCenterHorizontal()
                        above(timelineSeekBar)
                    }
                }

                // In landscape the balance control sits at the top. Otherwise it sits 10 dp above
                // the seek bar.
                if (controller.hasAudioBalance) {
                    relativeLayout {
                        controls.add(view)
                        alignParentCenterHorizontal()
                        if (controller.orientation == Orientation.LANDSCAPE) {
                            alignParentTop()
                        } else {
                            above(timelineSeekBar, 10)
                        }
                        horizontalLayout {
                            centerInParent()
                            relativeLayout {
                                fillHeight()
                                label(Strings.balanceLeftUppercase, 17, FontWeight.REGULAR, Color.white) {
                                    alignParentCenterVertical()
                                }
                            }
                            audioBalanceBar = inflate<SeekBar>(R.layout.audio_balance_seek_bar) {
                                setWidth(if (Util.isCompactScreen()) 130 else 170)
                                setBottomMargin(6)
                                viewApply {
                                    // Balance is stored as a fraction and the bar holds it times
                                    // 1000. For example, a balance of 0.5 gives progress 500.
                                    progress = (PlaybackUtil.getAudioBalance() * 1000.0).toInt()
                                    onSeekBarChangeListener {
                                        // Each change sends setAudioBalance with false, and only
                                        // the release sends true. min caps the value at 1.0, so
                                        // progress 1000 maps to exactly 1.0. Setting progress from
                                        // onCastStateChanged also lands here and restarts the hide
                                        // timer.
                                        onProgressChanged { _, progress, _ ->
                                            scheduleHideControls()
                                            controller.setAudioBalance(min(1.0, progress / 1000.0), false)
                                        }
                                        onStopTrackingTouch { seekBar ->
                                            controller.setAudioBalance(min(1.0, seekBar!!.progress / 1000.0), true)
                                        }
                                    }
                                }
                            }
                            relativeLayout {
                                fillHeight()
                                label(Strings.balanceRightUppercase, 17, FontWeight.REGULAR, Color.white) {
                                    alignParentCenterVertical()
                                }
                            }
                        }
                    }
                } else {
                    audioBalanceBar = null
                }

                // Shows the current time in m:ss form. Its text is written only by
                // updateTimeLabel.
                timeLabel = label(textSize = 16, weight = FontWeight.REGULAR, color = Color.white, textAlign = TextAlign.RIGHT) {
                    setHorizontalPadding(16)
                    alignParentBottom()
                    alignParentLeft()
                    setWidth(58)
                    controls.add(view)
                    view.hide()
                }

                // Set once from the total duration, rounded to whole minutes. For example, 12.6
                // minutes shows as 13:00.
                label(
                    "${controller.totalDuration.minutes.roundToInt()}:00",
                    16,
                    FontWeight.REGULAR,
                    Color.white,
                    textAlign = TextAlign.LEFT
                ) {
                    setHorizontalPadding(16)
                    alignParentBottom()
                    alignParentRight()
                    setWidth(58)
                    controls.add(view)
                    view.hide()
                }

                // Spans from the top of the container down to the center controls. Its text is set
                // or cleared only by onCastStateChanged.
                relativeLayout {
                    above(centerControls)
                    alignParentTop()
                    matchParentWidth()
                    castTextView = label(textSize = 28, weight = FontWeight.REGULAR, color = Color.white) {
                        centerInParent()
                    }
                }

                // Shows the sequence's ready strings, smaller on compact screens, above a text
                // button. That button calls beginPlaybackAndToggleControls, so while this panel is
                // shown it fades the panel and toggles playback.
                readyPanel = verticalLayout {
                    centerInParent()
                    view.gravity = Gravity.CENTER_HORIZONTAL
                    if (controller.sequence.readyOverlayStrings.isNotEmpty()) {
                        verticalLayout {
                            setBottomMargin(40)
                            setHorizontalMargin(30)
                            for (supply in controller.sequence.readyOverlayStrings) {
                                label(
                                    supply,
                                    if (Util.isCompactScreen()) 15 else 18,
                                    FontWeight.REGULAR,
                                    Color.white
                                )
                            }
                        }
                    }
                    textButton(
                        Strings.cancelUppercase,
                        28,
                        FontWeight.MEDIUM,
                        Color.white,
                        this@PlaybackView::beginPlaybackAndToggleControls
                    )
                }
            }
            // Added last to root, so the loading view draws above the whole video container.
            // showOverlay and hideOverlay switch it.
            overlay = addLoadingProgressView()
            // The pose timeline stays hidden until updateTimelineVisibility finds
            // controller.isTimelineVisible true.
            poseTimelineView?.hide()
            // Sizes the layout for the display at build time. onAttach repeats this step.
            updateLayoutForScreen()
        }

    /**
     * When alwaysShowControls is set, the focused cell is highlighted, and the non-null assertion
     * requires the timeline to exist. Otherwise the timeline scrolls so the cell lines up with the
     * seek bar position: 150 s of 600 s on an 800 px bar gives an offset of 200.
     */
    fun updateTimeline(focusedImageIndex: Int, displayTime: Duration) {
        if (controller.alwaysShowControls) {
            poseTimelineView!!.focusCell(focusedImageIndex)
        } else {
            poseTimelineView?.scrollToCell(
                focusedImageIndex,
                (displayTime / controller.totalDuration * timelineSeekBar.measuredWidth).toInt()
            )
        }
    }

    /**
     * Splits the duration into whole minutes and whole leftover seconds, padding seconds below 10.
     * For example, 125.7 s gives 2 minutes and 5 seconds, shown as 2:05. It also records
     * displayedTime.
     */
    private fun updateTimeLabel(value: Duration) {
        val wholeMinutes = value.minutes.toInt()
        val seconds = (value - minutes(wholeMinutes)).seconds.toInt()
        val secondsString = if (seconds < 10) "0$seconds" else seconds.toString()
        timeLabel.text = "$wholeMinutes:$secondsString"
        displayedTime = value
    }

    /**
     * The flag reset and the timer restart run even when the controls are already visible, so
     * calling this on visible controls only postpones the auto-hide.
     */
    private fun showControls() {
        controller.alwaysShowControls = false
        scheduleHideControls()

        if (controlsVisible) return
        controlsVisible = true

        controls.forEach { it.fadeIn(Duration(0.15)) }

        overlays.forEach { it.fadeOut(Duration(0.15)) }

        // The pose timeline fades in, and the controller gets the current playback time so the
        // timeline can line up with it.
        if (controller.isTimelineVisible) {
            // Non-null assertion: isTimelineVisible is true only when the pose timeline was built.
            poseTimelineView!!.fadeIn(Duration(0.05))
            controller.updateDisplayTime(controller.getCurrentTime())
        }

        // Slide the timeline back up and fade its thumb in
        root.startAnimation(BaseAnimation(Duration(0.15), { progress ->
            timelineSeekBar.thumb.alpha = (255 * progress).toInt()
            // antiProgress runs from 1 to 0, so the bottom margin climbs from -55 to 65 and the
            // horizontal margin shrinks from -23 or -32 to 0, while the thumb alpha rises from 0
            // to 255.
            timelineSeekBar.layout {
                val antiProgress = 1 - progress
                setBottomMargin(65 - 120 * antiProgress)
                setHorizontalMargin((if (PlaybackUtil.getKeepTimelineVisible()) -23 else -32) * antiProgress)
            }
            timelineSeekBar.requestLayout()
        }))
    }

    private fun toggleControls() {
        if (controlsVisible) {
            hideControls()
        } else {
            showControls()
        }
    }

    /**
     * A stamp-based delay. Each call records a new interaction time, and the check 3 s later hides
     * only if no later call replaced that stamp, the controls are still visible and playback is
     * running. For example, calls at 0 s and 2 s: the check at 3 s sees a newer stamp and does
     * nothing, and the check at 5 s hides.
     */
    private fun scheduleHideControls(queueHideControls: Boolean = true) {
        lastInteractionTime = currentClockTime()
        val interactionTime = lastInteractionTime
        if (queueHideControls) {
            App.runAfter(Duration(3.0)) {
                if (lastInteractionTime == interactionTime && controlsVisible && isPlaying) {
                    hideControls()
                }
            }
        }
    }

    /**
     * While the ready panel is showing, the first tap dismisses it and starts playback as well as
     * toggling the controls. After that, taps only toggle.
     */
    private fun beginPlaybackAndToggleControls() {
        // The ready panel counts as shown only while it is visible on screen. After it fades out,
        // this branch no longer runs.
        if (readyPanel.isShown) {
            readyPanel.fadeOut(Duration(0.2))
            controller.togglePlaying()
        }
        toggleControls()
    }

    /**
     * The mirror of showControls with slower 0.3 s fades. The animation runs the same margins in
     * reverse, from 65 down to -55 and from 0 out to -23 or -32, with the thumb fading from 255 to
     * 0.
     */
    private fun hideControls() {
        if (!controlsVisible) return
        controlsVisible = false

        controls.forEach { it.fadeOut(Duration(0.3)) }

        overlays.forEach { it.fadeIn(Duration(0.3)) }

        if (controller.isTimelineVisible) {
            poseTimelineView!!.fadeOut(Duration(0.05))
        }

        // Slide the timeline down to the screen edge and fade its thumb out
        root.startAnimation(BaseAnimation(Duration(0.3), { progress ->
            timelineSeekBar.thumb.alpha = (255 * (1 - progress)).toInt()
            timelineSeekBar.layout {
                setBottomMargin(65 - 120 * progress)
                setHorizontalMargin((if (PlaybackUtil.getKeepTimelineVisible()) -23 else -32) * progress)
            }
            timelineSeekBar.requestLayout()
        }))
    }

    private fun updateLayoutForScreen() {
        val widthMetrics = DisplayMetrics()
        // The real metrics include the system bar areas, so the video is fitted to the full
        // physical display. The pixels are converted to dp before fitting.
        activity.windowManager.defaultDisplay.getRealMetrics(widthMetrics)
        val displayWidth = LayoutView.toDp(widthMetrics.widthPixels)
        val heightMetrics = DisplayMetrics()
        activity.windowManager.defaultDisplay.getRealMetrics(heightMetrics)

        // fitVideoSize returns the container width and height for the display size and the
        // sequence's width-to-height ratio.
        val (videoWidth, videoHeight) = fitVideoSize(
            displayWidth,
            LayoutView.toDp(heightMetrics.heightPixels),
            controller.sequence.videoWidthToHeight
        )
        videoContainer.asLayout().setSize(videoWidth, videoHeight)

        val height = videoHeight.toDouble()
        // Button size and margins are fractions of the video height. Example: a skip button size of 0.1 on a
        // 400 dp tall video gives a 40 dp square. This keeps the button over the same spot in the
        // video at any size.
        val buttonSize = (controller.sequence.skipButtonSizeToHeight * height).toInt()
        skipSongButton.asLayout().setSize(buttonSize, buttonSize)
        // The right and top margins follow the same height-fraction rule as the button size.
        skipSongButton.asLayout().setRightMargin(controller.sequence.skipButtonRightToHeight * height)
        skipSongButton.asLayout().setTopMargin(height * controller.sequence.skipButtonTopToHeight)
    }

    fun showPoseConfirmation(text: String, image: Image) {
        // The text and image are set before the fade starts, so the view never appears with the
        // previous pose's content.
        poseConfirmation.setLabelText(text)
        poseConfirmation.setImage(image)
        poseConfirmation.fadeIn(0.3)
    }

    fun showOverlay() {
        overlay.show()
    }

    fun showVideo() {
        playerView.show()
    }

    /**
     * The cast assumes the Android implementation. Any other MediaPlayer type throws a
     * ClassCastException here.
     */
    fun setPlayer(player: MediaPlayer) {
        (player as AndroidMediaPlayer).attachPlayerView(playerView)
    }

    /**
     * When visible, it clears alwaysShowControls and passes displayedTime so the timeline lines up
     * with the shown time, then shows the timeline, which must exist. Otherwise it hides the
     * timeline if one was built.
     */
    fun updateTimelineVisibility() {
        if (controller.isTimelineVisible) {
            controller.alwaysShowControls = false
            controller.updateDisplayTime(displayedTime)
            poseTimelineView!!.show()
        } else {
            poseTimelineView?.hide()
        }
    }

    fun updateTimelineSeekBarMargins() {
        // Applies the same setting-dependent values used at build time: -23 when the timeline
        // stays visible, -31 otherwise.
        timelineSeekBar.asLayout().setHorizontalMargin(if (PlaybackUtil.getKeepTimelineVisible()) -23 else -31)
        timelineSeekBar.requestLayout()
    }

    fun onResume() {}

    fun hidePoseConfirmation() {
        poseConfirmation.fadeOut(0.3)
    }

    fun hideOverlay() {
        overlay.hide()
    }

    fun hideVideo() {
        playerView.hide()
    }

    fun onCastStateChanged(old: CastState, new: CastState) {
        castButton?.setState(new)
        // Cast changes can change the stored balance, so the bar is resynced. Setting progress
        // also triggers its change listener, which calls setAudioBalance with false.
        audioBalanceBar?.progress = (PlaybackUtil.getAudioBalance() * 1000.0).toInt()
        // On connect, the ready panel gives way to a connecting message and the controls are forced
        // visible. On disconnect, only the message is cleared.
        if (Cast.isConnectTransition(old, new)) {
            readyPanel.hide()
            // Falls back to a generic TV name when the device name is null.
            castTextView.text = Strings.connectingTo(Cast.deviceName ?: Strings.theTvUppercase)
            showControls()
        } else if (Cast.isDisconnectTransition(old, new)) {
            castTextView.text = ""
        }
    }

    /**
     * Re-measures against the display once attached and requests a new layout so the updated sizes
     * take effect.
     */
    override fun onAttach() {
        updateLayoutForScreen()
        root.requestLayout()
    }

    fun onStop() {}

    fun updateTime(time: Duration) {
        updateTimeLabel(time)
        // Maps time to a position on the bar. For example, 150 s of 600 s with max 1000 gives
        // progress 250. The seek bar listener then forwards displayedTime to the controller.
        timelineSeekBar.progress = (time / controller.totalDuration * timelineSeekBar.max).toInt()
    }

    fun onPause() {}

    fun onPlaybackPaused() {
        // Clearing isPlaying stops any pending auto-hide from firing and lets seek bar movement
        // drive the time label again.
        isPlaying = false
        playPauseButton.setImage(Images.play)
    }

    fun onPlaybackStarted() {
        isPlaying = true
        playPauseButton.setImage(Images.pause)
        // Queues an auto-hide now that isPlaying is true. Earlier queued checks were skipped while
        // playback was paused.
        scheduleHideControls()
    }

    fun updateControls() {
        if (controller.isOnline()) {
            skipSongButton.show()
        } else {
            skipSongButton.hide()
        }
        // The download button shows only when nothing is being saved and nothing is already saved.
        // It is absent entirely when downloading was not allowed at build time.
        if (!controller.isSavingOffline() && !controller.isSavedOffline()) {
            downloadButton?.show()
        } else {
            downloadButton?.hide()
        }
        poseTimelineView?.setMirrorImage(PlaybackUtil.getMirrorVideo())

        if (PlaybackUtil.getShowLikeAndExcludeButtons()) {
            val pose = controller.getCurrentPose()
            // isPoseLiked is three-way: true selects like, false selects dislike, and null selects
            // neither. The early return is the only path that keeps both buttons visible, and
            // every other path falls through to hiding them.
            if (pose != null && pose.isLikeable) {
                likeButton.imageResource =
                    (if (controller.isPoseLiked() == true) Images.likeSelected else Images.like).resourceId
                dislikeButton.imageResource =
                    (if (controller.isPoseLiked() == false) Images.dislikeSelected else Images.dislike).resourceId
                likeButton.show()
                dislikeButton.show()
                return
            }
        }
        likeButton.hide()
        dislikeButton.hide()
    }

    fun releasePlayer(onExit: Boolean = false) {
        // Detaches the player from the view surface. The player itself is left as it is.
        playerView.player = null
    }
}
