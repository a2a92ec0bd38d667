package com.evradex.client

/**
 * A screen-level view wrapping an Android root view, with fade transitions that run the callback
 * on completion.
 */
interface View {
    val root: android.view.View

    fun fadeIn(duration: Double, onComplete: View.() -> Unit = {})

    fun fadeOut(duration: Double, onComplete: View.() -> Unit = {})

    /**
     * No-op by default; override to recompute what depends on the display (sizes, metrics) when
     * the view is attached again or the configuration changed.
     */
    fun onAttach() {
    }
}
