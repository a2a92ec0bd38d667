/*
 * Application object holding a nullable content frame and mutable view controller list.
 */
package com.evradex

import android.app.Application
import android.widget.FrameLayout
import com.evradex.client.ViewController

class AppApplication : Application() {
    var contentFrame: FrameLayout? = null
    val controllers = mutableListOf<ViewController>()
}
