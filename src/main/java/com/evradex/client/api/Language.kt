/*
 * Enumerates fourteen languages; ordinals follow the order declared here.
 */
package com.evradex.client.api

enum class Language {
    ENGLISH,
    SPANISH,
    PORTUGUESE,
    FRENCH,
    GERMAN,
    ITALIAN,
    RUSSIAN,
    MANDARIN,
    JAPANESE,
    KOREAN,
    TURKISH,
    DUTCH,
    POLISH,
    UKRAINIAN,
}
