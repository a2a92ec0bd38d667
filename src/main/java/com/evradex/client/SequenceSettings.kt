/*
 * Keeps the user's sequence-generation choices in UserPrefs and turns the manifest's setting trees
 * into selector sections, resolved values and a request key. rebuildSettingsCache walks each root
 * along its currently resolved option, indexes the reachable nodes, filters the selector items and
 * builds cacheKey from setting values, mix state and pose likes. That key drives
 * SequenceLengthsRequest; replies are stored in responseCache and release the callbacks queued by
 * fetchSequenceLengths. The cached reply for the current key narrows which length options are
 * offered. Any change to prefs needs rebuildSettingsCache before a fetch, because every lookup
 * reads the stored cacheKey.
 */
package com.evradex.client

import com.evradex.client.api.MixConfig
import com.evradex.client.api.MixPreset
import com.evradex.client.api.MixSubgroup
import com.evradex.client.api.SequenceLengthsRequest
import com.evradex.client.api.SequenceLengthsResponse
import com.evradex.client.api.SettingNode
import com.evradex.client.api.SettingOption
import com.evradex.client.api.SettingSelectorItem
import com.evradex.client.api.SettingSelectorSection
import com.evradex.client.controllers.start.NewPracticePage
import com.evradex.client.singleton.Key
import com.evradex.client.singleton.Logger
import com.evradex.client.singleton.Network
import com.evradex.client.singleton.UserPrefs
import kotlin.math.abs
import kotlin.random.Random

/**
 * Settings for sequence generation.
 */
object SequenceSettings : LogEmitter {
    /**
     * isValid is cleared when a refetch for the same key starts, so fetchSequenceLengths queues
     * callbacks until the reply arrives, while filterOptionsByAvailability keeps using the older
     * response.
     */
    private data class CachedResponse(val response: SequenceLengthsResponse, var isValid: Boolean)

    /**
     * Holds only sections that still have at least one item after rebuildSettingsCache filters
     * them.
     */
    var selectorSections = emptyList<SettingSelectorSection>()
        private set
    /**
     * Resolved values of reachable settings listed in playlistSettingTypeIds; these are left out
     * of cacheKey.
     */
    var settingValues = emptyMap<Int, Int>()
        private set

    val selectorTypeIds: List<Int>
        get() = selectorSections.flatMap { it.items }.map { it.typeId }

    /**
     * Null when the length node is unreachable or none of its options is available.
     */
    val lengthLabel: String?
        get() = findSettingNode(manifest.lengthSettingId)?.let { findSettingOption(it)?.label }

    /** Values for the length setting. */
    val lengthOptionValues get() = getSettingOptions(manifest.lengthSettingId).map { it.id }

    /**
     * Falls back to 5 when the length node is unreachable or the cached lengths match none of its
     * options.
     */
    val length: Int
        get() = getSettingValue(manifest.lengthSettingId) ?: lengthOptionValues.firstOrNull() ?: 5

    /**
     * Holds only nodes reachable through selected options, so settings under an unselected branch
     * are not found until the next rebuild.
     */
    private val settingNodesById = mutableMapOf<Int, SettingNode>()

    /**
     * Snapshot taken at the last rebuild; cache lookups and requests use it even after prefs
     * change.
     */
    private var cacheKey = emptyMap<Int, Int>()

    // Keyed by the settings map; a null value means the fetch returned no response
    private val responseCache = mutableMapOf<Map<Int, Int>, CachedResponse?>()

    /**
     * Filled by fetchSequenceLengths and drained for the reply's key in onSequenceLengthsFetched.
     */
    private val pendingCallbacks = mutableMapOf<Map<Int, Int>, List<(SequenceLengthsResponse?) -> Unit>>()

    /**
     * Captured by each request; refreshSettings replaces it so that replies to earlier requests
     * are dropped.
     */
    private var sequenceLengthsVersion: Int = 0

    /**
     * Empty when the node is not reachable in the current tree.
     */
    fun getSettingOptions(typeId: Int): List<SettingOption> {
        val setting = findSettingNode(typeId) ?: return emptyList()
        return filterOptionsByAvailability(setting)
    }

    fun getOptionLabel(typeId: Int, option: SettingOption): String? {
        if (typeId == manifest.lengthSettingId) {
            return Strings.formatLabel(option.label)
        }
        return option.label
    }

    /**
     * Pose ratings share the SequenceSetting key with setting type ids; any stored id other than
     * the liked or disliked option reads as unrated.
     */
    fun getPoseLiked(poseId: Int): Boolean? {
        val optionId = UserPrefs.getInt(Key.SequenceSetting(poseId))
        return when (optionId) {
            null -> null
            manifest.likedOptionId -> true
            manifest.dislikedOptionId -> false
            else -> null
        }
    }

    /**
     * Undoes the count for the previous rating before adding one for the new rating, so switching
     * from liked to disliked gives liked −1 and disliked +1, and repeating the same rating leaves
     * both counts unchanged.
     */
    fun setPoseLiked(
        poseId: Int,
        liked: Boolean?,
    ) {
        val previousOptionId = UserPrefs.getInt(Key.SequenceSetting(poseId))
        if (previousOptionId == manifest.likedOptionId) {
            UserPrefs.setInt(Key.LikedPoseCount, (UserPrefs.getInt(Key.LikedPoseCount) ?: 0) - 1)
        } else if (previousOptionId == manifest.dislikedOptionId) {
            UserPrefs.setInt(Key.DislikedPoseCount, (UserPrefs.getInt(Key.DislikedPoseCount) ?: 0) - 1)
        }
        if (liked == null) {
            UserPrefs.remove(Key.SequenceSetting(poseId))
        } else {
            if (liked) {
                UserPrefs.setInt(Key.LikedPoseCount, (UserPrefs.getInt(Key.LikedPoseCount) ?: 0) + 1)
            } else {
                UserPrefs.setInt(Key.DislikedPoseCount, (UserPrefs.getInt(Key.DislikedPoseCount) ?: 0) + 1)
            }
            UserPrefs.setInt(Key.SequenceSetting(poseId), if (liked) manifest.likedOptionId else manifest.dislikedOptionId)
        }
    }

    private fun findSettingOption(setting: SettingNode): SettingOption? {
        val optionId = resolveSettingValue(setting) ?: return null
        return setting.options.firstOrNull { it.id == optionId }
    }

    /**
     * Tries the stored option first, then the default, then the first available option. Example:
     * length options [5,10,15,20], stored 20, reply lists only 5 and 10, so 20 snaps to 10 (index
     * distance 2 against 3).
     */
    private fun resolveSettingValue(setting: SettingNode): Int? {
        val availableOptionIds = filterOptionsByAvailability(setting).map { it.id }
        if (availableOptionIds.isEmpty()) {
            return null
        }
        val optionIds = setting.options.map { it.id }
        val storedOptionId = UserPrefs.getInt(Key.SequenceSetting(setting.typeId))
        val nearestOptionId =
            storedOptionId?.let { nearestAvailableValue(availableOptionIds, setting, optionIds, it) }
        if (storedOptionId != null && nearestOptionId != null) {
            return nearestOptionId
        }
        val defaultOptionId =
            setting.defaultId?.let { nearestAvailableValue(availableOptionIds, setting, optionIds, it) }
        // first() cannot fail because the empty case returned above.
        return defaultOptionId ?: availableOptionIds.first()
    }

    /**
     * Only the length setting snaps to a neighbour; for other settings every option is available,
     * so a miss means the value is not an option at all.
     */
    private fun nearestAvailableValue(
        availableOptionIds: List<Int>,
        setting: SettingNode,
        optionIds: List<Int>,
        preferredValue: Int,
    ): Int? {
        if (preferredValue in availableOptionIds) {
            return preferredValue
        }
        if (setting.typeId != manifest.lengthSettingId || preferredValue !in optionIds) {
            return null
        }
        val preferredIndex = optionIds.indexOf(preferredValue)
        // minBy keeps the first of equal distances: with available [5,15] and a preferred 10 at
        // index 1, the result is 5.
        return availableOptionIds.minBy { abs(optionIds.indexOf(it) - preferredIndex) }
    }

    /**
     * Narrows only the length setting, to option ids that are keys in the reply's lengths; with no
     * reply for the current key, or an empty map, every option stays.
     */
    private fun filterOptionsByAvailability(setting: SettingNode): List<SettingOption> {
        if (setting.typeId != manifest.lengthSettingId) {
            return setting.options
        }
        // Uses the stored reply even while isValid is false.
        val response = responseCache[cacheKey]?.response ?: return setting.options
        if (response.lengths.isEmpty()) {
            return setting.options
        }
        return setting.options.filter { response.lengths.containsKey(it.id) }
    }

    /**
     * Recent ids come first and the rest of the list is filled in section order: with limit 3,
     * recent [7] and available [2,7,9,4], the result is [7,2,9].
     */
    fun getRecentSelectorTypeIds(limit: Int): List<Int> {
        val availableTypeIds = selectorTypeIds
        val recentTypeIds =
            UserPrefs.getIntList(Key.RecentSettingSelectorTypeIds)
                .filter { it in availableTypeIds }
        return recentTypeIds
            .let { if (it.size < limit) it + availableTypeIds.filterNot { id -> id in it }.take(limit - it.size) else it }
            .take(limit)
    }

    /**
     * Moves the id to the front; the stored list has no length cap.
     */
    fun recordRecentSelector(selectorTypeId: Int) {
        val existing =
            UserPrefs.getIntList(Key.RecentSettingSelectorTypeIds)
                .filter { it != selectorTypeId }
        UserPrefs.setIntList(Key.RecentSettingSelectorTypeIds, (listOf(selectorTypeId) + existing))
    }

    fun getSettingLabel(typeId: Int): String? {
        if (typeId == manifest.mixTypeId) {
            val config = findMixConfig() ?: return null
            val preset = findMixPreset(config)
            if (preset?.label != null) {
                return preset.label
            }

            // Without a usable preset the label names the single exclusive group, and first throws
            // if that id is missing from mixGroups.
            val onlyGroup = getMixOnlyGroup(config)
            return if (onlyGroup != null) {
                val group = manifest.mixGroups.first { it.id == onlyGroup }
                Strings.translate(group.label)
            } else {
                Strings.noneLabel()
            }
        } else if (typeId == manifest.likeTypeId) {
            // When the reply lists poses, both counts are recounted over likeable poses, which
            // overwrites the running totals kept by setPoseLiked.
            val response = responseCache[cacheKey]?.response
            if (response?.poses != null) {
                UserPrefs.setInt(Key.LikedPoseCount, response.poses.count { it.isLikeable && getPoseLiked(it.id) == true })
                UserPrefs.setInt(Key.DislikedPoseCount, response.poses.count { it.isLikeable && getPoseLiked(it.id) == false })
            }
            return Strings.countLabel(UserPrefs.getInt(Key.LikedPoseCount) ?: 0, UserPrefs.getInt(Key.DislikedPoseCount) ?: 0)
        } else {
            val setting = findSettingNode(typeId) ?: return null
            return findSettingOption(setting)?.let { option -> getOptionLabel(typeId, option) }
        }
    }

    fun getSettingValue(typeId: Int): Int? {
        val setting = findSettingNode(typeId) ?: return null
        return resolveSettingValue(setting)
    }

    /**
     * Returns the raw stored id without availability snapping, and null when the node is
     * unreachable even if a value is stored.
     */
    fun getStoredSettingValue(typeId: Int): Int? {
        val setting = findSettingNode(typeId) ?: return null
        return UserPrefs.getInt(Key.SequenceSetting(setting.typeId))
    }

    fun updateSetting(typeId: Int, optionId: Int) {
        UserPrefs.setInt(Key.SequenceSetting(typeId), optionId)
        logEvent("update_setting", mapOf("type_id" to typeId.toString(), "option_id" to optionId.toString()))
        // Rebuild first so mix and subgroup defaults see the settings tree that follows from the new
        // value, and again so the fetch's key carries the mix values those defaults set.
        rebuildSettingsCache()
        selectDefaultMixPreset()
        applySubgroupDefaults()
        rebuildSettingsCache()
        // Requests only if the new key has no non-null cache entry.
        fetchIfMissing()
    }

    /**
     * Unlike updateSetting, this applies no mix or subgroup defaults.
     */
    fun reloadSettings() {
        rebuildSettingsCache()
        fetchIfMissing()
    }

    /**
     * The version changes before the cache is cleared, so any reply still in flight is discarded
     * and fetchIfMissing always sends a new request.
     */
    fun refreshSettings() {
        rebuildSettingsCache()
        selectDefaultMixPreset()
        rebuildSettingsCache()
        sequenceLengthsVersion = Random.nextInt()
        responseCache.clear()
        fetchIfMissing()
    }

    fun findSelectorItem(typeId: Int): SettingSelectorItem? =
        selectorSections.flatMap { it.items }
            .firstOrNull { it.typeId == typeId }

    fun getSelectorItemTitle(typeId: Int): String? {
        val item = findSelectorItem(typeId) ?: return null
        return item.selectorTitle ?: item.label
    }

    fun getSelectorItemSubtitle(typeId: Int): String? = findSelectorItem(typeId)?.selectorSubtitle

    fun getSelectorItemName(typeId: Int): String? = findSelectorItem(typeId)?.label

    private fun fetchIfMissing() {
        // A stored null from a failed or unparsable reply also counts as missing, so the next call
        // retries.
        if (responseCache[cacheKey] == null) {
            requestSequenceLengths()
        }
    }

    /**
     * Delivers the cached sequence lengths for the current settings, or queues the callback
     * until they are fetched.
     */
    fun fetchSequenceLengths(callback: (SequenceLengthsResponse?) -> Unit) {
        // Never starts a request itself; queued callbacks run only when a reply for this exact key
        // arrives.
        val key = cacheKey

        // A stored null entry fails this check, so its callbacks are queued as well.
        if (key in responseCache && responseCache[key]?.isValid == true) {
            callback(responseCache[key]!!.response)
            return
        }

        val pending = pendingCallbacks[key] ?: emptyList()
        pendingCallbacks[key] = pending + callback
    }

    fun requestSequenceLengths() {
        val key = cacheKey
        // Logs the key, with entries as strings, and the version when type id 0 is absent, and
        // still sends the request.
        if (key[0] == null) {
            Logger.logError(
                "missing_category",
                (
                    cacheKey.map {
                        entryToPair(it)
                    }.toMap()
                        + mapOf("sequenceLengthsResponsesKey" to sequenceLengthsVersion.toString())
                ),
            )
        }
        // Marks an existing entry stale so that new fetchSequenceLengths calls wait for this
        // reply.
        responseCache[key]?.isValid = false
        // Version and key are captured now, so the reply is filed under the key it was requested
        // for even if cacheKey has changed since.
        val version = sequenceLengthsVersion
        Network.sendWithCallback(SequenceLengthsRequest(key)) { response ->
            onSequenceLengthsFetched(version, key, response)
        }
    }

    /**
     * The node map must be filled before sections and values are built, because getSettingOptions
     * reads it; cacheKey is assigned last, so availability during the rebuild uses the previous
     * key's reply.
     */
    fun rebuildSettingsCache() {
        settingNodesById.clear()
        manifest.settingRoots.forEach { root ->
            collectSettingNodes(root).forEach { node ->
                settingNodesById[node.typeId] = node
            }
        }
        selectorSections =
            manifest.selectorSections
                .map { section ->
                    SettingSelectorSection(
                        title = section.title,
                        items =
                            section.items.filter {
                                // A mix item needs a reachable mix config and a like item needs
                                // displayViewPoses; other items need more than one available
                                // option, so unknown type ids drop out.
                                it.typeId == manifest.mixTypeId && findMixConfig() != null ||
                                    it.typeId == manifest.likeTypeId && displayViewPoses() ||
                                    getSettingOptions(it.typeId).size > 1
                            },
                    )
                }
                .filter { it.items.isNotEmpty() }

        settingValues =
            settingNodesById
                .filterKeys { it in manifest.playlistSettingTypeIds }
                .mapNotNull { (typeId, value) ->
                    resolveSettingValue(value)?.let { typeId to it }
                }
                .toMap()

        // The length setting is kept out of the key, so the reply reports lengths for the rest of
        // the configuration.
        val allValues =
            settingNodesById
                .filterKeys { it !in manifest.playlistSettingTypeIds && it != manifest.lengthSettingId && it != manifest.likeTypeId }
                .mapNotNull { (typeId, value) ->
                    resolveSettingValue(value)?.let { typeId to it }
                }
                .toMap()

        // Example: groups [1,2] with exclusive group 2 give {1:0, 2:100}; subgroups map to 1 or 0,
        // and the preset and custom flag are added only when stored.
        val mixValues =
            findMixConfig()?.let { mixConfig ->
                val mixOnly = getMixOnlyGroup(mixConfig)
                mixConfig.groupIds.associateWith { groupId ->
                    if (mixOnly == null) {
                        getMixGroupAmount(groupId)
                    } else if (mixOnly == groupId) {
                        100
                    } else {
                        0
                    }
                } +
                    mixConfig.subgroupIds.associateWith { subgroupId ->
                        if (isSubgroupEnabled(subgroupId)) 1 else 0
                    } +
                    (UserPrefs.getInt(Key.MixPreset)?.let { mapOf(manifest.mixTypeId to it) } ?: mapOf()) +
                    (UserPrefs.getBoolean(Key.CustomMix)?.let { mapOf(manifest.customMixTypeId to (if (it) 1 else 0)) } ?: mapOf())
            } ?: mapOf()

        val poseLikeValues = manifest.allPoseIds.mapNotNull { toPoseLikeEntry(it) }.toMap()
        // All these ids share one map; on a key collision the later map wins.
        cacheKey = allValues + mixValues + poseLikeValues
    }

    /**
     * Depth-first with children ahead of their parent, so if a type id repeats, the node nearer
     * the root overwrites it in settingNodesById.
     */
    private fun collectSettingNodes(root: SettingNode): List<SettingNode> {
        val childNodes = findSettingOption(root)?.children?.flatMap { collectSettingNodes(it) } ?: emptyList()
        return childNodes + root
    }

    private fun findSettingNode(typeId: Int) = settingNodesById[typeId]

    private fun toPoseLikeEntry(poseId: Int): Pair<Int, Int>? {
        val liked = getPoseLiked(poseId) ?: return null
        return poseId to (if (liked) manifest.likedOptionId else manifest.dislikedOptionId)
    }

    /**
     * For a superseded version the pending callbacks get null and the cache is left alone;
     * otherwise the parsed reply, or null, is stored and passed to them. Both paths refresh the
     * page and log.
     */
    private fun onSequenceLengthsFetched(
        version: Int,
        key: Map<Int, Int>,
        rawResponse: String?,
    ) {
        if (sequenceLengthsVersion != version) {
            pendingCallbacks.remove(key)?.forEach { it(null) }
        } else {
            val response = rawResponse?.let(SequenceLengthsResponse.Companion::fromJson)
            // A null reply still creates the key with a null value, which fetchIfMissing treats as
            // missing.
            responseCache[key] = response?.let { CachedResponse(it, true) }
            pendingCallbacks.remove(key)?.forEach { callback -> callback(response) }
        }
        NewPracticePage.refresh()
        logEvent("sequences_fetched")
    }

    private fun entryToPair(entry: Map.Entry<Int, Int>) = entry.key.toString() to entry.value.toString()

    // ----- Mix -----

    fun findMixConfig(): MixConfig? = settingNodesById.values.firstNotNullOfOrNull { findSettingOption(it)?.mixConfig }

    /**
     * Null when the mix is custom, no preset is stored, or the stored preset is not allowed by
     * this config.
     */
    fun findMixPreset(config: MixConfig): MixPreset? {
        val isCustomMix = UserPrefs.getBoolean(Key.CustomMix) == true

        if (isCustomMix) {
            return null
        }

        val presetId = UserPrefs.getInt(Key.MixPreset) ?: return null

        if (presetId !in config.presetIds) {
            return null
        }
        return manifest.mixPresets.firstOrNull { it.id == presetId }
    }

    /**
     * Keeps the stored preset if the config allows it, else takes the first allowed one, where
     * first throws if none exists; the preset is reapplied in both cases.
     */
    private fun selectDefaultMixPreset() {
        if (UserPrefs.getBoolean(Key.CustomMix) == true) return
        val config = findMixConfig() ?: return
        val preset =
            UserPrefs.getInt(Key.MixPreset)?.let { presetId ->
                if (presetId in config.presetIds) {
                    manifest.mixPresets.find { it.id == presetId }
                } else {
                    null
                }
            } ?: manifest.mixPresets.first { it.id in config.presetIds }
        applyMixPreset(preset)
    }

    /**
     * Requires a reachable mix config. The setters below set CustomMix to true, so the false
     * written last is the value that stays.
     */
    fun applyMixPreset(preset: MixPreset) {
        logEvent("mix_selected_preset", mapOf("preset_id" to preset.id.toString()))
        val config = findMixConfig()!!
        UserPrefs.setInt(Key.MixPreset, preset.id)
        val enabledSubgroups = config.subgroupIds.filter { it in preset.mixSubgroupsEnabled }
        config.groupIds.forEach { id ->
            val isEnabled = enabledSubgroups.any { findMixSubgroup(it)?.groupId == id }
            // A group keeps its preset amount only if one of the preset's enabled subgroups
            // belongs to it; otherwise its amount is 0.
            setMixGroupAmount(id, if (isEnabled) preset.mixGroupAmounts[id] ?: 0 else 0)
        }
        config.subgroupIds.forEach { id -> setSubgroupEnabled(id, id in enabledSubgroups) }
        // Exclusive only when exactly one group has a positive preset amount: {1:60, 2:0} selects
        // 1, {1:50, 2:50} selects none.
        val initialOnly = config.groupIds.filter { (preset.mixGroupAmounts[it] ?: 0) > 0 }.singleOrNull()
        setMixOnlySelected(initialOnly)
        UserPrefs.setBoolean(Key.CustomMix, false)
    }

    fun getMixOnlyGroup(config: MixConfig): Int? {
        val onlyGroupId = UserPrefs.getInt(Key.MixOnlyGroup)
        return onlyGroupId?.takeIf { config.groupIds.contains(it) }
    }

    fun setMixOnlySelected(value: Int?) {
        if (value == null) UserPrefs.remove(Key.MixOnlyGroup) else {
            logEvent("mix_only_selected", mapOf("group_id" to value.toString()))
            UserPrefs.setInt(Key.MixOnlyGroup, value)
        }
    }

    fun getMixGroupAmount(groupId: Int): Int {
        return UserPrefs.getInt(Key.MixGroupAmount(groupId)) ?: 0
    }

    fun setMixGroupAmount(
        groupId: Int,
        amount: Int,
    ) {
        UserPrefs.setInt(Key.MixGroupAmount(groupId), amount)
        UserPrefs.setBoolean(Key.CustomMix, true)
    }

    /**
     * A subgroup never stored counts as enabled.
     */
    fun isSubgroupEnabled(subgroupId: Int): Boolean {
        return UserPrefs.getBoolean(Key.MixSubgroupEnabled(subgroupId)) ?: true
    }

    fun findMixSubgroup(subgroupId: Int): MixSubgroup? {
        return manifest.mixSubgroups.firstOrNull { it.id == subgroupId }
    }

    fun setSubgroupEnabled(
        subgroupId: Int,
        value: Boolean,
    ) {
        UserPrefs.setBoolean(Key.MixSubgroupEnabled(subgroupId), value)
        UserPrefs.setBoolean(Key.CustomMix, true)
    }

    // The first selected option that sets the flag decides
    private fun displayViewPoses(): Boolean =
        settingNodesById.values.firstNotNullOfOrNull {
            findSettingOption(it)?.displayViewPoses
        } ?: false

    /**
     * Enables every subgroup of a group whose subgroups are all off, so no group is left empty;
     * groups without subgroups are skipped, and the !! requires every subgroup id to be in
     * mixSubgroups.
     */
    private fun applySubgroupDefaults() {
        val config = findMixConfig() ?: return
        val subgroupsByGroupId = mutableMapOf<Int, MutableList<Int>>()
        config.subgroupIds.forEach { subgroupId ->
            val groupId = findMixSubgroup(subgroupId)!!.groupId
            subgroupsByGroupId.getOrPut(groupId) { mutableListOf() }.add(subgroupId)
        }
        config.groupIds.forEach { groupId ->
            val subgroupIds = subgroupsByGroupId[groupId] ?: return@forEach
            if (subgroupIds.any { isSubgroupEnabled(it) }) {
                return@forEach
            }
            logEvent("set_all_subgroups_enabled", mapOf("group_id" to groupId.toString()))
            subgroupIds.forEach { subgroupId -> setSubgroupEnabled(subgroupId, true) }
        }
    }
}
