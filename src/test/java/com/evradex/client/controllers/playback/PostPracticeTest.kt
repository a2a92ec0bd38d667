/*
 * Ends a started practice by dragging its timeline to the end, then visits each row of the
 * post-practice screen: playlist, workout, share, feedback and save. Each step relies on the
 * screen the previous one leaves. Server effects are polled through the received requests and the
 * account record.
 */
package com.evradex.client.controllers.playback

import android.content.Intent
import android.widget.SeekBar
import com.evradex.client.controllers.PostPracticeViewController
import com.evradex.client.controllers.start.HistoryPage
import com.evradex.client.controllers.start.StartViewController
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PostPracticeTest {
    @Test
    fun afterThePracticeItsPlaylistPosesShareFeedbackAndSaveToHistory() {
        val (driver, playback) = startPractice("post1")
        driver.tap("CANCEL")
        // Dragging the timeline to its end while playing ends the practice.
        val bar = playback.views().filterIsInstance<SeekBar>().first()
        // The listener comes from the shadow so that its start and stop tracking calls can be made
        // by hand, as a drag would make them.
        val listener = shadowOf(bar).onSeekBarChangeListener
        listener.onStartTrackingTouch(bar)
        // Progress is set between start and stop tracking, so the drop lands at the bar's maximum.
        bar.progress = bar.max
        listener.onStopTrackingTouch(bar)
        driver.pass(2000)
        driver.eventually {
            assertNotNull(driver.texts().toString(), driver.controller<PostPracticeViewController>())
            assertTrue(driver.server.received.any { it.endpoint == "recordPracticeFinished" && it.params["sequenceId"] == playback.sequence.sequenceId })
        }

        // The playlist lists the songs played; a song opens.
        driver.tap("Playlist")
        val played = playback.getSongsController().playedSongs
        // Every song the song controller records as played must be listed by its title.
        assertTrue(driver.texts().toString(), played.all { it.title in driver.texts() })
        driver.tap(played.first().title)
        driver.back()
        // The first back leaves the song, the second leaves the playlist.
        driver.back()
        // The poses of the practice.
        driver.tap("Workout")
        assertTrue(driver.texts().toString(), playback.sequence.poses.first().name in driver.texts())
        driver.back()

        driver.tap("Share")
        // Share is checked only through the chooser intent it starts.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(driver.activity).nextStartedActivity.action)
        driver.tap("Feedback")
        driver.type("Great")
        driver.tap("SUBMIT")
        driver.eventually { assertEquals("Great", driver.server.received.last { it.endpoint == "recordFeedback" }.params["text"]) }

        // Save makes the practice a favourite and shows it in the history.
        driver.tap("Save")
        driver.pass(2000)
        // Saving is checked on the server: the sequence id must be among the account's favourites.
        driver.eventually { assertTrue(playback.sequence.sequenceId in driver.server.accounts.getValue("post1").favorites) }
        driver.tap("OK")
        driver.pass(1000)
        // OK must leave the app on the history page of the start screen.
        assertEquals(HistoryPage, StartViewController.currentPage)
        // The history list loads from the server, so the saved practice's title is polled for.
        driver.eventually { assertTrue(driver.texts().toString(), "20 min Pilates" in driver.texts()) }
    }
}
