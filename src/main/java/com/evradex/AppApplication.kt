package com.evradex

import android.widget.FrameLayout
import base.BaseApplication

class AppApplication : BaseApplication() {
    /**
     * Starts as null, so every reader must handle null.
     */
    var frameLayout: FrameLayout? = null
    val views = mutableListOf<Any>()
}
