/*
 * Exposes the chosen language index and switches whether the view accepts input.
 */
package com.evradex.client.views.menu

import com.evradex.client.View

interface LanguageView : View {
    val selectedIndex: Int
    fun setEnabled(enabled: Boolean)
}
