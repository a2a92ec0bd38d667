/*
 * Defines one factory per font weight, each returning a FontResource that pairs a font id with a
 * single font file path.
 */
package com.evradex.client.generated.resources

import org.jetbrains.compose.resources.FontResource
import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceItem

/**
 * The opt-in allows building FontResource and ResourceItem directly. The empty qualifier set lets
 * the one file serve every configuration. Each call builds a fresh FontResource, so a caller that
 * wants one shared instance must keep it, as the lazy fields in CommonMainFont0 do.
 */
@OptIn(InternalResourceApi::class)
internal fun createBoldFont(): FontResource = FontResource("font:montserrat_bold", setOf(ResourceItem(setOf(), "composeResources/com.evradex.client.generated.resources/font/montserrat_bold.ttf", -1, -1)))

@OptIn(InternalResourceApi::class)
internal fun createLightFont(): FontResource = FontResource("font:montserrat_light", setOf(ResourceItem(setOf(), "composeResources/com.evradex.client.generated.resources/font/montserrat_light.ttf", -1, -1)))

@OptIn(InternalResourceApi::class)
internal fun createMediumFont(): FontResource = FontResource("font:montserrat_medium", setOf(ResourceItem(setOf(), "composeResources/com.evradex.client.generated.resources/font/montserrat_medium.ttf", -1, -1)))

@OptIn(InternalResourceApi::class)
internal fun createRegularFont(): FontResource = FontResource("font:montserrat_regular", setOf(ResourceItem(setOf(), "composeResources/com.evradex.client.generated.resources/font/montserrat_regular.ttf", -1, -1)))

@OptIn(InternalResourceApi::class)
internal fun createSemiboldFont(): FontResource = FontResource("font:montserrat_semibold", setOf(ResourceItem(setOf(), "composeResources/com.evradex.client.generated.resources/font/montserrat_semibold.ttf", -1, -1)))
