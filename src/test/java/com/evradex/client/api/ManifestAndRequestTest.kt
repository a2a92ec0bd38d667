/*
 * Checks two things. First, a manifest JSON string decodes into typed fields, with defaults for
 * keys it leaves out. Second, request objects take their endpoint from the shared manifest and
 * turn their arguments into string params. The second test assigns the shared manifest before it
 * builds any request, so its endpoint checks depend on that step coming first.
 */
package com.evradex.client.api

import com.evradex.Duration
import com.evradex.client.manifest
import org.junit.Assert.assertEquals
import org.junit.Test

class ManifestAndRequestTest {
    /**
     * The document has no logout key, no membership config and one key the manifest does not know.
     * Decoding it must still succeed.
     */
    private val document = """
        {"requestUrls": {"login": "http://127.0.0.1:9/login", "practiceEndpoint": "http://127.0.0.1:9/practice"},
         "defaultLanguage": "GERMAN", "languageOptions": [{"label": "Deutsch", "value": "GERMAN"}],
         "globalSongRewindLimit": {"seconds": 30}, "loadingMessageStartTimes": [{"seconds": 1.5}],
         "maxConcurrentPracticeDownloads": 3, "notAField": {"nested": true}}
    """

    @Test
    fun decodesAManifestDocumentWithDefaultsForWhatItLeavesOut() {
        val decoded = Manifest.fromString(document)
        assertEquals("http://127.0.0.1:9/login", decoded.urls.login)
        // With no logout key in the document, the test expects the field's default rather than an
        // error.
        assertEquals("", decoded.urls.logout)
        assertEquals(Language.GERMAN, decoded.defaultLanguage)
        assertEquals(listOf(LanguageOption("Deutsch", Language.GERMAN)), decoded.languageOptions)
        assertEquals(Duration(30.0), decoded.globalSongRewindLimit)
        assertEquals(listOf(Duration(1.5)), decoded.loadingMessageStartTimes)
        assertEquals(3, decoded.maxConcurrentPracticeDownloads)
        // No membership config is given, so it must equal one built with no arguments.
        assertEquals(MembershipConfig(), decoded.membershipConfig)
    }

    @Test
    fun requestsReadTheirEndpointFromTheManifestAndCarryTheirParams() {
        // The requests below read their endpoint from this shared value, so it is assigned before
        // they are built.
        manifest = Manifest.fromString(document)
        val login = LoginRequest(email = "a@b.c", password = "pw")
        assertEquals("http://127.0.0.1:9/login", login.endpoint)
        // Sign-in tokens that are not given still appear as keys mapped to null, so the map has
        // five entries.
        assertEquals(mapOf("email" to "a@b.c", "password" to "pw", "facebookIdToken" to null,
            "googleIdToken" to null, "appleIdToken" to null), login.params)
        val practice = PracticeRequest("seq", null, mapOf(1 to 2, 3 to 4), true)
        assertEquals("http://127.0.0.1:9/practice", practice.endpoint)
        // The int map is expected as a JSON object with quoted keys: 1 to 2 and 3 to 4 become
        // {"1":2,"3":4}. The boolean likewise becomes the string "true".
        assertEquals("{\"1\":2,\"3\":4}", practice.params["playlistSettings"])
        assertEquals("true", practice.params["forOffline"])
    }
}
