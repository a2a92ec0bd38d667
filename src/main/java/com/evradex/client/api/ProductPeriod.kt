/*
 * Billing periods, MONTHLY or YEARLY, that Product holds in productPeriod.
 */
package com.evradex.client.api

@Suppress("unused")
enum class ProductPeriod {
    MONTHLY,
    YEARLY
}
