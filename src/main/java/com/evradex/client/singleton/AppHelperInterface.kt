package com.evradex.client.singleton

import com.evradex.Duration
import com.evradex.client.LogEmitter

/** Helper code for [App]. */
interface AppHelperInterface : LogEmitter {
    /**
     * Go to the purchase page.
     *
     * @param onPop Function to run when this page is dismissed.
     */
    fun goToPurchase(onPop: () -> Unit = {})

    fun popViewController(callback: () -> Unit = {})

    fun requestNotificationsAuthorization(callback: () -> Unit = {})

    /**
     * Schedules the runnable after the given duration; onlyIfActive defaults to false.
     */
    fun runAfter(
        duration: Duration,
        onlyIfActive: Boolean = false,
        runnable: () -> Unit,
    )

    fun unwindToViewController(name: String, callback: () -> Unit = {})
}
