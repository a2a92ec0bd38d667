/*
 * Checks the first launch: the start screen shows texts from the fetched manifest, and the
 * manifest request carries the version name and code. A later manifest fetch that fails leaves the
 * stored manifest in place.
 */
package com.evradex

import com.evradex.client.controllers.start.StartViewController
import com.evradex.client.manifest
import com.evradex.client.singleton.App
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartupTest {
    @Test
    fun startShowsTheStartScreenWithTheManifestTextsAndFallsBackToTheStoredManifest() {
        val driver = AppDriver()
        assertNotNull(driver.controller<StartViewController>())
        val texts = driver.texts()
        assertTrue(texts.toString(), "Let's practice" in texts)
        // Not logged in: the manifest asks for the welcome screen on top.
        assertTrue(texts.toString(), "Pilates at home" in texts)
        val manifestRequest = driver.server.received.first { it.endpoint == "manifest" }
        assertEquals("7.4.0", manifestRequest.params["version"])
        assertEquals("349", manifestRequest.params["versionCode"])

        // A later fetch that fails keeps the app on the manifest it stored.
        val stored = manifest
        // Sets failNext to 2, so the fetch below gets no new manifest to replace the stored one.
        driver.server.failNext = 2
        var fetched = false
        App.fetchManifest { fetched = true }
        driver.pass(2000)
        // The callback still has to run when the fetch fails, or this never holds.
        driver.eventually { assertTrue(fetched) }
        assertEquals(stored, manifest)
    }
}
