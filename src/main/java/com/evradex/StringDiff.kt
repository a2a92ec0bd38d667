/*
 * Mutable record pairing a text fragment with a flag that marks whether the fragment is an edit.
 */
package com.evradex

data class StringDiff(var value: String, var isEdit: Boolean)
