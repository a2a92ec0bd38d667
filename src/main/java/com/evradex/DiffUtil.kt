/*
 * Holds precompiled patterns for non-alphanumeric characters and whitespace runs.
 */
package com.evradex

object DiffUtil {
    private val nonAlphanumericRegex = "[^\\p{L}\\p{N}\\s]".toRegex()
    private val whitespaceRegex = "\\s+".toRegex()
}
