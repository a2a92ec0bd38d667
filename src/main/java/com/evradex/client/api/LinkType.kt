package com.evradex.client.api

/**
 * Kinds of link; declaration order sets each constant's ordinal.
 */
enum class LinkType {
    MENU,
    MESSAGE,
    PLAY_STORE,
    ITUNES,
    SPOTIFY,
    AMAZON,
    PUSH_NOTIFICATION,
}
