package com.evradex.client.controllers.start

import android.content.Context
import android.content.Intent
import com.evradex.AppDriver
import com.evradex.client.Strings
import com.evradex.client.manifest
import com.evradex.client.singleton.App
import com.evradex.stub.StandInServer
import org.robolectric.RuntimeEnvironment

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
        // After the welcome the settings drawer opens with its tip; once open, back closes it.
        eventually { check(App.cred == cred && Strings.settingsDrawerTooltip in texts()) }
        pass(1000)
        back()
    }
}

/**
 * As [launchSignedIn], for a member: the server grants the account a membership (bought elsewhere)
 * and the app, back from the background, reloads its manifest.
 */
fun launchMember(cred: String, prepare: StandInServer.Account.() -> Unit = {}): AppDriver = launchSignedIn(cred, prepare).apply {
    server.grantMembership(cred)
    leaveAndReturn()
    eventually { check(!manifest.displayMembershipOnStartClicked) }
}

/**
 * Launches the app (with [launch], if given) as a returning user whose credential it kept: the
 * server knows the account [cred], with a practice "seq-left" left part-way.
 */
fun launchReturning(cred: String, launch: Intent? = null, prepare: StandInServer.Account.() -> Unit = {}): AppDriver {
    AppDriver.shared.accounts[cred] = StandInServer.Account(cred).apply {
        email = "$cred@example.com"
        practices += StandInServer.Practice("seq-left", "practice-left", 20, listOf(0, 1), listOf(0)).apply { started = true; timestamp = 1.7e9; proportion = 0.4 }
        prepare()
    }
    RuntimeEnvironment.getApplication().getSharedPreferences("AppActivity", Context.MODE_PRIVATE).edit().putString("cred", cred).commit()
    return AppDriver(launch)
}

/** Taps the tab bar's button for the page at [index] of [StartViewController.pages] (the bar's buttons come last on screen). */
fun AppDriver.tapTab(index: Int) = tapImageButton(index - StartViewController.pages.size)
