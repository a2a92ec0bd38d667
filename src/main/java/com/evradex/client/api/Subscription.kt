/*
 * Holds one subscription record decoded with kotlinx.serialization (dates, plan and payment-method
 * display text, auto-renew messages and flags) and can be passed wherever a Response is expected.
 */
package com.evradex.client.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so a missing JSON key decodes to that default; the JSON keys
 * paymentMethodUrl and active fill manageUrl and isActive.
 */
@Serializable
data class Subscription(
    val startDate: String = "",
    val endDate: String? = null,
    val description: String? = null,
    val membershipId: String? = null,
    val canSetAutoRenew: Boolean = false,
    val disableAutoRenewMessage: String? = null,
    val enableAutoRenewMessage: String? = null,
    val disableAutoRenewMessageTitle: String? = null,
    val planButtonText: String = "",
    val planButtonSubtext: String? = null,
    val planButtonUrl: String? = null,
    val paymentMethodText: String? = null,
    val paymentMethodSubtext: String? = null,
    @SerialName("paymentMethodUrl")
    val manageUrl: String? = null,
    @SerialName("active")
    val isActive: Boolean = false,
    val willBeChargedAgain: Boolean = false,
    val trial: Boolean = false
) : Response
