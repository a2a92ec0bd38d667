/*
 * Gives an enum an id of type T, the key that IdEnumCompanion indexes entries by.
 */
package com.evradex.client

public interface IdEnum<T> {
    public val id: T
}
