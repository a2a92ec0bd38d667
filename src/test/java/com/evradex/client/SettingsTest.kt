package com.evradex.client

import com.evradex.AppDriver
import com.evradex.client.singleton.Key
import com.evradex.client.singleton.UserPrefs
import com.evradex.json
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    @Test
    fun settingsLikesAndMixPresetsAreSavedAndSentForTheSequenceLengths() {
        val driver = AppDriver()
        fun sentSettings(): Map<String, Int> = json.parseToJsonElement(
            driver.server.received.last { it.endpoint == "sequenceLengths" }.params.getValue("settings"),
        ).jsonObject.mapValues { it.value.jsonPrimitive.int }

        // Level (type 2) and music (type 3, a playlist setting) chosen.
        SequenceSettings.updateSetting(2, 22)
        SequenceSettings.updateSetting(3, 32)
        driver.pass(1000)
        assertEquals(22, UserPrefs.getInt(Key.SequenceSetting(2)))
        assertEquals("Intermediate", SequenceSettings.getSettingLabel(2))
        driver.eventually { assertEquals(22, sentSettings()["2"]) }
        // Playlist settings go with the practice request, not with the sequence lengths.
        assertFalse("3" in sentSettings())
        assertEquals(mapOf(3 to 32), SequenceSettings.settingValues)

        // A pose liked, one disliked twice: each counts once, and both are sent.
        SequenceSettings.setPoseLiked(1000, true)
        SequenceSettings.setPoseLiked(1001, false)
        SequenceSettings.setPoseLiked(1001, false)
        SequenceSettings.reloadSettings()
        driver.pass(1000)
        assertEquals(Strings.countLabel(1, 1), SequenceSettings.getSettingLabel(manifest.likeTypeId))
        driver.eventually {
            assertEquals(1, sentSettings()["1000"])
            assertEquals(2, sentSettings()["1001"])
        }
        SequenceSettings.setPoseLiked(1001, null)
        assertEquals(null, SequenceSettings.getPoseLiked(1001))

        // A mix preset sets the group amounts (a group whose subgroups are all off gets 0).
        SequenceSettings.applyMixPreset(manifest.mixPresets.first { it.label == "Core Focus" })
        SequenceSettings.reloadSettings()
        driver.pass(1000)
        assertEquals("Core Focus", SequenceSettings.getSettingLabel(manifest.mixTypeId))
        driver.eventually {
            val sent = sentSettings()
            assertEquals(listOf(4, 1, 0), listOf(sent["7"], sent["8"], sent["9"]))
            assertEquals(listOf(1, 0), listOf(sent["11"], sent["31"]))
            assertEquals(0, sent[manifest.customMixTypeId.toString()])
        }
        // Changing an amount by hand makes the mix custom: the preset no longer names it.
        SequenceSettings.setMixGroupAmount(8, 3)
        assertEquals(Strings.noneLabel(), SequenceSettings.getSettingLabel(manifest.mixTypeId))
        // Arms' only subgroup is off (Core Focus): a setting changed turns it back on, and the lengths asked for say so.
        SequenceSettings.updateSetting(2, 23)
        driver.pass(1000)
        driver.eventually { assertEquals(listOf(23, 1), listOf(sentSettings()["2"], sentSettings()["31"])) }
    }
}
