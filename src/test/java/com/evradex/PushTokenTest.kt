/*
 * Checks that a push token given to the push service before any AppDriver exists still reaches the
 * server, as an fcmToken parameter, once the app has launched.
 */
package com.evradex

import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PushTokenTest {
    @Test
    fun aTokenThatArrivesBeforeTheAppStartsIsSentOnceItHasStarted() {
        Robolectric.buildService(AppActivity.PushNotificationService::class.java).create().get().onNewToken("token-1")
        val driver = AppDriver()
        assertTrue(driver.server.received.toString(), driver.server.received.any { it.params["fcmToken"] == "token-1" })
    }
}
