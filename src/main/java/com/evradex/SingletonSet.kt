/*
 * One-element read-only Set stored as a value class over its element. Its iterator returns first
 * once, using apply to advance the index, after which hasNext is false.
 */
package com.evradex

@JvmInline
value class SingletonSet<T>(val first: T) : Set<T> {
    override fun contains(element: T) = element == first

    override fun containsAll(elements: Collection<T>): Boolean = elements.all { it == first }

    override fun isEmpty() = false

    override fun iterator(): Iterator<T> =
        object : Iterator<T> {
            private var index = 0
            override fun hasNext() = index < 1

            override fun next(): T = first.apply { index += 1 }
        }

    override val size get() = 1
}
