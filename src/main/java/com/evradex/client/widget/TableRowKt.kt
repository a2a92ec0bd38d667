@file:JvmName("TableRowKt")

package com.evradex.client.widget

/**
 * Row height used by createImageRow, converted to pixels in TableRowInit.addTo.
 */
val defaultHeight = 60
