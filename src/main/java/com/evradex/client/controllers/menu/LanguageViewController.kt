/*
 * Lets the user pick a display language. The view opens on the option that matches the current
 * language, and saving stores that option's name. The screen is then disabled until the manifest
 * reload calls back, after which it is re-enabled and closed.
 */
package com.evradex.client.controllers.menu

import com.evradex.client.Strings
import com.evradex.client.ViewController
import com.evradex.client.manifest
import com.evradex.client.singleton.App
import com.evradex.client.singleton.Key
import com.evradex.client.singleton.UserPrefs
import com.evradex.client.views.menu.createLanguageView

class LanguageViewController : ViewController() {
    private val view = run {
        val languageSelection = manifest.languageOptions
            .indexOfFirst { it.value == Strings.currentLanguage }
        createLanguageView(languageSelection, this)
    }

    override fun createView() = view

    fun saveLanguage() {
        UserPrefs.setString(Key.Language, manifest.languageOptions[view.selectedIndex].value.name)
        view.setEnabled(false)
        // The view stays disabled until the manifest reload calls back.
        App.loadManifest { finishLanguageChange() }
    }

    private fun finishLanguageChange() {
        view.setEnabled(true)
        onBackPressed()
    }
}
