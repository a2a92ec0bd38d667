/*
 * Keeps an in-memory copy of the user's practice history and the per-sequence user properties, and
 * answers lookups from it. Each change (delete, rename, favorite) edits the cached copy first, so
 * readers see it at once, then sends a request whose reply triggers fetchHistory. A non-null
 * history reply replaces the whole cache, refreshes the history and stats pages, and then handles
 * any pending linked practice. Names and favorites are keyed by sequenceId, so all items of one
 * sequence share them.
 */
package com.evradex.client.singleton

import com.evradex.Duration
import com.evradex.client.Strings
import com.evradex.client.api.DeleteHistoryItemRequest
import com.evradex.client.api.HistoryItem
import com.evradex.client.api.HistoryRequest
import com.evradex.client.api.HistoryResponse
import com.evradex.client.api.RenameHistorySequenceRequest
import com.evradex.client.api.SequenceUserProperties
import com.evradex.client.api.UpdateHistorySequenceFavoritedRequest
import com.evradex.client.controllers.HistoryItemViewController
import com.evradex.client.controllers.start.HistoryPage
import com.evradex.client.controllers.start.StartViewController
import com.evradex.client.controllers.start.StatsPage

object HistoryUtil {
    /**
     * Empty until the first history reply arrives. A reply replaces it wholesale rather than
     * merging into it.
     */
    private var cachedHistory: HistoryResponse = HistoryResponse(mutableListOf())

    fun deleteHistoryItem(practiceId: String) {
        Logger.trackEvent("delete_history_item", mapOf("practiceId" to practiceId))
        val practice = cachedHistory.items.firstOrNull { it.practiceId == practiceId }!!
        // Removed locally before the request is sent. The server's later history reply then
        // overwrites this list.
        cachedHistory.items.remove(practice)
        Network.sendWithCallback(
            DeleteHistoryItemRequest(practiceId = practiceId),
            ::onDeleteResponse,
        )
    }

    /**
     * The reply is ignored; a refetch runs even when the response is null.
     */
    private fun onDeleteResponse(@Suppress("UNUSED_PARAMETER") response: String?) {
        fetchHistory()
    }

    fun fetchHistory() {
        Network.sendWithCallback(HistoryRequest(), ::onHistoryResponse)
    }

    private fun onHistoryResponse(response: String?) {
        // A null response leaves the cache and both pages unchanged.
        response?.let {
            cachedHistory = HistoryResponse.decode(response)
            HistoryPage.view.refresh()
            StatsPage.view.refreshStats()
            // Runs after the cache is replaced, so the linked id is looked up in fresh items.
            showLinkedPractice()
        }
    }

    fun showLinkedPractice() {
        // A pending linked practice is handled once, after fresh history arrives (or when a link
        // opens while the start screen is shown), and then cleared whether or not it was found.
        UserPrefs.getString(Key.LinkedPracticeId)?.let { linkedPracticeId ->
            // Find the history item that matches the linkedPracticeId
            val practice = getHistoryItems().firstOrNull { it.practiceId == linkedPracticeId }
            if (practice != null) {
                App.navigateTo(StartViewController::class)
                StartViewController.goToPage(page = HistoryPage)
                // The item is opened half a second after the page switch, not right away.
                App.runAfter(Duration.secondsOf(0.5)) {
                    App.showViewController(HistoryItemViewController(practice))
                }
            } else {
                App.showAlert(message = Strings.linkedPracticeNotFound())
            }

            UserPrefs.remove(Key.LinkedPracticeId)
        }
    }

    /**
     * Null when the item's sequence has no cached properties.
     */
    fun HistoryItem.name(): String? {
        val properties = properties() ?: return null
        return properties.name
    }

    /** The name the user gave the practice, else the one the history list shows for it. */
    fun getSequenceName(item: HistoryItem): String = item.name()?.ifEmpty { null } ?: item.primaryText

    /**
     * False when the item's sequence has no cached properties.
     */
    fun HistoryItem.favorite(): Boolean {
        val properties = properties() ?: return false
        return properties.favorite
    }

    private fun HistoryItem.properties(): SequenceUserProperties? {
        return findSequenceProperties(sequenceId)
    }

    private fun findSequenceProperties(sequenceId: String): SequenceUserProperties? {
        // The properties map is keyed by sequenceId, not by practiceId.
        return cachedHistory.properties[sequenceId]
    }

    fun getHistoryItems(): List<HistoryItem> {
        // Returns the cached list itself, not a copy. Local deletions show up in it until a fetch
        // swaps in a new response.
        return cachedHistory.items
    }

    fun renameSequence(sequenceId: String, name: String) {
        // The cached name changes only if the sequence already has properties, but the request is
        // sent either way.
        findSequenceProperties(sequenceId)?.name = name
        Network.sendWithCallback(
            RenameHistorySequenceRequest(
                sequenceId = sequenceId,
                name = name,
            ),
            ::onRenameResponse,
        )
    }

    private fun onRenameResponse(@Suppress("UNUSED_PARAMETER") response: String?) {
        fetchHistory()
    }

    fun updateFavorite(
        sequenceId: String,
        favorite: Boolean,
        callback: (Boolean) -> Unit = ::onFavoriteDefault,
    ) {
        // As with renaming, the cache is updated only when properties exist, and the request is
        // always sent.
        findSequenceProperties(sequenceId)?.favorite = favorite
        Network.sendWithCallback(
            UpdateHistorySequenceFavoritedRequest(
                sequenceId = sequenceId,
                favorite = favorite,
            ),
        ) { response ->
            onFavoriteUpdateResponse(callback, response)
        }
    }

    /**
     * Default callback that ignores the result.
     */
    private fun onFavoriteDefault(success: Boolean) = Unit

    private fun onFavoriteUpdateResponse(callback: (Boolean) -> Unit, response: String?) {
        // Any non-null response counts as success, whatever its content.
        fetchHistory()
        // Estimate that the favorite was updated correctly if request was received
        callback(response != null)
    }

    fun getUniqueFavorites(): List<HistoryItem> {
        // For example, if three favorited items share sequence A, only the first in list order is
        // kept.
        val favorites = getHistoryItems().filter { it.favorite() }
        return favorites.distinctBy { it.sequenceId }
    }

    fun isSequenceFavorite(sequenceId: String): Boolean {
        val properties = findSequenceProperties(sequenceId)
        // A sequence with no cached properties is treated as not a favorite.
        return properties != null && properties.favorite
    }
}
