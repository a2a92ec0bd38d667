package com.evradex.client

/**
 * Equality and toString use only path.
 */
data class CommonUri(val path: String) {
    override fun toString(): String = path
}
