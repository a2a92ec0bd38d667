/*
 * Drives the practice-length circle on the start screen and the actions that start a practice.
 * Touch handlers turn a raw angle into a step from currentAngle, pick the nearest entry of
 * SequenceSettings.lengthOptionValues, store it through setSelectedLength and then move
 * currentAngle, so the stored length and the drawn angle can differ. The top-level animating flag
 * and currentAngle are shared by the drag handlers, the opening animation and the display getters.
 * Start actions go through navigateWhenReady, which checks connectivity, membership and the waiver
 * first.
 */
package com.evradex.client.controllers.start

import com.evradex.Color
import com.evradex.Duration
import com.evradex.client.Angle
import com.evradex.client.SequenceSettings
import com.evradex.client.Strings
import com.evradex.client.Util
import com.evradex.client.api.Pose
import com.evradex.client.api.SequenceLengthsResponse
import com.evradex.client.controllers.HealthWaiverViewController
import com.evradex.client.controllers.MixViewController
import com.evradex.client.controllers.PoseListViewController
import com.evradex.client.controllers.SelectorViewController
import com.evradex.client.currentClockTime
import com.evradex.client.manifest
import com.evradex.client.singleton.App
import com.evradex.client.singleton.Network
import com.evradex.client.views.start.NewPracticePageView
import com.evradex.milliseconds
import kotlin.math.pow
import kotlin.math.roundToInt

/**
 * Becomes true once a drag begins or the opening animation finishes; while it is false the opening
 * animation may still move currentAngle, and refresh and the display getters choose their branch
 * by it.
 */
internal var animating: Boolean = false
/**
 * Angle last set by updateAngle; adjustAngle can leave it outside the option range, so readers
 * clamp it.
 */
internal var currentAngle: Angle = Angle.zero

/**
 * The view is built on the first read of newPracticePageView, not when this file loads.
 */
private val viewLazy = lazy { NewPracticePageView() }
internal val newPracticePageView: NewPracticePageView get() = viewLazy.value

internal object NewPracticePage : Page {
    val circleSize = if (Util.isCompactScreen()) 115 else 130

    val circleStrokeWidth = 5
    val circlePadding = 20
    val defaultAngle = Angle.fromDegrees(-90.0)

    /** The loading screen's progress ring matches the length circle: its outer radius and stroke. */
    val progressRingRadius get() = circleSize
    val progressRingStrokeWidth get() = circleStrokeWidth

    /**
     * Follows the pointer without clamping, so currentAngle can pass the first or last option
     * while the nearest option is still stored.
     */
    fun adjustAngle(angle: Angle) {
        val newAngle =
            currentAngle +
                angleDelta(currentAngle, angle)
        selectNearestLength(newAngle, false)
    }

    /**
     * Same step as adjustAngle, but clamped to the option range and then snapped onto the chosen
     * option, so the circle lands exactly on a stored length.
     */
    fun adjustAngleSnapped(angle: Angle) {
        val newAngle =
            (currentAngle +
                angleDelta(currentAngle, angle))
                .coerceIn(minAngle, maxAngle)
        selectNearestLength(newAngle, true)
    }

    /**
     * Setting animating first stops a running opening animation from overwriting the drag. A step
     * that ends below zero is wrapped up by 360 degrees, e.g. -20 becomes 340, before clamping to
     * the option range.
     */
    fun setAngleFromDrag(angle: Angle) {
        animating = true
        val newAngle =
            currentAngle +
                angleDelta(currentAngle, angle)
        val valueInRange =
            if (newAngle < Angle.zero) {
                newAngle + Angle.fromDegrees(360)
            } else {
                newAngle
            }
        selectNearestLength(valueInRange.coerceIn(minAngle, maxAngle), false)
    }

    // Turns of less than 120 degrees count forward, larger ones count backward
    private fun angleDelta(
        orig: Angle,
        angle: Angle,
    ): Angle {
        // If the normalized difference is 340 the turn becomes -20, a small backward move; a
        // difference of 100 stays +100.
        val delta = (angle - orig).normalizedDegrees
        return Angle(if (delta < 120) delta else delta - 360)
    }

    private fun selectNearestLength(
        angle: Angle,
        snapAngleToTime: Boolean,
    ) {
        // Picks the option whose angle is closest; on a tie minBy keeps the earlier entry, and it
        // throws if the list is empty.
        val sequenceLength =
            SequenceSettings.lengthOptionValues.minBy {
                (Angle.fromMinutes(it) - angle).abs()
            }
        setSelectedLength(sequenceLength)
        // Without snapping, the circle keeps the pointer angle even though the nearby option was
        // stored.
        updateAngle(if (snapAngleToTime) Angle.fromMinutes(SequenceSettings.length) else angle)
    }

    /**
     * With no options the range falls back to 0 through 60 minutes; otherwise it spans the first
     * and last entries, which assumes ascending order.
     */
    private val maxAngle: Angle get() = Angle.fromMinutes(if (SequenceSettings.lengthOptionValues.isEmpty()) 60 else SequenceSettings.lengthOptionValues.last())
    private val minAngle: Angle get() = Angle.fromMinutes(if (SequenceSettings.lengthOptionValues.isEmpty()) 0 else SequenceSettings.lengthOptionValues.first())

    override val title: String
        get() = manifest.newPracticePageTitle

    /**
     * Gray rises from 0.5 at 0 degrees by 0.5 per 270 degrees, e.g. 135 degrees gives 0.75 and 270
     * gives 1.0.
     */
    val startColor: Color get() = Color.gray(displayAngle.degrees * 0.5 / 270.0 + 0.5)

    /**
     * Stays at 0.5 through 360 degrees and lightens only for the part beyond a full turn, e.g. 495
     * degrees gives 0.75.
     */
    val endColor: Color get() = Color.gray((displayAngle.degrees - 360.0).coerceAtLeast(0.0) * 0.5 / 270.0 + 0.5)

    /**
     * After a drag or finished animation the angle is held to the option range; before that it may
     * range from zero up to a full turn or maxAngle, whichever is larger.
     */
    val displayAngle: Angle
        get() {
            return if (animating) {
                currentAngle.coerceIn(minAngle, maxAngle)
            } else {
                currentAngle.coerceIn(Angle.zero, maxOf(maxAngle, Angle.fromDegrees(360)))
            }
        }

    /**
     * Slow start and end with a fast middle, e.g. 0.25 maps to 0.0625 and 0.75 to 0.9375.
     */
    fun easeInOutCubic(proportion: Double): Double {
        return if (proportion < 0.5) {
            4 * proportion.pow(3)
        } else {
            1.0 - (proportion * -2.0 + 2).pow(3) / 2.0
        }
    }

    // Inverse of easeInOutCubic
    fun inverseEaseInOutCubic(proportion: Double): Double {
        // Solves 4x³ = proportion on the lower half, e.g. 0.0625 gives 0.25, and mirrors the upper
        // half through 1 - f(1 - p), so 0.9375 gives 0.75.
        return if (proportion <= 0.5) {
            (proportion / 4.0).pow(1.0 / 3.0)
        } else {
            1.0 - inverseEaseInOutCubic(1.0 - proportion)
        }
    }

    override fun isAvailable(): Boolean = manifest.displayNewPracticePage

    /**
     * After a drag or finished animation the circle is reset onto the stored length, dropping any
     * unsnapped drag angle, before the view reloads.
     */
    override fun refresh() {
        if (animating) {
            currentAngle = Angle.fromMinutes(SequenceSettings.length)
        }
        view.reload()
    }

    val durationText: String
        get() {
            // Once animating is set, the stored option's label is shown, or its number when it has
            // none; earlier the text follows the moving angle at 6 degrees per unit, e.g. 90
            // degrees shows 15.
            return if (animating) {
                SequenceSettings.lengthLabel ?: SequenceSettings.length.toString()
            } else {
                (currentAngle.degrees / 6).roundToInt().toString()
            }
        }

    override val view: NewPracticePageView
        get() = newPracticePageView

    /**
     * Back is consumed exactly when collapseDrawer returns true.
     */
    override fun canGoBack(): Boolean {
        return view.collapseDrawer()
    }

    override fun onHide() {
        view.collapseDrawer()
    }

    override fun onResume() {
        view.cancelDrawerAnimation()
    }

    /**
     * Loading is hidden first on every path; a null response or null pose list shows a message
     * instead of the list.
     */
    private fun showPoseList(response: SequenceLengthsResponse?) {
        StartViewController.hideLoading()

        val poses = response?.poses
        if (poses == null) {
            App.showMessage()
            return
        }

        val poseLabel = Strings.poseListTitle
        // Liked poses come first, then ones marked disliked, then the rest, each group by name;
        // poses that are not likeable fall into the last group whatever their stored value.
        val sortedPoses =
            poses.sortedWith(
                compareByDescending<Pose> {
                    it.isLikeable && SequenceSettings.getPoseLiked(it.id) ==
                        true
                }.thenByDescending { it.isLikeable && SequenceSettings.getPoseLiked(it.id) == false }
                    .thenBy { it.name }
            )

        App.showViewController(PoseListViewController(poseLabel, sortedPoses))
    }

    private fun closeSelector(selectedId: Int) {
        // Closing a selector refreshes the start pages so they show the new settings.
        StartViewController.refreshPages()
    }

    private fun closeMix() {
        StartViewController.refreshPages()
    }

    fun onSelectorClicked(typeId: Int) {
        logClick("selector_clicked", mapOf("type_id" to typeId.toString()))
        // The mix and like ids are read from the manifest at call time; any other id opens a
        // generic selector. The mix branch needs a selector item for that id, since !! throws when
        // none is found.
        when (typeId) {
            manifest.mixTypeId -> {
                val item = SequenceSettings.findSelectorItem(typeId)!!
                App.showViewController(MixViewController(item, onFinishFn = { closeMix() }))
            }

            manifest.likeTypeId -> {
                StartViewController.showLoading()
                SequenceSettings.fetchSequenceLengths {
                    showPoseList(it)
                }
            }

            else ->
                App.showViewController(
                    SelectorViewController(
                        typeId,
                        ::closeSelector
                    )
                )
        }
    }

    private fun updateAngle(angle: Angle) {
        currentAngle = angle
        // Every angle change goes through here, and view.onPause() is called after each one.
        view.onPause()
    }

    private fun openDrawer(onCollapsedDrawer: () -> Unit) {
        StartViewController.goToPage(this)
        view.openDrawer(true, onCollapsedDrawer)
    }

    /**
     * Waits Duration(1.0), then switches to this page and opens the drawer, passing the callback
     * on to the view.
     */
    fun showAfterDelay(onCollapsedDrawer: () -> Unit) {
        App.runAfter(Duration(1.0)) {
            openDrawer(onCollapsedDrawer)
        }
    }

    fun hasMultipleSequences(): Boolean {
        return SequenceSettings.getSettingOptions(manifest.lengthSettingId).size >= 2
    }

    fun startLengthAnimation() {
        logEvent("starting_length_circle_animation")

        // With fewer than two options there is nothing to sweep through, so the circle jumps to
        // the stored length and is marked finished.
        if (!hasMultipleSequences()) {
            animating = true
            updateAngle(Angle.fromMinutes(SequenceSettings.length))
            view.setHapticFeedback(false)
            return
        }

        val finalLength = SequenceSettings.length.toDouble()
        // Time grows with the cube root of the length, e.g. a length of 27 gives Duration(1.0).
        val animationTime = Duration(finalLength.pow(1.0 / 3.0) / 3)
        // Starts just past zero, then waits Duration(0.1) before the first frame.
        updateAngle(Angle.fromDegrees(1))
        App.runAfter(Duration(0.1)) {
            val startTime = currentClockTime()

            fun animate() {
                // Reaches 1.0 when animationTime has passed; until then each frame reschedules
                // itself 10 milliseconds later.
                val proportion = (currentClockTime() - startTime) / animationTime
                if (proportion >= 1.0) {
                    // Ends on the stored length, which a drag during the animation may have changed.
                    updateAngle(Angle.fromMinutes(SequenceSettings.length))
                    animating = true
                } else {
                    // The eased proportion scales the final length, so the sweep is fast in the
                    // middle and slow at the ends.
                    val angle = Angle.fromMinutes(easeInOutCubic(proportion) * finalLength)
                    // Only moves forward and stops moving the circle once a drag sets animating;
                    // the final frame still snaps to the stored length.
                    if (currentAngle <= angle && !animating) {
                        updateAngle(angle)
                    }
                    App.runAfter(milliseconds(10)) { animate() }
                }
                view.setHapticFeedback(false)
            }

            animate()
        }
    }

    private fun setSelectedLength(id: Int) {
        val currentSelectedId = SequenceSettings.getStoredSettingValue(manifest.lengthSettingId)
        // Re-selecting the stored value returns early, so haptic feedback and the recent-selector
        // record fire only when the value changes.
        if (currentSelectedId != null && id == currentSelectedId) return

        SequenceSettings.updateSetting(manifest.lengthSettingId, id)
        SequenceSettings.recordRecentSelector(manifest.lengthSettingId)
        view.setHapticFeedback(true)
    }

    /**
     * PURPOSE:
     *  Start the selected sequence of poses
     */
    private fun openSequence(sequenceId: String) {
        logEvent("start")

        App.startSequence(sequenceId)
    }

    /**
     * PURPOSE:
     *  Start the practice with the selected settings
     */
    private fun openPracticeNow() {
        logEvent("start")

        App.startNewSequence()
    }

    /**
     * PURPOSE:
     *  Navigates to the desired page when any readiness checks pass
     */
    fun navigateWhenReady(
        checkOffline: Boolean = true,
        action: () -> Unit
    ) {
        // Check if offline
        if (checkOffline && Network.isOffline()) {
            App.showAlert(message = Strings.offlineMessage())
            return
        }

        // Check if a purchase is required
        if (manifest.displayMembershipOnStartClicked) {
            // The purchase callback reruns the whole check chain only if membership is no longer
            // required; otherwise the action is dropped.
            App.goToPurchase {
                if (!manifest.displayMembershipOnStartClicked) {
                    navigateWhenReady(
                        checkOffline = checkOffline,
                        action = action
                    )
                }
            }
            return
        }

        // Check if waiver has been accepted
        if (HealthWaiverViewController.hasAcceptedWaiver) {
            action()
        } else {
            App.showViewController(
                HealthWaiverViewController {
                    // A waiver closed without acceptance ends here; an accepted one reruns every
                    // check, including offline, before the action.
                    if (HealthWaiverViewController.hasAcceptedWaiver) {
                        navigateWhenReady(
                            checkOffline = checkOffline,
                            action = action
                        )
                    }
                }
            )
        }
    }

    fun startPracticeClicked() {
        // The offline check is on by default for starting a new practice.
        navigateWhenReady {
            openPracticeNow()
        }
    }

    fun openSequenceById(sequenceId: String) {
        navigateWhenReady {
            openSequence(sequenceId)
        }
    }
}
