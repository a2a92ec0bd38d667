/*
 * Holds shared display helpers: text symbols and per-AppType lookups of app icon, badge image and
 * localized name. Each lookup is an exhaustive when over AppType, so adding an enum constant
 * breaks compilation until every mapping gets a branch.
 */
package com.evradex.client

import com.evradex.client.api.AppType
import com.evradex.client.resources.Image
import com.evradex.client.resources.Images

/**
 * U+2022 bullet followed by U+FE0E, the variation selector that requests text rather than emoji
 * presentation.
 */
val bullet: String = "\u2022\ufe0e"

/**
 * The music note shown between a song's title and artist; callers append U+FE0E themselves.
 */
fun noteSymbol(): String = "\u266a"

/**
 * Returns the full app icon; badgeIcon below maps the same types to separate badge images.
 */
fun AppType.icon(): Image {
    return when (this) {
        AppType.ORIGINAL -> Images.originalAppIcon
        AppType.INTRO -> Images.introAppIcon
        AppType.HIIT -> Images.hiitAppIcon
        AppType.BARRE -> Images.barreAppIcon
        AppType.SEVEN -> Images.sevenAppIcon
        AppType.PRENATAL -> Images.prenatalAppIcon
        AppType.MEDITATION -> Images.meditationAppIcon
        AppType.RUNNING -> Images.runningAppIcon
        AppType.BREATHING -> Images.breathingAppIcon
        AppType.PILATES -> Images.pilatesAppIcon
    }
}

fun AppType.badgeIcon(): Image {
    return when (this) {
        AppType.ORIGINAL -> Images.originalBadge
        AppType.INTRO -> Images.introBadge
        AppType.HIIT -> Images.hiitBadge
        AppType.BARRE -> Images.barreBadge
        AppType.SEVEN -> Images.sevenBadge
        AppType.PRENATAL -> Images.prenatalBadge
        AppType.MEDITATION -> Images.meditationBadge
        AppType.RUNNING -> Images.runningBadge
        AppType.BREATHING -> Images.breathingBadge
        AppType.PILATES -> Images.pilatesBadge
    }
}

/**
 * Also used as the media title that AndroidMediaPlayer puts into item metadata.
 */
fun AppType.displayName(): String {
    return when (this) {
        AppType.ORIGINAL -> Strings.originalName()
        AppType.INTRO -> Strings.introName()
        AppType.HIIT -> Strings.hiitName()
        AppType.BARRE -> Strings.barreName()
        AppType.SEVEN -> Strings.sevenName()
        AppType.PRENATAL -> Strings.prenatalName()
        AppType.MEDITATION -> Strings.meditationName()
        AppType.RUNNING -> Strings.runningName()
        AppType.BREATHING -> Strings.breathingName()
        AppType.PILATES -> Strings.pilatesName()
    }
}

/**
 * Same as displayName except for PRENATAL, which uses its short name string.
 */
fun AppType.shortDisplayName(): String {
    return when (this) {
        AppType.ORIGINAL -> Strings.originalName()
        AppType.INTRO -> Strings.introName()
        AppType.HIIT -> Strings.hiitName()
        AppType.BARRE -> Strings.barreName()
        AppType.SEVEN -> Strings.sevenName()
        AppType.PRENATAL -> Strings.prenatalShortName()
        AppType.MEDITATION -> Strings.meditationName()
        AppType.RUNNING -> Strings.runningName()
        AppType.BREATHING -> Strings.breathingName()
        AppType.PILATES -> Strings.pilatesName()
    }
}
