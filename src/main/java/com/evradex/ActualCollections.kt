/*
 * Builds read-only sets sized to their content: enum sets via EnumSet, and compact singleton or
 * pair sets below three distinct elements.
 */
package com.evradex

import java.util.EnumSet

fun <E : Enum<E>> enumSetOf(first: E, vararg rest: E): Set<E> = EnumSet.of(first, *rest)

fun <T> Collection<T>.toOptimizedSet(): Set<T> = when (size) {
    0 -> emptySet()
    1 -> singletonSetOf(first())
    2 -> if (this is List<T>) {
        pairSetOf(this[0], this[1])
    } else {
        val iterator = iterator()
        pairSetOf(iterator.next(), iterator.next())
    }
    else -> {
        val set = toSet()
        // Duplicates can shrink it, so [a, a, b] becomes a pair set.
        if (set.size < 3) {
            set.toOptimizedSet() // Too small
        } else {
            set // Big enough!
        }
    }
}
