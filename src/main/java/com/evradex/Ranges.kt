/*
 * Unwraps a nullable receiver, throwing IllegalStateException with the given message when it is
 * null.
 */
package com.evradex

fun <T : Any> T?.requireNonNull(
    errorMessage: String
): T = this ?: error(errorMessage)
