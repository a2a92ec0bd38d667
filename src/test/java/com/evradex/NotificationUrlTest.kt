/*
 * Checks that a notification URL reaching the app by two routes, the launch intent's extra and a
 * push message's data under the same key, opens a screen for that URL. It also checks that each
 * URL is reported to the server as a recordLinkClicked of type PUSH_NOTIFICATION.
 */
package com.evradex

import android.content.Intent
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NotificationUrlTest {
    @Test
    fun aNotificationUrlOnTheLaunchIntentOrInAPushIsOpenedAndRecorded() {
        val launched = "https://www.evradex.com/news"
        val driver = AppDriver(Intent(Intent.ACTION_MAIN).putExtra(NOTIFICATION_URL_EXTRA, launched))
        val pushed = "https://www.evradex.com/offer"
        Robolectric.buildService(AppActivity.PushNotificationService::class.java).create().get()
            .onMessageReceived(RemoteMessage.Builder("app@fcm.googleapis.com").addData(NOTIFICATION_URL_EXTRA, pushed).build())
        driver.pass()
        // The reports may arrive after pass, so the check sits in eventually. It holds only once a
        // recordLinkClicked whose id is the URL exists for each of the two URLs.
        driver.eventually { assertTrue(listOf(pushed, launched).all { url -> driver.server.received.any { it.endpoint == "recordLinkClicked" && it.params["id"] == url } }) }
        // The shadow hands the screens started last first.
        for (url in listOf(pushed, launched)) {
            assertEquals(url, shadowOf(driver.activity).nextStartedActivity?.dataString)
            // single also fails if a URL was recorded more than once.
            assertEquals("PUSH_NOTIFICATION", driver.server.received.single { it.endpoint == "recordLinkClicked" && it.params["id"] == url }.params["linkType"])
        }
    }
}
