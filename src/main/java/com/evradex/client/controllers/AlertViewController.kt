/*
 * Shows a modal alert with an optional title, a message, an optional negative action and a
 * required positive action, and logs each showing once when the controller is built. Either button
 * hands its callback to App.popViewController, and the back key picks the negative action when it
 * exists and the positive one otherwise.
 */
package com.evradex.client.controllers

import com.evradex.client.Orientation
import com.evradex.client.View
import com.evradex.client.ViewController
import com.evradex.client.singleton.AlertAction
import com.evradex.client.singleton.App
import com.evradex.client.views.AlertView

class AlertViewController(
    val title: String?,
    val message: String,
    val negativeButton: AlertAction?,
    val positiveButton: AlertAction,
) : ViewController(Orientation.EITHER) {
    private val view = AlertView(this)
    override fun createView(): View = view

    init {
        // A missing negative button is logged as the text "null".
        logEvent("alert.shown", mapOf(
            "title" to title,
            "message" to message,
            "positive" to positiveButton.title,
            "negative" to (negativeButton?.title ?: "null"),
        ))
    }

    fun dispatchNegativeAction() {
        App.popViewController {
            // Only valid when a negative button exists, which onBackPressed checks; without one
            // the !! throws.
            negativeButton!!.callback()
        }
    }

    fun dispatchPositiveAction() {
        App.popViewController {
            positiveButton.callback()
        }
    }

    /**
     * With two buttons, back acts as cancel; with only the positive button, back confirms.
     */
    override fun onBackPressed() = if (negativeButton == null) dispatchPositiveAction() else dispatchNegativeAction()
}
