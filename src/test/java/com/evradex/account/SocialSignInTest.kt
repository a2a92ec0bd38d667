package com.evradex.account

import android.app.Activity
import com.evradex.AppDriver
import com.evradex.client.controllers.SignInViewController
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SocialSignInTest {
    @Test
    fun facebookCancelledAndGoogleUnansweredLeaveTheSignInScreen() {
        val driver = AppDriver()
        driver.tap("LOG IN")
        // Facebook is the last picture button, Google the one before it.
        driver.tapImageButton(-1)
        val facebook = driver.finishStartedActivity(Activity.RESULT_CANCELED)
        assertTrue(facebook.component.toString(), facebook.component!!.className.startsWith("com.facebook"))
        assertNotNull(driver.controller<SignInViewController>())

        // Google asks the Credential Manager, whose system service never answers here: the app waits on
        // the sign-in screen and sends nothing.
        driver.tapImageButton(-2)
        driver.pass(3000)
        assertNotNull(driver.controller<SignInViewController>())
        assertTrue(driver.server.received.none { it.params.containsKey("facebookIdToken") || it.params.containsKey("googleIdToken") })
    }
}
