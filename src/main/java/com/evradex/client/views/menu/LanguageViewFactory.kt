/*
 * Builds the Compose implementation of LanguageView from the initial selection and its controller.
 */
package com.evradex.client.views.menu

import com.evradex.client.controllers.menu.LanguageViewController

internal fun createLanguageView(selectedIndex: Int, controller: LanguageViewController): LanguageView = ComposeLanguageView(selectedIndex, controller)
