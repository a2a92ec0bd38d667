/*
 * Collection helpers: mappers that build maps and sets, a search over a sorted list, and small-set
 * constructors. Maps built here keep the last value for a duplicate key, and pairSetOf collapses
 * equal arguments into one SingletonSet.
 */
package com.evradex

inline fun <K, V, R, S> Map<K, V>.mapEntries(transform: Map.Entry<K, V>.() -> Pair<R, S>): Map<R, S> {
    val map = mutableMapOf<R, S>()
    forEach {
        val (k, v) = transform.invoke(it)
        map[k] = v
    }
    return map
}

inline fun <T, K, V> Iterable<T>.associateNotNull(transform: T.() -> Pair<K, V>?): Map<K, V> {
    val map = mutableMapOf<K, V>()
    forEach { value ->
        val (k, v) = transform.invoke(value) ?: return@forEach
        map[k] = v
    }
    return map
}

fun <T : Comparable<T>> binarySearch(list: List<T>, value: T): Int {
    check(list.isNotEmpty()) { "Binary Search: list cannot be empty" }
    return binarySearchRange(list, value, 0, list.size)
}

private fun <T : Comparable<T>> binarySearchRange(list: List<T>, value: T, lower: Int, upper: Int): Int {
    if (lower == upper - 1) return lower
    // Narrows [lower, upper) until one index remains: the last element not greater than value, or
    // 0 if all are greater; the list must be sorted. For [1, 3, 5] and 4: index 1 (3 ≤ 4) keeps
    // [1, 3), index 2 (5 > 4) keeps [1, 2), returning 1.
    val index = ((lower + upper) / 2.0).toInt()

    return if (list[index] > value) {
        binarySearchRange(list, value, lower, index)
    } else {
        binarySearchRange(list, value, index, upper)
    }
}

inline fun <T> Iterable<T>.filterToSet(fn: T.() -> Boolean): Set<T> {
    val result = mutableSetOf<T>()
    for (element in this) {
        if (fn(element)) result.add(element)
    }
    return result
}

inline fun <T, R> Iterable<T>.mapToSet(fn: T.() -> R): Set<R> {
    val set = mutableSetOf<R>()
    forEach { set.add(it.fn()) }
    return set
}

fun <T> singletonSetOf(first: T): SingletonSet<T> = SingletonSet(first)

fun <E : Enum<E>> enumSetOfMany(first: E, second: E, third: E, vararg rest: E): Set<E> =
    enumSetOf(first, second, third, *rest)

fun <T> pairSetOf(first: T, second: T): Set<T> =
    if (first == second) SingletonSet(first) else PairSet(first, second)
