package com.evradex.client

import com.evradex.client.singleton.App

/**
 * Base for screens managed by App; the orientation is fixed per controller and defaults to
 * portrait.
 */
abstract class ViewController(val orientation: Orientation = Orientation.PORTRAIT) : LogEmitter {
    /**
     * By default back pops this controller off the App stack; override to intercept back.
     */
    open fun onBackPressed() {
        App.popViewController()
    }

    abstract fun createView(): View

    open fun onResume() {
    }

    open fun onPause() {
    }

    open fun onStart() {
    }

    open fun onStop() {
    }

    open fun onDestroy() {
    }

    open val name: String
        get() = this::class.simpleName ?: ""
}
