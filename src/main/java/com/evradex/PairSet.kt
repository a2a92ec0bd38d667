/*
 * Two-element read-only Set with no backing collection, where contains, equality, hashing and
 * iteration all compare against first and second directly.
 */
package com.evradex

/**
 * Immutable set containing exactly two elements.
 */
internal class PairSet<T> constructor(val first: T, val second: T) : Set<T> {
    override val size: Int get() = 2

    override fun contains(element: T): Boolean = (element == first || element == second)
    override fun containsAll(elements: Collection<T>): Boolean = elements.all { it == first || it == second }
    override fun equals(other: Any?): Boolean {
        // Same instance
        if (this === other) return true
        if (other !is Set<*>) return false
        if (other.size != 2) return false
        // Any Set of size two whose members each match one of the fields counts as equal, so
        // setOf(b, a) equals PairSet(a, b).
        return other.all { it == first || it == second }
    }
    /**
     * Adding the element hashes follows the Set hashCode rule, so the result agrees with a
     * standard set holding the same two distinct elements.
     */
    override fun hashCode(): Int = (first?.hashCode() ?: 0) + (second?.hashCode() ?: 0)
    override fun isEmpty(): Boolean = false
    override fun iterator(): Iterator<T> =
        object : Iterator<T> {
            private var index = 0
            override fun hasNext(): Boolean = index < 2
            // The first call returns first and later calls return second, after which hasNext is
            // false.
            override fun next(): T = if (index++ == 0) first else second
        }
}
