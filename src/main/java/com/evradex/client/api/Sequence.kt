package com.evradex.client.api

import com.evradex.Duration
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so kotlinx.serialization can decode a payload that omits any
 * field: missing lists come back empty, flags false, ratios 0.0, totalTime Duration.ZERO and
 * activityType null.
 */
@Serializable
data class Sequence(
    val sequenceId: String = "",
    val poses: List<Pose> = emptyList(),
    val poseTimes: List<Duration> = emptyList(),
    val snapTimes: List<Duration> = emptyList(),
    val postPracticeMessage: String = "",
    val postPracticePopUp: MessageResponse = MessageResponse(),
    val trackerLabel: String = "",
    val activityType: TrackerActivityType? = null,
    val readyOverlayStrings: List<String> = emptyList(),
    val videoWidthToHeight: Double = 0.0,
    val skipButtonSizeToHeight: Double = 0.0,
    val skipButtonTopToHeight: Double = 0.0,
    val skipButtonRightToHeight: Double = 0.0,

    val totalTime: Duration = Duration.ZERO,
    val supportsPoseNames: Boolean = false,
    val supportsLikeAndExcludeButtons: Boolean = false,
    val supportsClosedCaptions: Boolean = false,
    val supportsCountdown: Boolean = false,
    val supportsOverlay: Boolean = false,
    val supportsMirror: Boolean = false,
    val supportsPoseTimeline: Boolean = false,
    val supportsAudioBalance: Boolean = false
) : Response
