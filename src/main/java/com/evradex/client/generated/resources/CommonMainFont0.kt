/*
 * Holds five font resources, one per weight, each built by its matching create function on first
 * access and then reused; Kotlin's default lazy synchronizes that first build across threads.
 */
package com.evradex.client.generated.resources

import org.jetbrains.compose.resources.FontResource

private object CommonMainFont0 {
  private val boldFont: Lazy<FontResource> = lazy { loadBoldFont() }

  private val lightFont: Lazy<FontResource> = lazy { loadLightFont() }

  private val mediumFont: Lazy<FontResource> = lazy { loadMediumFont() }

  private val regularFont: Lazy<FontResource> = lazy { loadRegularFont() }

  private val semiboldFont: Lazy<FontResource> = lazy { loadSemiboldFont() }

  private fun loadBoldFont(): FontResource = createBoldFont()

  private fun loadLightFont(): FontResource = createLightFont()

  private fun loadMediumFont(): FontResource = createMediumFont()

  private fun loadRegularFont(): FontResource = createRegularFont()

  private fun loadSemiboldFont(): FontResource = createSemiboldFont()
}
