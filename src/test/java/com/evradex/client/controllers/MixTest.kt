package com.evradex.client.controllers

import com.evradex.client.SequenceSettings
import com.evradex.client.controllers.start.StartViewController
import com.evradex.client.controllers.start.launchSignedIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import android.widget.SeekBar
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MixTest {
    @Test
    fun theMixScreenTakesAPresetAndAGroupsSubgroups() {
        val driver = launchSignedIn("mix1")
        // The settings drawer shows the mix under its preset's name; it opens the mix screen.
        driver.tap("Settings")
        driver.tap("Balanced")
        assertNotNull(driver.controller<MixViewController>())
        assertTrue(driver.texts().toString(), listOf("Core", "Legs", "Arms").all { it in driver.texts() })
        driver.tap("Core Focus")
        // A group with subgroups opens them.
        driver.tap("Core")
        assertTrue(driver.texts().toString(), "Abs" in driver.texts() && "Obliques" in driver.texts())
        // The last step of a group's bar means "only this group".
        fun all(v: android.view.View): List<android.view.View> =
            listOf(v) + ((v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).flatMap { all(g.getChildAt(it)) } } ?: emptyList())
        // A group without subgroups keeps its row free of a chevron.
        val posture = all(driver.activity.window.decorView).filterIsInstance<android.widget.TextView>().single { it.text == "Posture" }
        assertNull(((posture.parent as android.view.ViewGroup).getChildAt(0) as android.widget.ImageView).drawable)
        val bar = all(driver.activity.window.decorView).filterIsInstance<SeekBar>().first()
        bar.progress = bar.max
        shadowOf(bar).onSeekBarChangeListener.onProgressChanged(bar, bar.max, true)
        driver.pass()
        assertEquals(100, SequenceSettings.getMixGroupAmount(7))
        driver.tap("DONE")
        driver.pass(2000)
        assertEquals(listOf<Any>(StartViewController), driver.activity.viewControllers)
        // The drawer names the only group; the server gets the preset and the group values.
        assertTrue(driver.texts().toString(), "Core" in driver.texts())
        driver.eventually {
            val settings = driver.server.received.last { it.endpoint == "sequenceLengths" }.params.getValue("settings")
            assertTrue(settings, "\"4\":2" in settings && "\"7\":100" in settings && "\"8\":0" in settings)
        }
    }
}
