/*
 * A playback settings screen bound to one playback controller. It refreshes its view each time it
 * is shown and asks the controller to sync the cast position each time it is hidden.
 */
package com.evradex.client.controllers.playback

import com.evradex.client.Orientation
import com.evradex.client.ViewController
import com.evradex.client.views.PlaybackSettingsView

/** View controller for changing playback settings. */
class PlaybackSettingsViewController(
    val playbackViewController: PlaybackViewController,
) : ViewController(
        orientation =
            when {
                /**
                 * A skipButtonSizeToHeight below 1 fixes the screen to portrait, and 1 or more
                 * fixes it to landscape, decided once at construction.
                 */
                playbackViewController.sequence.skipButtonSizeToHeight < 1 -> Orientation.PORTRAIT

                else -> Orientation.LANDSCAPE
            },
    ) {
    private val view = PlaybackSettingsView(this)

    override fun onHide() {
        playbackViewController.syncCastPosition()
    }

    override fun onShow() {
        createView().refresh()
    }

    override fun createView() = view
}
