package com.evradex.account

import com.evradex.client.controllers.SignInViewController.Companion.isValidEmail
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class AccountRulesTest {
    @Test
    fun anEmailNeedsANameADomainAndATopLevelOfTwoLettersAndNoSurroundingSpaces() {
        assertTrue(isValidEmail("ana.lopez+pilates@mail.example.co"))
        assertFalse(isValidEmail(""))
        assertFalse(isValidEmail("ana@example"))
        assertFalse(isValidEmail("ana@example.c"))
        // Log-in trims before checking; the reset link does not, so a spaced address is refused there.
        assertFalse(isValidEmail(" ana@example.com"))
    }
}
