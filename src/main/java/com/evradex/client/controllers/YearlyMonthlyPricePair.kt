/*
 * Holds a yearly price string and an optional monthly one.
 */
package com.evradex.client.controllers

data class YearlyMonthlyPricePair(
    val yearlyPriceString: String,
    val monthlyPriceString: String?,
)
