/*
 * Tracks how much of one sequence the user has practised and reports it. Construction sends the
 * started record. updateProgress adds and sends the span of sequence time since the last
 * checkpoint, and checkForStall calls it after two minutes without an update. finishPractice runs
 * once, logging a tracker activity and sending the finished record.
 */
package com.evradex.client.controllers.playback

import com.evradex.Duration
import com.evradex.client.LogEmitter
import com.evradex.client.api.RecordPracticeFinishedRequest
import com.evradex.client.api.RecordPracticeStartedRequest
import com.evradex.client.api.RecordProgressRequest
import com.evradex.client.api.Sequence
import com.evradex.client.currentClockTime
import com.evradex.client.singleton.Network
import com.evradex.client.singleton.Trackers
import com.evradex.minutes

class ProgressController(
    private val sequence: Sequence,
    private var getCurrentSequenceTime: () -> Duration,
    private val isOffline: Boolean,
) : LogEmitter {
    private val sessionStartTime = currentClockTime()
    private var lastProgressClockTime = currentClockTime()
    /**
     * The checkpoint from which the next span of sequence time is measured.
     */
    private var lastSequenceTime = getCurrentTime()
    private var accumulatedTime = Duration.ZERO
    private var finished = false
    init {
        Network.send(RecordPracticeStartedRequest(sequence.sequenceId, getCurrentTime(), isOffline))
        logEvent("practice_started", mapOf("sequenceId" to sequence.sequenceId))
    }

    private fun getCurrentTime(): Duration = getCurrentSequenceTime()
    fun getElapsedTime(): Duration {
        // For example, 60 s accumulated, a checkpoint at 100 s and a current time of 130 s give 90
        // s.
        return accumulatedTime + getCurrentTime() - lastSequenceTime
    }

    fun finishPractice() {
        // A second call returns at once, so the tracker entry and the finished record go out at
        // most once.
        if (finished) return
        finished = true

        // The tracked duration never exceeds the sequence's last snap time
        val trackedDuration = minOf(sequence.snapTimes.last(), getElapsedTime())
        // Zero or negative durations, and sequences without an activity type, are not logged to
        // trackers.
        if (trackedDuration > Duration.ZERO && sequence.activityType != null) {
            Trackers.logActivity(
                name = sequence.trackerLabel,
                activityType = sequence.activityType,
                startTime = sessionStartTime.seconds,
                duration = trackedDuration.seconds,
            )
        }

        Network.send(RecordPracticeFinishedRequest(sequence.sequenceId, isOffline))
    }

    fun updateProgress(newSequenceTime: Duration = getCurrentTime()) {
        // The span that is added and reported ends at the current time, while the next checkpoint
        // becomes newSequenceTime. A later newSequenceTime leaves the stretch between the two
        // uncounted.
        accumulatedTime += getCurrentTime() - lastSequenceTime
        Network.send(RecordProgressRequest(sequence.sequenceId, lastSequenceTime, getCurrentTime(), isOffline))
        lastProgressClockTime = currentClockTime()
        lastSequenceTime = newSequenceTime
    }

    fun checkForStall() {
        // Sends progress when the last update is more than two minutes old
        if (currentClockTime() > lastProgressClockTime + minutes(2)) {
            updateProgress()
        }
    }
}
