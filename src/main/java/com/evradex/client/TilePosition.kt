/*
 * Holds where a tile is placed: which of two columns it is in, and its top margin.
 */
package com.evradex.client

data class TilePosition(val isLeftColumn: Boolean, val topMargin: Int)
