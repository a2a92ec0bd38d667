package com.evradex.client

import com.evradex.client.api.SongSample

/**
 * Keyed by (typeId, optionId); counts survive releasePlayers and are cleared only by reset.
 */
val playCounts = mutableMapOf<Pair<Int, Int>, Int>()
val pendingSamples = mutableMapOf<Pair<Int, Int>, Pair<MediaPlayer, SongSample?>>()
val players = mutableMapOf<Pair<Int, Int>, MediaPlayer>()
val images = mutableMapOf<Pair<Int, Int>, ServerImage>()
