package com.evradex.client.singleton

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper

val mainHandler = Handler(Looper.getMainLooper())

fun runOnBackgroundThread(runnable: () -> Unit) {
    // Runs inline when already on the background thread, so nested calls are not queued behind
    // themselves and skip the resumed check.
    if (Looper.myLooper() == backgroundHandler.looper) {
        runnable()
    } else {
        // The resumed check runs when the posted block executes, not when it is posted.
        whenResumed(runnable).let { guarded -> backgroundHandler.post { guarded() } }
    }
}

fun guardWhenResumed(runnable: () -> Unit): () -> Unit = whenResumed(runnable)

/**
 * Checked at call time, so work scheduled before the activity paused is dropped rather than run
 * late.
 */
private fun whenResumed(runnable: () -> Unit): () -> Unit = { if (activity.isResumed()) runnable() }

private val backgroundHandler =
    HandlerThread("BackgroundThread")
        .apply { start() }
        .let { Handler(it.looper) }
