/*
 * Pairs a list of elements with a mutable edit flag.
 */
package com.evradex

internal data class Diff<T : Any>(private var elements: List<T>, var isEdit: Boolean)
