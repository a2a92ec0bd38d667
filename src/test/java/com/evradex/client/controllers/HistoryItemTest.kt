package com.evradex.client.controllers

import android.content.Intent
import com.evradex.client.controllers.playback.PlaybackViewController
import com.evradex.client.controllers.start.HistoryPage
import com.evradex.client.controllers.start.StartViewController
import com.evradex.client.controllers.start.launchMember
import com.evradex.client.controllers.start.tapTab
import com.evradex.stub.StandInServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HistoryItemTest {
    @Test
    fun aHistoryItemIsFavouritedRenamedListedSharedDeletedAndAnotherStartedAgain() {
        // The two practices differ in minutes, 15 against 20, and in timestamp. The taps below
        // find each one by a title made from its minutes.
        val driver = launchMember("item1") {
            practices += StandInServer.Practice("seq-1", "practice-1", 15, listOf(0, 1), listOf(0, 2)).apply { started = true; timestamp = 1.7e9 }
            practices += StandInServer.Practice("seq-2", "practice-2", 20, listOf(0, 1), listOf(0)).apply { started = true; timestamp = 1.6e9 }
        }
        val account = driver.server.accounts.getValue("item1")
        driver.tapTab(StartViewController.pages.indexOf(HistoryPage))
        driver.tap("15 min Pilates")
        // Rows may sit below the visible area, so each one is scrolled into view before it is
        // tapped.
        fun row(text: String) { driver.scrollTo(text); driver.tap(text) }

        driver.tap("Add to favorites")
        // Favourites are kept as sequence ids, so favouriting the first item gives exactly the set
        // holding seq-1.
        driver.eventually { assertEquals(setOf("seq-1"), account.favorites) }
        // The title and the name field show the name the history list shows until one is given.
        assertTrue(driver.texts().toString(), driver.texts().count { it == "15 min Pilates" } >= 2)
        row("Edit name")
        // The name field starts with the list's title, which replace swaps for the new name.
        driver.replace("15 min Pilates", "Morning flow")
        driver.tap("Save")
        // The new name is stored under the sequence id, not the practice id.
        driver.eventually { assertEquals("Morning flow", account.names["seq-1"]) }

        // Its playlist and a song, and its poses, come from the server's details.
        row("Playlist")
        driver.eventually { assertTrue(driver.texts().toString(), "Morning Light" in driver.texts() && "Open Field" in driver.texts()) }
        driver.tap("Open Field")
        assertNotNull(driver.controller<SongViewController>())
        driver.back()
        // One back leaves the song screen, the next leaves the playlist.
        driver.back()
        row("Workout")
        driver.eventually { assertTrue(driver.texts().toString(), "Hundred" in driver.texts() && "Roll Up" in driver.texts()) }
        driver.back()
        row("Share")
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(driver.activity).nextStartedActivity.action)

        row("Remove from history")
        driver.tap("Delete")
        // Deletion is checked by practice id, which is how the account's list tells its entries
        // apart.
        driver.eventually { assertTrue(account.practices.none { it.practiceId == "practice-1" }) }

        // Another item, its details slow to come: a second tap on its playlist waits for them as the first does.
        driver.server.held += "historyDetails"
        driver.tap("20 min Pilates")
        row("Playlist")
        row("Playlist")
        // Clearing releases the held reply. After that, the playlist has to show its song.
        driver.server.held.clear()
        driver.eventually { assertTrue(driver.texts().toString(), "Morning Light" in driver.texts()) }
        driver.back()

        // It starts again: its practice loads into playback.
        driver.tap("Start practice")
        // The consent alert does not always appear, so it is tapped only when shown.
        if ("I agree" in driver.texts()) driver.tap("I agree")
        // The null-safe chain lets eventually retry until a playback controller exists and has
        // loaded seq-2.
        driver.eventually { assertEquals("seq-2", driver.controller<PlaybackViewController>()?.sequence?.sequenceId) }
    }
}
