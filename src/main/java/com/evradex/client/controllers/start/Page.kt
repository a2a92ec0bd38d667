package com.evradex.client.controllers.start

import com.evradex.client.LogEmitter
import com.evradex.client.View

/** A page in [StartViewController]. */
interface Page : LogEmitter {
    /** Refresh the page's view. */
    fun refresh()

    /** Returns `true` if this page should be shown. */
    fun isAvailable(): Boolean

    /** Returns `true` if this page handled the back press itself. */
    fun canGoBack(): Boolean = false

    /** Returns the page title. */
    val title: String

    /** Returns the page view. */
    val view: View

    /** Called when the page is shown. */
    fun onShow() {}

    /** Called when the page is hidden. */
    fun onHide() {}

    /** Called from [StartViewController.onResume] for the current page. */
    fun onResume() {}
}
