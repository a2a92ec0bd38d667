/*
 * Indexes the given entries by id once; fromId finds an entry by its id or throws
 * MissingIdException.
 */
package com.evradex.client

public open class IdEnumCompanion<U, T : IdEnum<U>>(values: List<T>) {
    private val byId = values.associateBy<T, Any?> { it.id }

    /**
     * Keys are held as Any?, so the argument must equal the stored id exactly: fromId(1L) finds
     * nothing when the ids are Int.
     */
    public fun fromId(id: Any): T = byId[id] ?: throw MissingIdException(id)
}
