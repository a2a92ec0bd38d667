/*
 * Shows the health waiver and runs the given callback whenever this controller is removed, whether
 * or not the user accepted. Acceptance is stored in UserPrefs and read back through
 * hasAcceptedWaiver.
 */
package com.evradex.client.controllers

import com.evradex.client.ViewController
import com.evradex.client.singleton.Key
import com.evradex.client.singleton.UserPrefs
import com.evradex.client.views.HealthWaiverView

class HealthWaiverViewController(private val callback: () -> Unit) : ViewController() {
    private val view = HealthWaiverView(this)

    /**
     * Runs on every removal, including going back without accepting, so the callback has to check
     * hasAcceptedWaiver itself.
     */
    override fun onRemoved() = callback()

    override fun createView() = view

    fun acceptWaiver() {
        // Stored before going back so onRemoved, which runs the callback, sees the waiver as
        // accepted.
        UserPrefs.setBoolean(Key.AcceptedHealthWaiver, true)
        onBackPressed()
    }

    companion object {
        const val SPACING = 8

        /**
         * A missing stored value counts as not accepted.
         */
        val hasAcceptedWaiver: Boolean
            get() = UserPrefs.getBoolean(Key.AcceptedHealthWaiver) ?: false
    }
}
