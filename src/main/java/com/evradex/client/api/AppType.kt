/*
 * Enumerates the app types an AppLink can carry; AppLink defaults to ORIGINAL.
 */
package com.evradex.client.api

enum class AppType {
    ORIGINAL,
    PILATES,
    MEDITATION,
    HIIT,
    BARRE,
    PRENATAL,
    RUNNING,
    BREATHING,
    INTRO,
    SEVEN,
}
