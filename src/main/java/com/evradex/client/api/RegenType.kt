/*
 * Lists the regenType values; RegenPlaylistRequest sends each by its enum name.
 */
package com.evradex.client.api

enum class RegenType {
    INIT,
    REWIND,
    SKIP,
    CHANGE_TYPE,
    AUDIO_BALANCE
}
