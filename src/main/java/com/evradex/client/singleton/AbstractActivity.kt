package com.evradex.client.singleton

import androidx.fragment.app.FragmentActivity

/**
 * Base activity type for the app's screens: keeps [foreground] and [paused] in step with the
 * activity coming to the front and leaving it.
 */
abstract class AbstractActivity : FragmentActivity() {
    override fun onResume() {
        super.onResume()
        foreground = true
        paused = false
    }

    override fun onPause() {
        paused = true
        foreground = false
        super.onPause()
    }
}
