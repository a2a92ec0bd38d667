// Stand-in for the app's server (the real one cannot be had here), for the start command and the
// tests: on 127.0.0.1 it serves the manifest, each endpoint the app calls and small generated media,
// answering from what it is sent and what it stores (accounts, history, names, favourites, feedback).
package com.evradex.stub

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import kotlinx.serialization.json.putJsonObject
import java.io.ByteArrayOutputStream
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.UUID
import java.util.zip.CRC32
import java.util.zip.Deflater

class StandInServer : AutoCloseable {
    class Practice(val sequenceId: String, val practiceId: String, val length: Int, val poseIds: List<Int>, var songIds: List<Int>) {
        var started = false
        var timestamp = 0.0
        var proportion = 0.0
        var appType = "PILATES"
    }

    class Account(val cred: String) {
        var email: String? = null
        var password: String? = null
        var promotionalEmails = true
        var googleLinked = false
        var facebookLinked = false
        var language = ""
        /** Set only by a test's own call: the server holds no payment of its own. */
        var membership: Subscription? = null
        val practices = mutableListOf<Practice>()
        val names = mutableMapOf<String, String>()
        val favorites = mutableSetOf<String>()
        val messages = ArrayDeque<JsonObject>()
    }

    class Subscription(val membershipId: String, var autoRenew: Boolean)

    /** One request as the app sent it: the endpoint's name and its form parameters. */
    data class Received(val endpoint: String, val params: Map<String, String>)

    private val http = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    val accounts = mutableMapOf<String, Account>()
    val received = mutableListOf<Received>()
    private val stitches = mutableMapOf<String, Double>()

    /** How many of the next endpoint requests fail with a server error, for a test's own call. */
    var failNext = 0

    /** Endpoints whose replies wait while named here, as over a slow network, for a test's own call. */
    val held: MutableSet<String> = java.util.concurrent.ConcurrentHashMap.newKeySet()

    /** A message every manifest carries as the required-update alert, while set. */
    var requiredUpdateMessage: String? = null

    /** The languages every manifest offers (label to value), for a test's own change. */
    val languages = mutableListOf("English" to "ENGLISH", "Español" to "SPANISH", "Deutsch" to "GERMAN")

    val base: String get() = "http://127.0.0.1:${http.address.port}"
    val manifestUrl: String get() = "$base/manifest"

    private val lengths = listOf(5, 10, 15, 20, 30, 45, 60)
    private val poseNames = listOf("Hundred", "Roll Up", "Single Leg Circle", "Rolling Like a Ball", "Single Leg Stretch",
        "Double Leg Stretch", "Spine Stretch", "Saw", "Swan", "Side Kick", "Teaser", "Seal")
    private val songs = listOf("Morning Light" to "Ana Reis", "Slow Tide" to "The Quiet Rooms", "Open Field" to "Mira Stone",
        "Warm Air" to "Leo Park", "Low Sun" to "June & Co")

    init {
        http.createContext("/") { exchange ->
            try {
                handle(exchange)
            } catch (e: Exception) {
                e.printStackTrace()
                reply(exchange, 500, "text/plain", (e.message ?: "error").toByteArray())
            }
        }
        http.start()
    }

    override fun close() = http.stop(0)

    fun account(email: String): Account? = accounts.values.firstOrNull { it.email == email }

    /** A membership bought elsewhere (on the web), for a test's own call: the app's purchase check stays in force. */
    fun grantMembership(cred: String) {
        accounts.getValue(cred).membership = Subscription("membership-$cred", autoRenew = true)
    }

    /** Queues a server message (MessageResponse fields) for the account's next message request. */
    fun queueMessage(cred: String, response: JsonObject) {
        accounts.getValue(cred).messages.addLast(response)
    }

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path.trim('/')
        if (path.startsWith("media/")) {
            // An offline copy is one whole practice file, larger than the app's 100 KB sanity check.
            return reply(exchange, 200, "audio/wav", tone(seconds = if (path.startsWith("media/offline-")) 8 else 2))
        }
        if (path.startsWith("img/")) {
            // An image under img/missing/ is one the server no longer has.
            return reply(exchange, if (path.startsWith("img/missing/")) 404 else 200, "image/png", png(path.hashCode()))
        }
        val query = exchange.requestURI.rawQuery.orEmpty()
        val body = exchange.requestBody.readBytes().decodeToString()
        val params = (form(query) + form(body))
        if (synchronized(this) { failNext > 0 && failNext-- > 0 }) {
            return reply(exchange, 503, "text/plain", ByteArray(0))
        }
        synchronized(this) { received += Received(path, params) }
        while (path in held) Thread.sleep(20)
        val answer = synchronized(this) { answer(path, params) }
        reply(exchange, 200, "application/json; charset=utf-8", answer.toString().toByteArray())
    }

    private fun answer(endpoint: String, params: Map<String, String>): JsonElement {
        val cred = params["cred"] ?: params["oldCred"]
        val account = cred?.let { accounts[it] }
        fun status(success: Boolean, message: String) = buildJsonObject { put("success", success); put("message", message) }
        return when (endpoint) {
            // oldCred names the account just logged out of: a manifest for it starts a new account.
            "manifest" -> manifest(params["cred"]?.let { accounts[it] } ?: newAccount(), params["languageOption"].orEmpty())
            "login" -> login(params)
            "signUp" -> signUp(account, params)
            "forgotPassword" -> buildJsonObject {
                val email = params["email"].orEmpty()
                put("message", if (account(email) != null) "We sent a link to reset your password to $email." else "There is no account for $email.")
            }
            "updateEmail" -> {
                val email = params["email"].orEmpty()
                when {
                    account == null -> status(false, "Please log in first.")
                    !email.contains("@") -> status(false, "Please enter a valid email.")
                    account(email) != null -> status(false, "That email is already in use.")
                    else -> { account.email = email; status(true, "Your email is now $email.") }
                }
            }
            "updatePassword" -> {
                val password = params["password"].orEmpty()
                when {
                    account == null -> status(false, "Please log in first.")
                    password.length < 6 -> status(false, "Passwords need at least 6 characters.")
                    else -> { account.password = password; status(true, "Your password was updated.") }
                }
            }
            "submitCode" -> status(false, "That code is not valid.")
            "setAutoRenew" -> {
                val membership = account?.membership?.takeIf { it.membershipId == params["membershipId"] }
                membership?.autoRenew = params["autoRenew"] == "true"
                status(membership != null, if (membership == null) "That membership was not found." else "")
            }
            "unlinkFacebook" -> { account?.facebookLinked = false; status(true, "") }
            "unlinkGoogle" -> { account?.googleLinked = false; status(true, "") }
            "unlinkApple" -> status(true, "")
            "deleteUser" -> { cred?.let { accounts.remove(it) }; JsonObject(emptyMap()) }
            "changePromotionalEmailStatus" -> { account?.promotionalEmails = params["subscribe"] == "true"; JsonObject(emptyMap()) }
            "messageEndpoint" -> account?.messages?.removeFirstOrNull() ?: JsonObject(emptyMap())
            "history" -> history(account)
            "historyDetails" -> {
                val practice = account?.practices?.firstOrNull { it.practiceId == params["practiceId"] }
                buildJsonObject {
                    put("poses", buildJsonArray { practice?.poseIds?.forEach { add(pose(it)) } })
                    put("songs", buildJsonArray { practice?.songIds?.forEach { add(song(it)) } })
                }
            }
            "deleteHistoryItem" -> { account?.practices?.removeAll { it.practiceId == params["practiceId"] }; JsonObject(emptyMap()) }
            "deleteAllHistory" -> { account?.practices?.removeAll { it.started }; JsonObject(emptyMap()) }
            "renameHistorySequence" -> { account?.names?.set(params["sequenceId"].orEmpty(), params["name"].orEmpty()); JsonObject(emptyMap()) }
            "updateHistorySequenceFavorited" -> {
                val id = params["sequenceId"].orEmpty()
                if (params["favorite"] == "true") account?.favorites?.add(id) else account?.favorites?.remove(id)
                JsonObject(emptyMap())
            }
            "sequenceLengths" -> buildJsonObject {
                val settings = params["settings"].orEmpty()
                putJsonObject("sequenceTokens") { lengths.forEach { put(it.toString(), "$it:$settings") } }
                put("allPoses", buildJsonArray { poseNames.indices.forEach { add(pose(it)) } })
            }
            "practiceEndpoint" -> practice(account, params)
            "playbackEndpoint" -> buildJsonObject {
                put("url", "$base/media/${params["sequenceId"]}.wav")
                putJsonObject("videoOffsetTime") { put("seconds", params["videoOffsetTime"]?.toDoubleOrNull() ?: 0.0) }
            }
            "offlineUrl" -> buildJsonObject {
                val url = "$base/media/offline-${params["sequenceId"]}.wav"
                stitches[url] = 0.0
                put("url", url)
                // Named from what the server knows of the practice, as its history answer names it.
                val practice = account?.practices?.firstOrNull { it.sequenceId == params["sequenceId"] }
                put("primaryText", practice?.let { "${it.length} min Pilates" } ?: "Pilates practice")
                put("secondaryText", date(practice?.timestamp?.takeIf { it > 0 } ?: (System.currentTimeMillis() / 1000.0)))
            }
            "stitchProgress" -> buildJsonObject {
                val url = params["url"].orEmpty()
                val progress = stitches[url]?.let { minOf(1.0, it + 0.5) }
                progress?.let { stitches[url] = it }
                put("completedProportion", progress ?: 0.0)
                if (progress == null) put("error", "This practice is no longer being prepared.")
            }
            "cancelStitch" -> { stitches.remove(params["url"]); JsonObject(emptyMap()) }
            "regenPlaylist" -> {
                val practice = account?.practices?.firstOrNull { it.sequenceId == params["sequenceId"] }
                if (practice == null) buildJsonObject { put("errorMessage", "That practice was not found.") } else {
                    practice.songIds = practice.songIds.drop(1) + practice.songIds.take(1)
                    buildJsonObject { put("playlist", playlist(practice)) }
                }
            }
            "recordPracticeStarted" -> {
                account?.practices?.firstOrNull { it.sequenceId == params["sequenceId"] }?.let {
                    it.started = true
                    it.timestamp = System.currentTimeMillis() / 1000.0
                }
                JsonObject(emptyMap())
            }
            "recordProgress" -> {
                account?.practices?.firstOrNull { it.sequenceId == params["sequenceId"] }?.let {
                    val end = params["sequenceEndTime"]?.toDoubleOrNull() ?: 0.0
                    it.proportion = maxOf(it.proportion, minOf(1.0, end / (it.length * 60.0)))
                }
                JsonObject(emptyMap())
            }
            "recordPracticeFinished" -> {
                account?.practices?.firstOrNull { it.sequenceId == params["sequenceId"] }?.proportion = 1.0
                JsonObject(emptyMap())
            }
            "recordPurchase", "purchaseMembership" -> buildJsonObject {
                put("success", false)
                put("errorMessage", "The purchase could not be verified.")
            }
            "restorePurchases" -> buildJsonObject {
                put("alertTitle", "No purchases found")
                put("alertContent", "There is no purchase to restore for this account.")
            }
            "challengeEnroll" -> buildJsonObject { put("message", "") }
            else -> JsonObject(emptyMap())
        }
    }

    private fun newAccount(): Account = Account(UUID.randomUUID().toString()).also { accounts[it.cred] = it }

    private fun login(params: Map<String, String>): JsonObject = buildJsonObject {
        val email = params["email"].orEmpty()
        val password = params["password"].orEmpty()
        val account = account(email)
        when {
            params["facebookIdToken"] != null || params["googleIdToken"] != null || params["appleIdToken"] != null -> {
                put("type", "ERROR")
                put("message", "That sign-in could not be verified.")
            }
            email.isBlank() || password.isBlank() -> {
                put("type", "ERROR")
                put("message", "Please enter your email and password.")
            }
            account == null -> {
                put("type", "SIGN_UP")
                put("message", "There is no account for $email yet.")
            }
            account.password != password -> {
                put("type", "WRONG_PASSWORD")
                put("title", "Wrong password")
                put("message", "The password for $email is not right.")
            }
            else -> put("cred", account.cred)
        }
    }

    private fun signUp(current: Account?, params: Map<String, String>): JsonObject = buildJsonObject {
        val email = params["email"].orEmpty()
        val password = params["password"].orEmpty()
        if (email.contains("@") && password.isNotBlank() && account(email) == null) {
            val account = current?.takeIf { it.email == null } ?: newAccount()
            account.email = email
            account.password = password
            put("cred", account.cred)
        }
    }

    private fun manifest(account: Account, language: String): JsonObject {
        account.language = language
        val urls = listOf("cancelStitch", "challengeEnroll", "changePromotionalEmailStatus", "deleteAllHistory",
            "deleteHistoryItem", "deleteUser", "forgotPassword", "history", "historyDetails", "issueRefund", "latestPayment",
            "login", "logout", "messageEndpoint", "offlineUrl", "playbackEndpoint", "playlistEndpoint", "practiceEndpoint",
            "purchaseMembership", "recordEvent", "recordFeedback", "recordLinkClicked", "recordPlaylistStarted",
            "recordPracticeFinished", "recordPracticeStarted", "recordProgress", "recordPurchase", "recordSongPlay",
            "recordSurveyAnswer", "recordTeaserOptionSelected", "regenPlaylist", "renameHistorySequence", "restorePurchases",
            "sequenceLengths", "setAutoRenew", "setSongFeedback", "signUp", "stitchProgress", "submitCode", "unlinkApple",
            "unlinkFacebook", "unlinkGoogle", "updateEmail", "updateHistorySequenceFavorited", "updatePassword",
            "voiceActorSurveySubmission")
        fun message(id: String, title: String, content: String) = buildJsonObject {
            put("id", id); put("title", title); put("content", content)
        }
        fun link(id: String, label: String, url: String) = buildJsonObject {
            put("id", id); put("label", label); putJsonArray("urls") { add(JsonPrimitive(url)) }
        }
        fun option(id: Int, label: String) = buildJsonObject { put("id", id); put("label", label) }
        return buildJsonObject {
            putJsonObject("requestUrls") { urls.forEach { put(it, "$base/$it") } }
            put("cred", account.cred)
            account.email?.let { put("email", it) }
            put("userId", account.cred.substringBefore('-'))
            put("displayLoginOnStart", account.email == null)
            put("displayMembershipOnStartClicked", account.membership == null)
            put("displayLoginMenuButton", account.email == null)
            if (account.membership == null) put("membershipButtonText", "Become a member")
            account.membership?.let { m ->
                putJsonArray("subscriptions") {
                    add(buildJsonObject {
                        put("membershipId", m.membershipId); put("startDate", "2026-01-01"); put("active", true)
                        put("description", "Monthly membership"); put("planButtonText", "Monthly membership")
                        put("canSetAutoRenew", true); put("willBeChargedAgain", m.autoRenew)
                        put("disableAutoRenewMessageTitle", "Turn off auto-renew?")
                        put("disableAutoRenewMessage", "Your membership will end at the close of this period.")
                        put("enableAutoRenewMessage", "Your membership will renew each month.")
                    })
                }
            }
            put("hasPassword", account.password != null)
            // The last practice left part-way (progress recorded, not finished) is offered for resuming.
            account.practices.filter { it.started && it.proportion > 0 && it.proportion < 1 }.maxByOrNull { it.timestamp }
                ?.let { put("sequenceIdToResume", it.sequenceId) }
            put("facebookLinked", account.facebookLinked)
            put("googleLinked", account.googleLinked)
            put("receivingPromotionalEmails", account.promotionalEmails)
            requiredUpdateMessage?.let { put("requiredUpdateMessage", message("update", "Update required", it)) }
            put("artworkUrlPrefix", "$base/img/art/")
            put("poseImageUrlPrefix", "$base/img/pose/")
            put("poseLibraryUrlPrefix", "$base/img/library/")
            put("shareUrl", "$base/share")
            put("welcomeTitle", "Pilates at home")
            put("loginTitle", "Welcome back")
            put("signUpTitle", "Create your account")
            put("displayGoogleSignInButton", true)
            put("displayFacebookSignInButton", true)
            put("displayEnterCode", true)
            put("menuRestorePurchaseText", "Restore purchases")
            put("displayChangeLanguage", true)
            put("displayLogoutMenuButton", true)
            put("canClearHistory", account.practices.any { it.started })
            put("displayFeedbackButtonOnPlayback", true)
            put("displayNewPracticePage", true)
            put("displayHistoryPage", true)
            put("displayOfflinePracticesPage", true)
            put("displayStatsPage", true)
            put("newPracticePageTitle", "New Practice")
            put("historyPageTitle", "History")
            put("offlinePracticesPageTitle", "Offline")
            put("favoritesPageTitle", "Favorites")
            put("statsPageTitle", "Stats")
            put("menuPageTitle", "Menu")
            put("castContentTitle", "Pilates practice")
            put("showPosesOnTimeline", true)
            put("poseListEnabled", true)
            put("defaultShowOverlay", true)
            put("defaultShowSubtitles", false)
            put("defaultDisplayPoseNames", true)
            put("defaultShowCountdown", true)
            put("defaultAudioBalance", 0.5)
            putJsonObject("globalSongRewindLimit") { put("seconds", 30) }
            putJsonArray("loadingMessages") { add(JsonPrimitive("Choosing your poses")); add(JsonPrimitive("Picking your music")) }
            putJsonArray("loadingMessageStartTimes") { add(buildJsonObject { put("seconds", 0) }); add(buildJsonObject { put("seconds", 2) }) }
            putJsonArray("startScreenPrimaryMessages") { add(JsonPrimitive("Let's practice")) }
            put("practiceFeedbackMessage", message("practiceFeedback", "How was your practice?", "Tell us what you liked.").let {
                JsonObject(it + ("displayFeedbackBox" to JsonPrimitive(true)))
            })
            put("menuContactMessage", message("contact", "Contact us", "Write to us and we will answer.").let {
                JsonObject(it + ("displayFeedbackBox" to JsonPrimitive(true)))
            })
            put("supportLink", link("support", "Help", "$base/help"))
            putJsonArray("menuLinks") { add(link("privacy", "Privacy Policy", "$base/privacy")); add(link("terms", "Terms of Use", "$base/terms")) }
            putJsonArray("languageOptions") {
                languages.forEach { (label, value) -> add(buildJsonObject { put("label", label); put("value", value) }) }
            }
            put("defaultLanguage", "ENGLISH")
            putJsonArray("videoQualities") { add(option(1, "Low")); add(option(2, "High")) }
            put("defaultVideoQualityId", 2)
            put("likedStateLikedId", 1)
            put("likedStateDisikedId", 2)
            putJsonArray("allPoseIds") { poseNames.indices.forEach { add(JsonPrimitive(1000 + it)) } }
            put("sequenceLengthTypeId", 1)
            put("mixPresetTypeId", 4)
            put("customMixTypeId", 5)
            put("viewPosesTypeId", 6)
            putJsonArray("playlistSettingTypeIds") { add(JsonPrimitive(3)) }
            putJsonArray("settingRoots") {
                add(buildJsonObject {
                    put("typeId", 0); put("defaultId", 1)
                    putJsonArray("options") {
                        add(JsonObject(option(1, "Full Body") + ("mixConfig" to buildJsonObject {
                            putJsonArray("groupIds") { listOf(7, 8, 9, 10).forEach { add(JsonPrimitive(it)) } }
                            putJsonArray("subgroupIds") { listOf(11, 12, 21, 31).forEach { add(JsonPrimitive(it)) } }
                            putJsonArray("presetIds") { listOf(1, 2).forEach { add(JsonPrimitive(it)) } }
                        })))
                        add(option(2, "Stretch"))
                    }
                })
                add(buildJsonObject {
                    put("typeId", 1); put("defaultId", 20)
                    putJsonArray("options") { lengths.forEach { add(option(it, "$it")) } }
                })
                add(buildJsonObject {
                    put("typeId", 2); put("defaultId", 21)
                    // Each level has a picture; Advanced's is one the server no longer has.
                    putJsonArray("options") {
                        listOf(21 to "Beginner", 22 to "Intermediate", 23 to "Advanced").forEach { (id, label) ->
                            add(JsonObject(option(id, label) + ("imageUrl" to JsonPrimitive("$base/img/${if (id == 23) "missing/" else ""}level-$id.png"))))
                        }
                    }
                })
                add(buildJsonObject {
                    put("typeId", 3); put("defaultId", 31)
                    putJsonArray("options") { add(option(31, "Calm")); add(option(32, "Upbeat")); add(option(33, "No Music")) }
                })
            }
            putJsonArray("selectorSections") {
                add(buildJsonObject {
                    put("title", "Practice")
                    putJsonArray("items") {
                        add(buildJsonObject { put("typeId", 2); put("label", "Level"); put("selectorTitle", "Choose your level") })
                        add(buildJsonObject { put("typeId", 3); put("label", "Music"); put("selectorTitle", "Choose your music") })
                        add(buildJsonObject { put("typeId", 4); put("label", "Focus"); put("selectorTitle", "Choose your focus") })
                        add(buildJsonObject { put("typeId", 6); put("label", "Poses"); put("selectorTitle", "Like or exclude poses") })
                    }
                })
            }
            putJsonArray("mixGroups") { add(option(7, "Core")); add(option(8, "Legs")); add(option(9, "Arms")); add(option(10, "Posture")) }
            putJsonArray("mixSubgroups") {
                listOf(Triple(11, "Abs", 7), Triple(12, "Obliques", 7), Triple(21, "Glutes", 8), Triple(31, "Shoulders", 9)).forEach { (id, label, group) ->
                    add(buildJsonObject { put("id", id); put("label", label); put("groupId", group) })
                }
            }
            putJsonArray("mixPresets") {
                add(buildJsonObject {
                    put("id", 1); put("label", "Balanced")
                    putJsonObject("mixGroupAmounts") { put("7", 2); put("8", 2); put("9", 2) }
                    putJsonArray("mixSubgroupsEnabled") { listOf(11, 12, 21, 31).forEach { add(JsonPrimitive(it)) } }
                })
                add(buildJsonObject {
                    put("id", 2); put("label", "Core Focus")
                    putJsonObject("mixGroupAmounts") { put("7", 4); put("8", 1); put("9", 1) }
                    putJsonArray("mixSubgroupsEnabled") { listOf(11, 12, 21).forEach { add(JsonPrimitive(it)) } }
                })
            }
            put("mixGroupNumIncrements", 4)
            putJsonObject("onboardingConfig") {
                put("showBeforeLogin", true)
                putJsonArray("selectorItems") {
                    add(buildJsonObject { put("typeId", 2); put("label", "Level"); put("selectorTitle", "Choose your level") })
                    add(buildJsonObject { put("typeId", 3); put("label", "Music"); put("selectorTitle", "Choose your music") })
                }
            }
            put("numRecentSettingsToShow", 2)
            put("maxConcurrentPracticeDownloads", 2)
            putJsonObject("membershipConfig") {
                put("title", "Membership")
                put("subtitle", "Every practice, every day")
                put("purchaseButtonText", "Start membership")
                putJsonArray("products") {
                    add(buildJsonObject { put("productPeriod", "MONTHLY"); put("productId", "membership.monthly") })
                    add(buildJsonObject { put("productPeriod", "YEARLY"); put("productId", "membership.yearly") })
                }
            }
            putJsonArray("enabledEventLoggingSubstrings") { add(JsonPrimitive("practice")) }
        }
    }

    private fun pose(index: Int) = buildJsonObject {
        put("poseId", 1000 + index)
        put("isLikeable", true)
        put("name", poseNames[index % poseNames.size])
        put("imageUrlSuffix", "$index.png")
    }

    private fun song(index: Int) = buildJsonObject {
        val (title, artist) = songs[index % songs.size]
        put("id", "song$index"); put("title", title); put("artist", artist); put("artwork", "song$index.png")
        put("previewUrl", "$base/media/song$index.wav")
    }

    private fun playlist(practice: Practice) = buildJsonObject {
        put("playlistId", "playlist-${practice.sequenceId}")
        put("songs", buildJsonArray { practice.songIds.forEach { add(song(it)) } })
        put("startTimes", buildJsonArray { practice.songIds.indices.forEach { i -> add(buildJsonObject { put("seconds", i * practice.length * 60.0 / practice.songIds.size) }) } })
    }

    private fun practice(account: Account?, params: Map<String, String>): JsonObject {
        account ?: return JsonObject(emptyMap())
        val practice = params["sequenceId"]?.let { id -> account.practices.firstOrNull { it.sequenceId == id } } ?: run {
            val length = params["sequenceToken"]?.substringBefore(':')?.toIntOrNull() ?: return JsonObject(emptyMap())
            val count = minOf(poseNames.size, maxOf(2, length / 5 + 1))
            val seed = account.practices.size
            Practice(UUID.randomUUID().toString(), UUID.randomUUID().toString(), length,
                (0 until count).map { (it + seed) % poseNames.size }, songs.indices.map { (it + seed) % songs.size })
                .also { account.practices += it }
        }
        val total = practice.length * 60.0
        return buildJsonObject {
            putJsonObject("sequence") {
                put("sequenceId", practice.sequenceId)
                put("poses", buildJsonArray { practice.poseIds.forEach { add(pose(it)) } })
                put("poseTimes", buildJsonArray { practice.poseIds.indices.forEach { i -> add(buildJsonObject { put("seconds", i * total / practice.poseIds.size) }) } })
                put("snapTimes", buildJsonArray {
                    (practice.poseIds.indices.map { i -> i * total / practice.poseIds.size } + total).forEach { add(buildJsonObject { put("seconds", it) }) }
                })
                put("totalTime", buildJsonObject { put("seconds", total) })
                put("postPracticeMessage", "Nice work!")
                // A portrait video, with the skip-song button's size and place as fractions of its height.
                put("videoWidthToHeight", 9.0 / 16)
                put("skipButtonSizeToHeight", 0.1); put("skipButtonTopToHeight", 0.12); put("skipButtonRightToHeight", 0.03)
                put("supportsPoseNames", true); put("supportsClosedCaptions", true); put("supportsCountdown", true)
                put("supportsOverlay", true); put("supportsPoseTimeline", true); put("supportsLikeAndExcludeButtons", true)
            }
            put("playlist", playlist(practice))
            putJsonObject("sequenceStartTime") { put("seconds", 0) }
        }
    }

    private fun history(account: Account?): JsonObject = buildJsonObject {
        val practices = account?.practices?.filter { it.started }.orEmpty().sortedByDescending { it.timestamp }
        putJsonArray("items") {
            practices.forEach { p ->
                add(buildJsonObject {
                    put("sequenceId", p.sequenceId); put("practiceId", p.practiceId)
                    put("primaryText", "${p.length} min Pilates")
                    put("date", date(p.timestamp))
                    putJsonObject("timestamp") { put("seconds", p.timestamp) }
                    putJsonObject("totalTime") { put("seconds", p.length * 60.0) }
                    put("proportionCompleted", p.proportion)
                    put("appType", p.appType)
                    put("displayStart", true); put("displaySave", true); put("displayPoses", true); put("displaySongs", true)
                })
            }
        }
        putJsonObject("properties") {
            practices.map { it.sequenceId }.distinct().forEach { id ->
                putJsonObject(id) { put("name", account?.names?.get(id).orEmpty()); put("favorite", account?.favorites?.contains(id) == true) }
            }
        }
    }

    private fun date(seconds: Double) = java.time.Instant.ofEpochSecond(seconds.toLong()).toString().substringBefore('T')

    private fun form(text: String): Map<String, String> = text.split('&').filter { it.isNotEmpty() }.associate {
        URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
    }

    private fun reply(exchange: HttpExchange, code: Int, type: String, bytes: ByteArray) {
        exchange.responseHeaders.add("Content-Type", type)
        exchange.sendResponseHeaders(code, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    /** A mono 8 kHz 16-bit WAV of a 440 Hz tone. */
    private fun tone(seconds: Int): ByteArray {
        val samples = 8000 * seconds
        val buffer = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN)
        buffer.put("RIFF".toByteArray()).putInt(36 + samples * 2).put("WAVEfmt ".toByteArray()).putInt(16)
            .putShort(1).putShort(1).putInt(8000).putInt(16000).putShort(2).putShort(16)
            .put("data".toByteArray()).putInt(samples * 2)
        repeat(samples) { buffer.putShort((Math.sin(2 * Math.PI * 440 * it / 8000) * 8000).toInt().toShort()) }
        return buffer.array()
    }

    /** An 8x8 PNG of one colour picked from the seed. */
    private fun png(seed: Int): ByteArray {
        val rgb = byteArrayOf((seed shr 16).toByte(), (seed shr 8).toByte(), seed.toByte())
        val raw = ByteArrayOutputStream().apply { repeat(8) { write(0); repeat(8) { write(rgb) } } }.toByteArray()
        val out = ByteArrayOutputStream()
        fun chunk(type: String, data: ByteArray) {
            out.write(ByteBuffer.allocate(4).putInt(data.size).array())
            val typed = type.toByteArray() + data
            out.write(typed)
            out.write(ByteBuffer.allocate(4).putInt(CRC32().apply { update(typed) }.value.toInt()).array())
        }
        out.write(byteArrayOf(-119, 80, 78, 71, 13, 10, 26, 10))
        chunk("IHDR", ByteBuffer.allocate(13).putInt(8).putInt(8).put(8).put(2).put(0).put(0).put(0).array())
        val deflater = Deflater().apply { setInput(raw); finish() }
        val compressed = ByteArray(1024).let { it.copyOf(deflater.deflate(it)) }
        chunk("IDAT", compressed)
        chunk("IEND", ByteArray(0))
        return out.toByteArray()
    }
}
