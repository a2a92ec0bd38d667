package com.evradex.client

import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.session.MediaController
import androidx.media3.session.MediaSessionService
import androidx.media3.session.SessionToken
import com.evradex.stub.StandInServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Checks that a MediaController other than the app's own does not drive the player. Its play,
 * pause, seek, next and previous are handed to the PlaybackService callbacks. The test binds the
 * service into Robolectric, has the app's controller prepare a stream served over HTTP, then
 * connects a second controller and records which callbacks fire.
 */
@RunWith(RobolectricTestRunner::class)
class PlaybackServiceTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Advances the main looper in 50 ms steps, sleeping 5 ms of real time at each step so work on
     * other threads can progress. For example, 200 ms gives 4 steps.
     */
    private fun pass(millis: Long) = repeat((millis / 50).toInt()) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        Thread.sleep(5)
    }

    /** Lets time pass until [done] holds, for up to half a minute of the host's own time (the stream comes over HTTP). */
    private fun passUntil(done: () -> Boolean) {
        // 30 seconds in nanoseconds.
        val end = System.nanoTime() + 30_000_000_000L
        // May return with done still false, so callers check the state again afterwards.
        while (!done() && System.nanoTime() < end) pass(100)
    }

    private fun connect(hints: Bundle = Bundle()): MediaController {
        val future = MediaController.Builder(app, SessionToken(app, ComponentName(app, PlaybackService::class.java)))
            .setConnectionHints(hints).buildAsync()
        passUntil { future.isDone }
        return future.get()
    }

    @Test
    fun commandsFromAMediaControllerReachTheAppsCallbacks() {
        val service = Robolectric.buildService(PlaybackService::class.java).create().get()
        // Binding this instance lets the controllers' bind requests reach the service created
        // above.
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, PlaybackService::class.java),
            service.onBind(Intent(MediaSessionService.SERVICE_INTERFACE)),
        )
        // The app's own controller (with its hint) drives the player: the practice's URL loads.
        val server = StandInServer()
        // Only a controller connecting with the downdog hint drives the player.
        val appController = connect(Bundle().apply { putBoolean("downdog", true) })
        appController.setMediaItem(MediaItem.fromUri("${server.base}/media/practice.wav"))
        appController.prepare()
        passUntil { appController.playbackState == Player.STATE_READY }
        assertEquals(Player.STATE_READY, appController.playbackState)

        val calls = mutableListOf<String>()
        // Set after the app's controller has prepared, so only the second controller's commands
        // are recorded.
        PlaybackService.onPlay = { calls += "play" }
        PlaybackService.onPause = { calls += "pause" }
        PlaybackService.onSeek = { calls += "seek $it" }
        PlaybackService.onNext = { calls += "next" }
        PlaybackService.onPrevious = { calls += "previous" }
        // Another controller (system controls, a headset, a watch) only asks the app.
        val controller = connect()
        controller.play()
        pass(200)
        controller.pause()
        pass(200)
        controller.seekTo(1_500)
        pass(200)
        assertTrue(controller.isCommandAvailable(Player.COMMAND_SEEK_TO_NEXT))
        controller.seekToNext()
        pass(200)
        controller.seekToPrevious()
        pass(200)
        // The seek reaches the callback in seconds: 1500 ms becomes 1.5.
        assertEquals(listOf("play", "pause", "seek 1.5", "next", "previous"), calls)
        // The other controller's play only reached the callback, so the player was never told to
        // play.
        assertEquals(false, appController.playWhenReady)
        server.close()
    }
}
