package com.evradex.account

import com.evradex.AppDriver
import com.evradex.client.Strings
import com.evradex.client.controllers.SignInViewController

/**
 * Signs a new account up from the welcome screen's log-in, as a user with no account does, then
 * closes the settings drawer the start screen opens for a new user.
 */
fun AppDriver.signUp(email: String) {
    tap("LOG IN")
    type(email)
    keyboardAction()
    type("secret1")
    tap("Sign in")
    tap("Sign up")
    pass(2000)
    eventually { check(controller<SignInViewController>() == null && Strings.settingsDrawerTooltip in texts()) }
    pass(1000)
    back()
    pass(2000)
}
