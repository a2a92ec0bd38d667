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

    /**
     * The view the activity shows; the activity asks for it whenever it needs it, so every call
     * returns the same instance.
     */
    abstract fun createView(): View

    /** Identifies the controller on the stack: one controller per id at a time. */
    val id: String get() = name

    /** Called by the activity once the pushed view has faded in. */
    open fun viewDidAppear() {
        onLoad()
        onBecomeVisible()
        viewDidReappear()
    }

    /**
     * Called by the activity each time the view is on top again after those above it were
     * removed, and once after viewDidAppear.
     */
    open fun viewDidReappear() {
        onViewBecameVisible()
        onShow()
    }

    /** Called by the activity once the view has faded out and left the stack. */
    open fun onRemoved() {
        onHide()
        onViewHidden()
        onDestroy()
    }

    /** Called by the activity, for every controller on the stack, when the activity stops. */
    open fun onActivityStop() {
        onPause()
        onStop()
    }

    /** Called by the activity, for every controller on the stack, when the activity restarts. */
    open fun onActivityRestart() {
        onStart()
        onResume()
    }

    /**
     * Hooks with empty default bodies, run by the five calls above unless a controller overrides
     * those; override only when a screen needs to react. onLoad and onBecomeVisible run on the
     * first appearance only; onViewBecameVisible and onShow on every one.
     */
    open fun onLoad() {
    }

    open fun onBecomeVisible() {
    }

    open fun onViewBecameVisible() {
    }

    open fun onShow() {
    }

    open fun onHide() {
    }

    open fun onViewHidden() {
    }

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
