package com.evradex.client.controllers.start

import com.evradex.AppDriver
import com.evradex.stub.StandInServer

/**
 * Launches the app as a returning user who logs in from the welcome screen: the server knows the
 * account [cred] with an e-mail and password; once logged in, back closes the settings drawer
 * the app opens after the welcome, and the start screen is on top.
 */
fun launchSignedIn(cred: String = "start-user", prepare: StandInServer.Account.() -> Unit = {}): AppDriver {
    AppDriver.shared.accounts[cred] = StandInServer.Account(cred).apply {
        email = "$cred@example.com"
        password = "secret1"
        prepare()
    }
    return AppDriver().apply {
        tap("LOG IN")
        type("$cred@example.com")
        keyboardAction()
        type("secret1")
        tap("Sign in")
        pass(2000)
        // After the welcome the settings drawer opens with its tip; back closes it.
        back()
    }
}

/** Taps the tab bar's button for the page at [index] of [StartViewController.pages] (the bar's buttons come last on screen). */
fun AppDriver.tapTab(index: Int) = tapImageButton(index - StartViewController.pages.size)
