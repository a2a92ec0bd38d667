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

    /** Return the boolean value of [keyBoolean] if set, or `null` otherwise. */
    fun getBoolean(keyBoolean: Key<*>): Boolean? =
        UserPrefsHelper.getBoolean(keyBoolean.name)

    /** Return the [Double] value of [keyDouble] if set, or `null` otherwise. */
    fun getDouble(keyDouble: Key<*>): Double? =
        UserPrefsHelper.getDouble(keyDouble.name)

    /** Return the [Int] value of [keyInt] if set, or `null` otherwise. */
    fun getInt(keyInt: Key<*>): Int? =
        UserPrefsHelper.getInt(keyInt.name)

    /** Return the string value of [keyString] if set, or `null` otherwise. */
    fun getString(keyString: Key<*>): String? =
        UserPrefsHelper.getString(keyString.name)

    /** Return the [Int] list value of [keyIntList] if set, or the empty list otherwise. */
    fun getIntList(keyIntList: Key<*>): List<Int> =
        parseList(keyIntList, String::toInt)

    /** Return the [String] list value of [keyStringList] if set, or the empty list otherwise. */
    fun getStringList(keyStringList: Key<*>): List<String> =
        parseList(keyStringList) { it.identity() }

    /**
     * Parse the requested string list value into a list.
     *
     * @param [T] The type of value to be returned.
     * @param [keyList] The key to retrieve.
     * @param [transform] The transformation from [String] to [T].
     */
    private fun <T : Any> parseList(
        keyList: Key<*>,
        transform: (String) -> T?
    ): List<T> = UserPrefsHelper.getString(keyList.name)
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
     * Set the [Double] value of [key] to [d].
     */
    fun setDouble(key: Key<*>, d: Double) {
        UserPrefsHelper.setDouble(key.name, d)
    }

    /**
     * Set the [Int] value of [key] to [i].
     */
    fun setInt(key: Key<*>, i: Int) {
        UserPrefsHelper.setInt(key.name, i)
    }

    /**
     * Set the [String] value of [key] to [string].
     */
    fun setString(key: Key<*>, string: String?) {
        UserPrefsHelper.setString(key.name, string)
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
     * Set the [Boolean] value of [key] to [boolean].
     */
    fun setBoolean(key: Key<*>, boolean: Boolean) {
        UserPrefsHelper.setBoolean(key.name, boolean)
    }
}
