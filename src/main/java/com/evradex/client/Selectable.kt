/*
 * Extends IdEnum with Int ids by adding a display name to each value.
 */
package com.evradex.client

interface Selectable : IdEnum<Int> {
    val displayName: String
}
