/*
 * Checks, through a signed-in member's offline page, that only as many downloads run at once as
 * the manifest allows. The driver's downloadsRun switch holds the download manager back, so
 * prepared downloads stay in progress. That lets the test fill the limit, see a third refused,
 * cancel one, and then let the other finish.
 */
package com.evradex.client.controllers.start

import com.evradex.client.OfflinePractices
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class OfflineLimitTest {
    @Test
    fun downloadsInProgressAreLimitedByTheManifestCanBeCancelledAndFinishOnceTheDownloadManagerRuns() {
        val driver = launchMember("limit-user")
        driver.tapTab(StartViewController.pages.indexOf(OfflinePracticesPage))
        // The download manager holds its downloads back: each stays in progress once prepared.
        driver.downloadsRun = false
        // Only the first download asks for the agreement; the second one below goes straight to
        // the confirmation.
        driver.tap("Download a practice")
        driver.tap("I agree")
        driver.tap("Yes")
        driver.tap("Download a practice")
        driver.tap("Yes")
        // While held back, each prepared download shows 50%, so two such rows mean both are in
        // progress.
        driver.eventually { assertEquals(driver.texts().toString(), 2, driver.texts().count { it == "Downloading 50%" }) }
        assertEquals(2, OfflinePractices.downloadsInProgress.size)
        // The manifest allows two at once: a third is refused.
        driver.tap("Download a practice")
        assertTrue(driver.texts().toString(), "Too many downloads at once. Please wait for one to finish." in driver.texts())
        driver.tap("OK")
        assertEquals(2, OfflinePractices.downloadsInProgress.size)

        // Cancelling one frees its place; the other finishes once the download manager runs.
        driver.tapBeside("Downloading 50%")
        assertTrue(driver.texts().toString(), "Stop downloading this practice?" in driver.texts())
        driver.tap("Yes")
        assertEquals(1, OfflinePractices.downloadsInProgress.size)
        // The remaining download's id, kept to check that it alone becomes an offline practice
        // once downloads run.
        val left = OfflinePractices.downloadsInProgress.single().sequence.sequenceId
        driver.downloadsRun = true
        driver.eventually {
            assertEquals(listOf(left), OfflinePractices.offlinePractices.map { it.sequence.sequenceId })
            assertTrue(OfflinePractices.downloadsInProgress.isEmpty())
        }
        // With nothing in progress any more, a new download is offered again rather than refused.
        driver.tap("Download a practice")
        assertTrue(driver.texts().toString(), "Download this practice to play it offline?" in driver.texts())
    }
}
