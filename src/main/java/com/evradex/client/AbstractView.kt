/*
 * Supplies default fade and show/hide behaviour for views by forwarding each call to the widget
 * extension functions on root; fade durations arrive as Double and are wrapped in Duration first.
 */
package com.evradex.client

import com.evradex.Duration
import com.evradex.client.widget.fadeIn
import com.evradex.client.widget.fadeOut
import com.evradex.client.widget.hide
import com.evradex.client.widget.show

abstract class AbstractView : View {
    override fun fadeOut(duration: Double, onComplete: View.() -> Unit) {
        root.fadeOut(Duration(duration)) {
            onComplete(this)
        }
    }

    override fun fadeIn(duration: Double, onComplete: View.() -> Unit) {
        root.fadeIn(Duration(duration)) {
            onComplete(this)
        }
    }

    fun hideRoot() {
        root.hide()
    }

    fun showRoot() {
        root.show()
    }
}
