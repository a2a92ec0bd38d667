/*
 * Wraps the activity's private SharedPreferences in typed getters and setters. Each getter returns
 * null when the key is absent or holds a value of another type. Each setter opens one editor,
 * makes one change and applies it. initialize() must run before any other member, or the lateinit
 * property throws on access.
 */
package com.evradex.client.singleton

import android.content.Context
import android.content.SharedPreferences

object UserPrefsHelper : SharedUserPrefsInterface {
    private lateinit var preferences: SharedPreferences

    /**
     * Calling this again replaces the stored reference with a fresh lookup from activity.
     */
    fun initialize() {
        preferences = activity.getPreferences(Context.MODE_PRIVATE)
    }

    fun setDouble(
        key: String,
        value: Double,
    ) = editAndApply { putDoubleEditor(key, value, this) }

    fun setInt(
        key: String,
        value: Int,
    ) = editAndApply { putIntEditor(key, value, this) }

    fun setString(
        key: String,
        value: String?,
    ) = editString(key, value)

    fun setBoolean(
        key: String,
        value: Boolean,
    ) = editAndApply { putBooleanEditor(key, value, this) }

    /**
     * The contains check lets a missing key return null instead of the false default, and a key
     * stored as another type throws ClassCastException, which is also mapped to null.
     */
    fun getBoolean(key: String): Boolean? = if (preferences.contains(key)) {
        try {
            preferences.getBoolean(key, false)
        } catch (e: ClassCastException) {
            null
        }
    } else {
        null
    }

    fun getDouble(key: String): Double? = if (preferences.contains(key)) {
        try {
            // Read as a float because setDouble stores floats, so precision is lost; for example,
            // 0.1 comes back as 0.10000000149011612.
            preferences.getFloat(key, 0F).toDouble()
        } catch (e: ClassCastException) {
            null
        }
    } else {
        null
    }

    fun getInt(key: String): Int? = if (preferences.contains(key)) {
        try {
            preferences.getInt(key, 0)
        } catch (e: ClassCastException) {
            null
        }
    } else {
        null
    }

    /**
     * No contains check here, because the null default already signals a missing key.
     */
    fun getString(key: String): String? = try {
        preferences.getString(key, null)
    } catch (e: ClassCastException) {
        null
    }

    fun remove(key: String) = editAndApply { removeEditor(key, this) }

    override fun clear() = editAndApply { clearEditor(this) }

    private fun editString(key: String, value: String?) = editAndApply { putStringEditor(key, value, this) }
    /**
     * The lambda runs with the editor as its receiver; apply() then updates memory at once and
     * writes to disk asynchronously.
     */
    private fun editAndApply(editorFn: SharedPreferences.Editor.() -> Unit) {
        preferences.edit().apply {
            editorFn()
            apply()
        }
    }

    private fun clearEditor(editor: SharedPreferences.Editor) = editor.clear()
    private fun removeEditor(key: String, editor: SharedPreferences.Editor) = editor.remove(key)
    private fun putBooleanEditor(key: String, value: Boolean, editor: SharedPreferences.Editor) =
        editor.putBoolean(key, value)

    private fun putDoubleEditor(key: String, value: Double, editor: SharedPreferences.Editor) =
        editor.putFloat(key, value.toFloat())

    private fun putIntEditor(key: String, value: Int, editor: SharedPreferences.Editor) = editor.putInt(key, value)
    private fun putStringEditor(key: String, value: String?, editor: SharedPreferences.Editor) =
        editor.putString(key, value)
}
