/*
 * Drawer tiles that take a progress value as a Double.
 */
package com.evradex.client.widget

interface DrawerTile {
    fun setProgress(progress: Double)
}
