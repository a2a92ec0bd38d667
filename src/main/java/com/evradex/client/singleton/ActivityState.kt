package com.evradex.client.singleton

import com.evradex.AppActivity

/**
 * Process-wide activity state shared by the singletons.
 */
var paused = false

lateinit var activity: AppActivity

/** Whether the global activity has been set. */
val hasActivity: Boolean get() = ::activity.isInitialized

/** True from the end of the activity's onCreate until its onDestroy. */
var isInitialized: Boolean = false

/**
 * True when the activity starts over a controller stack kept by the application (the activity was
 * recreated), so the stack is kept rather than a start screen pushed.
 */
val isRestoringState: Boolean get() = activity.viewControllers.isNotEmpty()

var foreground: Boolean = false
