@file:JvmName("TableViewKt")

package com.evradex.client.widget

/**
 * Both separators end 5 short of tilePadding; the wide one starts 55 further in than the narrow
 * one.
 */
val narrowSeparator = TableSeparator(startPadding = tilePadding - 5, endPadding = tilePadding - 5)
val wideSeparator = TableSeparator(startPadding = tilePadding + 50, endPadding = tilePadding - 5)
