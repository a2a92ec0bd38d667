/*
 * Describes a labelled link with an optional id and a list of URLs, decoded through
 * kotlinx.serialization. Absent JSON keys become a null id, an empty label or an empty list.
 */
package com.evradex.client.api

import kotlinx.serialization.Serializable

@Serializable
class Link(
    val id: String? = null,
    val label: String = "",
    val urls: List<String> = emptyList(),
) : Response {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Link) return false

        if (id != other.id) return false
        if (label != other.label) return false
        // List equality checks the elements in order, so the same URLs in another order are not
        // equal.
        if (urls != other.urls) return false

        return true
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + label.hashCode()
        result = 31 * result + urls.hashCode()
        return result
    }

    override fun toString(): String = "Link(id=$id, label=$label, urls=$urls)"
}
