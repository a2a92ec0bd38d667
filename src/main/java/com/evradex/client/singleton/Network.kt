/*
 * Queues POST requests and sends them one at a time through NetworkHelper, with enqueueing and
 * response handling posted to the main thread. A request with a callback gets its response, or
 * null on failure; one without a callback is saved to user prefs under a generated id so it can be
 * restored after a restart. The shared state is requestQueue, whose head is the request in flight;
 * requestInProgress, which tells enqueueRequest whether to start processQueue; and
 * pendingRequestIds, which is mirrored into prefs. A request leaves the queue only after its
 * response is handled or it is given up.
 */
package com.evradex.client.singleton

import com.evradex.client.api.Request
import com.evradex.client.currentClockTime
import com.evradex.json
import kotlinx.serialization.Serializable

object Network {
    private fun sendRequest(url: String, requestSpecificParams: Map<String, String?>, savedResponseKey: Key<*>?, callback: ((String?) -> Unit)?) {
        App.postToMainThread {
            enqueueRequest(requestSpecificParams, callback, url, savedResponseKey)
        }
    }

    private fun enqueueRequest(requestSpecificParams: Map<String, String?>, callback: ((String?) -> Unit)?, url: String, savedResponseKey: Key<*>?) {
        val params = LinkedHashMap<String, String>()
        // With `+`, global params replace request params on duplicate keys, and null values are
        // dropped; for example, request "locale" to "x" plus a global "locale" sends the global
        // value.
        for ((key, value) in requestSpecificParams + globalParams) {
            if (value != null) {
                params[key] = value
            }
        }
        // These three are written last, so they replace any same keys from either map; an unset
        // language is sent as an empty value.
        params["timestamp"] = currentClockTime().milliseconds.toString()
        App.cred?.let { params["cred"] = it }
        params["languageOption"] = UserPrefs.getString(Key.Language) ?: ""
        val id = when (callback) {
            null -> {
                // The id is the current time in millis, with a count added when a saved request
                // of the same millisecond holds it, so each saved copy keeps an entry of its own.
                val millis = currentClockTime().milliseconds.toString()
                // For example, if "1000" and "1000-1" are already taken, the counter yields
                // "1000-2".
                val id = generateSequence(0) { it + 1 }.map { if (it == 0) millis else "$millis-$it" }.first { it !in pendingRequestIds }
                // The request is stored before its id is added, and the pendingRequestIds setter
                // then writes the id list to prefs.
                UserPrefs.setString(Key.PendingRequest(id), json.encodeToString(PendingRequestObj.serializer(), PendingRequestObj(url, params)))
                pendingRequestIds = pendingRequestIds + id
                id
            }
            else -> null
        }
        requestQueue.add(RequestInfo(url, params, callback, savedResponseKey, id))
        // When a request is already in flight, this one waits; processResponse moves on to it
        // after the head finishes.
        if (!requestInProgress) {
            requestInProgress = true
            processQueue(true)
        }
    }

    private fun processQueue(retry: Boolean) {
        // While offline, callback requests get null and are removed, and pending ones stay queued
        // until the next enqueue starts processing again.
        if (isOffline()) {
            flushCallbacks()
            return
        }

        // The queue is non-empty here because each caller either just added an item or still holds
        // the unfinished head.
        val info = requestQueue.first()

        if (App.isDebugBuild()) {
            val query = info.params.map { (k, v) ->
                "$k=${v.replace(" ", "%20")}"
            }.joinToString("&")
            val debugUrl = "${info.url}?$query"
            println(debugUrl)
        }

        // The retry flag goes with the request so a failed first attempt is resent exactly once.
        NetworkHelper.post(info.url, info.params) { response ->
            onResponse(info, retry, response)
        }
    }

    private fun onResponse(info: RequestInfo, retry: Boolean, response: String?) {
        App.postToMainThread {
            processResponse(response, info, retry)
        }
    }

    /**
     * On success, the callback gets the response, with blank turned into null, the pending entry
     * is cleared, and the next request runs. A first failure resends the same head with retry
     * false. A second failure gives up on the head and flushes the callback requests.
     */
    private fun processResponse(response: String?, info: RequestInfo, retry: Boolean) {
        if (response != null) {
            info.callback?.let {
                if (info.savedResponseKey != null && response.isNotBlank()) {
                    if (App.platform != Platform.WEB) {
                        UserPrefs.setString(info.savedResponseKey, response)
                    }
                }
                it(response.ifBlank { null })
            }

            // A pending request's saved copy is removed only after a non-null response.
            info.pendingRequestId?.let { reqId ->
                pendingRequestIds = pendingRequestIds.filterNot { it == reqId }
                UserPrefs.remove(Key.PendingRequest(reqId))
            }

            requestQueue.removeAt(0)
            if (requestQueue.isEmpty()) {
                requestInProgress = false
            } else {
                processQueue(true)
            }
        } else if (retry) {
            processQueue(false)
        } else {
            // A pending head dropped here keeps its prefs entry and its id in pendingRequestIds.
            requestQueue.removeAt(0).callback?.invoke(null)
            flushCallbacks()
        }
    }

    private fun flushCallbacks() {
        // Requests with a callback are dropped; pending ones stay queued.
        var index = 0
        // The index only advances when nothing is removed, so the element shifted into a removed
        // slot is still checked.
        while (index < requestQueue.size) {
            val callback = requestQueue[index].callback
            if (callback != null) {
                callback(null)
                requestQueue.removeAt(index)
                continue
            }
            index++
        }
        // Clearing the flag lets the next enqueueRequest restart processing.
        requestInProgress = false
    }

    private class RequestInfo(
        val url: String,
        val params: Map<String, String>,
        val callback: ((String?) -> Unit)?,
        val savedResponseKey: Key<*>?,
        val pendingRequestId: String?
    ) {
        /**
         * Either a callback or a pending id is present, never both, and a saved response key needs
         * a callback.
         */
        init {
            if (callback == null) {
                checkNotNull(pendingRequestId) { "Must have pendingRequestKey when no callback" }
                check(savedResponseKey == null) { "Can't have savedResponseKey without callback" }
            } else {
                check(pendingRequestId == null) { "Can't have callback and pendingRequestKey" }
            }
        }
    }

    /**
     * The JSON form of a callback-less request stored under Key.PendingRequest(id).
     */
    @Serializable
    private data class PendingRequestObj(
        val url: String,
        val params: Map<String, String>
    )

    fun getGlobalParams(): MutableMap<String, String> = globalParams

    /**
     * Restored requests are only queued, and they are sent once the next enqueue starts
     * processing. An id whose entry is missing or undecodable stays in the list.
     */
    fun restorePendingRequests() {
        // Restore existing request queue.
        pendingRequestIds = UserPrefs.getStringList(Key.PendingRequestIds)
        pendingRequestIds.forEach { id ->
            val pendingRequestKey = Key.PendingRequest(id)
            val savedRequest = UserPrefs.getString(pendingRequestKey)
                ?.let { savedJson ->
                    try {
                        // A decode failure becomes null, so it takes the same path as a missing
                        // entry.
                        json.decodeFromString(PendingRequestObj.serializer(), savedJson)
                    } catch (e: Exception) {
                        null
                    }
                }
            if (savedRequest != null) {
                requestQueue.add(RequestInfo(savedRequest.url, savedRequest.params, null, null, id))
            } else {
                val invalidJson = UserPrefs.getString(pendingRequestKey)
                val message = "Missing or invalid json for $pendingRequestKey: $invalidJson"
                if (App.isDebugBuild()) {
                    throw Exception(message)
                }
                Logger.logError("invalid_userprefs_json", mapOf("message" to message))
            }
        }
    }

    fun isOffline(): Boolean = NetworkHelper.isOffline()

    fun send(request: Request) {
        sendRequest(request.endpoint, request.params, null, null)
    }

    fun sendWithCallback(request: Request, callback: ((String?) -> Unit)?) {
        sendRequest(request.endpoint, request.params, null, callback)
    }

    fun sendWithSavedResponse(request: Request, savedResponseKey: Key<*>, callback: ((String?) -> Unit)?) {
        sendRequest(request.endpoint, request.params, savedResponseKey, callback)
    }

    /**
     * A null argument leaves the existing value in place.
     */
    fun setCampaignInfo(campaign: String?, channel: String?) {
        campaign?.let { globalParams["campaign"] = it }
        channel?.let { globalParams["channel"] = it }
    }

    // Every change is also written to the user prefs.
    private var pendingRequestIds: List<String> = emptyList()
        set(value) {
            field = value
            UserPrefs.setStringList(Key.PendingRequestIds, value)
        }
    private var requestInProgress = false

    private val requestQueue = mutableListOf<RequestInfo>()
    private val globalParams: MutableMap<String, String> = mutableMapOf()

    fun setFcmToken(fcmToken: String) {
        globalParams["fcmToken"] = fcmToken
    }

    fun isMetered(): Boolean = NetworkHelper.isMetered()

    /**
     * The NetworkHelper init fills the global params and calls restorePendingRequests.
     */
    init {
        // Make load the singleton.
        NetworkHelper.toString()
    }
}
