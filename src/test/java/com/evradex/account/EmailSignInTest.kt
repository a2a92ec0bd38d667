/*
 * Drives e-mail log-in from the welcome screen through each outcome in turn: empty fields, an
 * unknown address offered a sign-up and declined, a wrong password, a reset-link request and
 * finally a right password. Each dialog is closed before the next step, and the server's received
 * requests prove what was or was not sent.
 */
package com.evradex.account

import android.text.InputType
import android.view.View
import android.widget.EditText
import com.evradex.AppDriver
import com.evradex.client.controllers.SignInViewController
import com.evradex.client.controllers.WelcomeViewController
import com.evradex.client.singleton.App
import com.evradex.stub.StandInServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class EmailSignInTest {
    @Test
    fun logInFromTheWelcomeScreenShowsEachErrorThenSendsTheResetLinkAndLogsIn() {
        val driver = AppDriver()
        val account = StandInServer.Account("ana-cred").apply { email = "ana@example.com"; password = "right1" }
        // The account is keyed by its cred, so a right log-in ends with App.cred equal to
        // ana-cred.
        driver.server.accounts[account.cred] = account
        driver.tap("LOG IN")
        assertTrue(driver.texts().toString(), "Welcome back" in driver.texts())

        // Signing in with both fields still empty brings up the e-mail error.
        driver.tap("Sign in")
        assertTrue(driver.texts().toString(), "Please enter a valid email address." in driver.texts())
        driver.tap("OK")

        // An unknown account is offered a sign-up, which Cancel declines.
        driver.type("nobody@example.com")
        driver.keyboardAction()
        driver.type("secret1")
        driver.tap("Sign in")
        driver.eventually { assertTrue(driver.texts().toString(), "There is no account for nobody@example.com yet." in driver.texts()) }
        driver.tap("Cancel")
        // Declining the offer must send no signUp request and leave the sign-in screen up.
        assertTrue(driver.server.received.none { it.endpoint == "signUp" })
        assertNotNull(driver.controller<SignInViewController>())
        // Both texts are cleared so the next type calls start from empty fields.
        driver.replace("secret1", "")
        driver.replace("nobody@example.com", "")

        driver.type("ana@example.com")
        // The e-mail field takes text, with the keyboard for an address.
        val email = ArrayList<View>().also { driver.activity.window.decorView.findViewsWithText(it, "ana@example.com", View.FIND_VIEWS_WITH_TEXT) }
        // The flags are compared whole, so any other input-type flag added to the field fails this
        // check.
        assertEquals(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, email.filterIsInstance<EditText>().single().inputType)
        driver.keyboardAction()
        driver.type("wrong1")
        driver.tap("Sign in")
        driver.eventually { assertTrue(driver.texts().toString(), "The password for ana@example.com is not right." in driver.texts()) }
        driver.tap("OK")

        driver.tap("Forgot password?")
        driver.eventually { assertTrue(driver.texts().toString(), "We sent a link to reset your password to ana@example.com." in driver.texts()) }
        driver.tap("OK")
        assertEquals("ana@example.com", driver.server.received.last { it.endpoint == "forgotPassword" }.params["email"])

        driver.type("right1")
        driver.tap("Sign in")
        driver.pass(2000)
        // A finished log-in sets App.cred to the account's cred and leaves neither the sign-in nor
        // the welcome screen on the stack.
        driver.eventually {
            assertEquals("ana-cred", App.cred)
            assertNull(driver.controller<SignInViewController>())
            assertNull(driver.controller<WelcomeViewController>())
        }
    }
}
