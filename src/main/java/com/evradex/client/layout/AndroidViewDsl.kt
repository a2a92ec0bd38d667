package com.evradex.client.layout

/**
 * Marks the classes of the layout DSL (LayoutView and the views it builds).
 */
annotation class AndroidViewDsl
