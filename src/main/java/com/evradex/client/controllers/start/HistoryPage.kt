/*
 * Shows either the full history or only the unique favorites from HistoryUtil, depending on one
 * flag. getItems and getEmptyMessage both read that flag, and setShowingFavorites logs each real
 * change and refreshes the view.
 */
package com.evradex.client.controllers.start

import com.evradex.client.Strings
import com.evradex.client.api.HistoryItem
import com.evradex.client.controllers.HistoryItemViewController
import com.evradex.client.manifest
import com.evradex.client.singleton.App
import com.evradex.client.singleton.HistoryUtil
import com.evradex.client.views.start.HistoryPageView

object HistoryPage : Page {

    override val title: String
        get() = manifest.historyPageTitle

    override val view = HistoryPageView()

    override fun refresh() = view.refresh()

    override fun isAvailable(): Boolean = manifest.displayHistoryPage

    var isShowingFavorites = false
        private set

    fun getItems(): List<HistoryItem> {
        return if (isShowingFavorites) HistoryUtil.getUniqueFavorites() else HistoryUtil.getHistoryItems()
    }

    /**
     * Null means there are items; otherwise an empty full history gives the no-history text, so
     * the favorites text shows only when history exists but no favorite does.
     */
    fun getEmptyMessage(): String? = when {
        getItems().isNotEmpty() -> null
        HistoryUtil.getHistoryItems().isEmpty() -> Strings.noHistoryText()
        else -> Strings.noFavoritesText()
    }

    fun openItem(item: HistoryItem) {
        App.showViewController(HistoryItemViewController(item))
    }

    fun setShowingFavorites(value: Boolean) {
        // Setting the current value again does nothing: no event is logged and the view is not
        // refreshed.
        if (isShowingFavorites != value) {
            logEvent("update_display_favorites", params = mapOf("favorites" to value.toString()))
            isShowingFavorites = value
            refresh()
        }
    }
}
