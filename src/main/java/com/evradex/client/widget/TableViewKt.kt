@file:JvmName("TableViewKt")

package com.evradex.client.widget

/**
 * Both separators end 5 short of tilePadding; the wide one starts 55 further in than the narrow
 * one.
 */
val narrowSeparator = TableSeparator(marginLeft = tilePadding - 5, marginRight = tilePadding - 5)
val wideSeparator = TableSeparator(marginLeft = tilePadding + 50, marginRight = tilePadding - 5)
