package com.evradex.client.api

import com.evradex.client.singleton.App
import com.evradex.client.singleton.Platform

/**
 * The manifest address: the Java system property `evradex.manifestUrl` when set (tests and the
 * start point it at a stand-in server), otherwise the app type's own address.
 */
val manifestUrl: String get() {
    return System.getProperty("evradex.manifestUrl") ?: when (App.platform) {
        // Relative path resolves against the page's own origin.
        Platform.WEB -> "/manifest"
        // Native builds need an absolute URL, with one subdomain per app type.
        Platform.ANDROID, Platform.IOS -> "https://${when (App.appType) {
            AppType.ORIGINAL -> "www"
            AppType.INTRO -> "intro"
            AppType.HIIT -> "hiit"
            AppType.BARRE -> "barre"
            AppType.SEVEN -> "seven"
            AppType.PRENATAL -> "prenatal"
            AppType.MEDITATION -> "meditation"
            AppType.RUNNING -> "running"
            AppType.BREATHING -> "breathing"
            AppType.PILATES -> "pilates"
        }}.evradex.com/manifest"
    }
}
