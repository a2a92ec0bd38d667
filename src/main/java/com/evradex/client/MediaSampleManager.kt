/*
 * Caches media per (typeId, optionId) key, built from the option URLs in SequenceSettings: a
 * prepared audio player paired with its song sample, an image, and a looping video player.
 * takePendingSample hands out the prepared audio player and reports the play when a song sample
 * was used. It then advances that option's play count and prepares the next sample, so samples
 * come out in list order. The other public methods decide which entries live in the four shared
 * top-level maps.
 */
package com.evradex.client

import com.evradex.client.api.RecordSongPlayRequest
import com.evradex.client.api.SongSample
import com.evradex.client.singleton.Network

object MediaSampleManager {
    /**
     * Returns false for an unknown option or when no sample is left. An audioUrl wins and is
     * replayed with a null sample. Otherwise the sample at the play count is used: with three
     * samples, count 2 picks the third and count 3 picks none. A pending player already cached for
     * the key is reused with the new file.
     */
    private fun preparePlayer(typeId: Int, optionId: Int): Boolean {
        val option = SequenceSettings.getSettingOptions(typeId).firstOrNull { it.id == optionId } ?: return false
        val url: String
        val sample: SongSample?

        if (option.audioUrl != null) {
            url = option.audioUrl!!
            sample = null
        } else {
            val index = playCounts[Pair(typeId, optionId)] ?: 0
            sample = option.songSamples.getOrNull(index) ?: return false
            url = sample.url
        }
        val key = Pair(typeId, optionId)
        val player = pendingSamples[key]?.first ?: createPlayer()
        player.setFile(CommonUri(url))

        pendingSamples[key] = Pair(player, sample)
        return true
    }

    /**
     * Keeps an image that is already cached; returns false only when the option is unknown or has
     * no imageUrl.
     */
    private fun loadImage(typeId: Int, optionId: Int): Boolean {
        val option = SequenceSettings.getSettingOptions(typeId).firstOrNull { it.id == optionId } ?: return false
        val url = option.imageUrl ?: return false
        val key = Pair(typeId, optionId)
        if (images[key] != null) return true
        images[key] = AndroidServerImage(url)
        return true
    }

    /**
     * Video players are long players that loop; a cached one is reused, but its file is set again.
     */
    private fun loadPlayer(typeId: Int, optionId: Int): Boolean {
        val option = SequenceSettings.getSettingOptions(typeId).firstOrNull { it.id == optionId } ?: return false
        val url = option.videoUrl ?: return false
        val key = Pair(typeId, optionId)
        val player = players[key] ?: createLongPlayer(true)
        player.setFile(CommonUri(url))
        players[key] = player
        return true
    }

    fun takePendingSample(typeId: Int, optionId: Int): Pair<MediaPlayer, SongSample?>? {
        // Past this line the entry exists, either cached before or just put there by
        // preparePlayer.
        if (pendingSamples[Pair(typeId, optionId)] == null && !preparePlayer(typeId, optionId)) return null
        val (player, sample) = pendingSamples.remove(Pair(typeId, optionId))!!
        if (sample != null) {
            Network.send(RecordSongPlayRequest(sample.id, null))
            val index = playCounts[Pair(typeId, optionId)] ?: 0
            playCounts[Pair(typeId, optionId)] = index + 1
        }
        // The key was just removed, so this builds a fresh player for the next sample instead of
        // reusing the one being returned.
        preparePlayer(typeId, optionId)
        return Pair(player, sample)
    }

    fun getImage(typeId: Int, optionId: Int): ServerImage? {
        if (images[Pair(typeId, optionId)] == null && !loadImage(typeId, optionId)) return null
        return images[Pair(typeId, optionId)]
    }

    fun getPlayer(typeId: Int, optionId: Int): MediaPlayer? {
        if (players[Pair(typeId, optionId)] == null && !loadPlayer(typeId, optionId)) return null
        return players[Pair(typeId, optionId)]
    }

    fun reset() {
        // Clearing counts restarts every option at its first sample; afterwards only each selector
        // type's current option is preloaded.
        playCounts.clear()
        pendingSamples.values.forEach { (player, _) -> player.stop() }
        pendingSamples.clear()
        players.values.forEach { player -> player.stop() }
        players.clear()
        images.clear()
        SequenceSettings.selectorTypeIds.forEach { typeId ->
            val optionId = SequenceSettings.getSettingValue(typeId)?: return@forEach
            preparePlayer(typeId, optionId)
            loadImage(typeId, optionId)
            loadPlayer(typeId, optionId)
        }
    }

    fun releaseStale(typeId: Int) {
        val current = SequenceSettings.getSettingValue(typeId)
        // Iterates a copy of every cache's keys because entries are removed during the loop.
        (pendingSamples.keys + players.keys + images.keys).forEach { key ->
            if (key.first == typeId && (current == null || key.second != current)) {
                pendingSamples.remove(key)?.first?.stop()
                players.remove(key)?.stop()
                images.remove(key)
            }
        }
    }

    fun preloadType(typeId: Int) {
        SequenceSettings.getSettingOptions(typeId).forEach { option ->
            preparePlayer(typeId, option.id)
            loadImage(typeId, option.id)
            loadPlayer(typeId, option.id)
        }
    }

    /**
     * Unlike reset, keeps play counts, so sample order carries on, and preloads nothing.
     */
    fun releasePlayers() {
        pendingSamples.values.forEach { (player, _) -> player.stop() }
        pendingSamples.clear()
        players.values.forEach { player -> player.stop() }
        players.clear()
        images.clear()
    }
}

/**
 * Shared top-level caches keyed by (typeId, optionId); playCounts counts the song samples handed
 * out per option.
 */
val playCounts = mutableMapOf<Pair<Int, Int>, Int>()
val pendingSamples = mutableMapOf<Pair<Int, Int>, Pair<MediaPlayer, SongSample?>>()
val players = mutableMapOf<Pair<Int, Int>, MediaPlayer>()
val images = mutableMapOf<Pair<Int, Int>, ServerImage>()
