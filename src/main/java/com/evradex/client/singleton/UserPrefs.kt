package com.evradex.client.singleton

/** What every user prefs store offers besides its typed getters and setters. */
interface SharedUserPrefsInterface {
    fun clear()
}

object UserPrefs : SharedUserPrefsInterface {

    /**
     * List items are joined with this string, so an item that contains it comes back split into
     * several items.
     */
    private const val separator = "#^$"

    private val helper = UserPrefsHelper

    /** Clears all user prefs. */
    override fun clear() {
        helper.clear()
    }

    /** Return the boolean value of [key] if set, or `null` otherwise. */
    fun getBoolean(key: Key<*>): Boolean? =
        UserPrefsHelper.getBoolean(key.name)

    /** Return the [Double] value of [key] if set, or `null` otherwise. */
    fun getDouble(key: Key<*>): Double? =
        UserPrefsHelper.getDouble(key.name)

    /** Return the [Int] value of [key] if set, or `null` otherwise. */
    fun getInt(key: Key<*>): Int? =
        UserPrefsHelper.getInt(key.name)

    /** Return the string value of [key] if set, or `null` otherwise. */
    fun getString(key: Key<*>): String? =
        UserPrefsHelper.getString(key.name)

    /** Return the [Int] list value of [key] if set, or the empty list otherwise. */
    fun getIntList(key: Key<*>): List<Int> =
        parseList(key, String::toInt)

    /** Return the [String] list value of [key] if set, or the empty list otherwise. */
    fun getStringList(key: Key<*>): List<String> =
        parseList(key) { it.identity() }

    /**
     * Parse the requested string list value into a list.
     *
     * @param [T] The type of value to be returned.
     * @param [key] The key to retrieve.
     * @param [transform] The transformation from [String] to [T].
     */
    private fun <T : Any> parseList(
        key: Key<*>,
        transform: (String) -> T?
    ): List<T> = UserPrefsHelper.getString(key.name)
        ?.takeIf(String::isNotEmpty)
        ?.split(separator)
        ?.mapNotNull(transform)
        ?: listOf()

    /** Extension for the identity function. */
    private fun String.identity(): String = this

    /**
     * Remove the key from user prefs.
     *
     * @param [key] The key to remove.
     */
    fun remove(key: Key<*>) {
        UserPrefsHelper.remove(key.name)
    }

    /**
     * Set the [Double] value of [key] to [value].
     */
    fun setDouble(key: Key<*>, value: Double) {
        UserPrefsHelper.setDouble(key.name, value)
    }

    /**
     * Set the [Int] value of [key] to [value].
     */
    fun setInt(key: Key<*>, value: Int) {
        UserPrefsHelper.setInt(key.name, value)
    }

    /**
     * Set the [String] value of [key] to [value].
     */
    fun setString(key: Key<*>, value: String?) {
        UserPrefsHelper.setString(key.name, value)
    }

    /**
     * Set the [Int] list value for [key] to [list].
     */
    fun setIntList(key: Key<*>, list: List<Int>) {
        setStringList(key, list.map(Int::toString))
    }

    /**
     * Set the string list value for [key] to [list].
     *
     * @param [key] The key to set.
     * @param [list] The list to set.
     */
    fun setStringList(key: Key<*>, list: List<String>) {
        // An empty list is stored as an empty string, which parses back to an empty list.
        UserPrefsHelper.setString(key.name, list.joinToString(separator))
    }

    /**
     * Set the [Boolean] value of [key] to [value].
     */
    fun setBoolean(key: Key<*>, value: Boolean) {
        UserPrefsHelper.setBoolean(key.name, value)
    }
}
