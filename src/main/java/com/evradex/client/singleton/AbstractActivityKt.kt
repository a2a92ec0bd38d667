package com.evradex.client.singleton

import com.evradex.AppActivity

/**
 * Process-wide activity state shared by the singletons.
 */
var paused = false

lateinit var activity: AppActivity

var foreground: Boolean = false
