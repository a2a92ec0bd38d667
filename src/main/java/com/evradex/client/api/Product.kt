/*
 * Serializable product response whose fields all have defaults, so JSON missing any key still
 * decodes, falling back to MONTHLY, an empty id or null.
 */
package com.evradex.client.api

import kotlinx.serialization.Serializable

@Serializable
data class Product(
    val productPeriod: ProductPeriod = ProductPeriod.MONTHLY,
    val productId: String = "",
    val currencyCode: String? = null,
    val price: String? = null,
    val yearlyPricePerMonth: String? = null,
    val appPrice: String? = null
) : Response
