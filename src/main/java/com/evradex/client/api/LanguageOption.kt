/*
 * Holds one language choice as a display label paired with a Language value, deserializable with
 * kotlinx.serialization. Missing fields fall back to an empty label and ENGLISH, and equality
 * compares both fields.
 */
package com.evradex.client.api

import kotlinx.serialization.Serializable

@Serializable
class LanguageOption(
    val label: String = "",
    val value: Language = Language.ENGLISH,
) : Response {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LanguageOption) return false

        if (label != other.label) return false
        if (value != other.value) return false

        return true
    }

    override fun hashCode(): Int {
        // Combines the two field hashes with multiplier 31, so objects equal under equals always
        // hash alike.
        var result = label.hashCode()
        result = 31 * result + value.hashCode()
        return result
    }

    override fun toString(): String = "LanguageOption(label=$label, value=$value)"
}
