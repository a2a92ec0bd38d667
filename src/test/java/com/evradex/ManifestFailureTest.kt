/*
 * Checks that when no manifest can be fetched, the app shows a message, and dismissing it ends the
 * process and finishes the activity. A security manager turns the exit into an exception the test
 * can catch.
 */
package com.evradex

import com.evradex.client.controllers.start.StartViewController
import com.evradex.stub.StandInServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.security.Permission

@RunWith(RobolectricTestRunner::class)
class ManifestFailureTest {
    /**
     * Carries the exit status out of checkExit, so the exit becomes a catchable exception and the
     * JVM keeps running.
     */
    private class ProcessExit(val status: Int) : SecurityException()

    @Suppress("DEPRECATION")
    @Test
    fun withNoManifestFetchedNorStoredTheAppSaysSoAndEndsItsProcess() {
        val driver = AppDriver(server = StandInServer().apply { failNext = 100 })
        assertNull(driver.controller<StartViewController>())
        // The app ends its process when the message is dismissed: keep this JVM alive to see it.
        System.setSecurityManager(object : SecurityManager() {
            // Every other permission is allowed, so only process exit is intercepted.
            override fun checkPermission(perm: Permission) {}
            override fun checkExit(status: Int) = throw ProcessExit(status)
        })
        val exit = try {
            // The message's last text is tapped to dismiss it.
            driver.tap(driver.texts().last())
            // When no exit happens, exit is null and the status assertion fails.
            null
        } catch (e: ProcessExit) {
            e
        } finally {
            // The security manager is removed whether or not the exit was caught.
            System.setSecurityManager(null)
        }
        assertEquals(0, exit?.status)
        assertTrue(driver.activity.isFinishing)
    }
}
