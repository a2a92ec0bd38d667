/*
 * Carries the details of a user's most recent payment as decoded by kotlinx.serialization. Every
 * field is nullable and defaults to null, so a reply that omits a key still decodes, leaving that
 * field null. equals compares all nine fields, and hashCode folds the same nine, so the two stay
 * consistent.
 */
package com.evradex.client.api

import kotlinx.serialization.Serializable

@Serializable
class LatestPaymentResponse(
    val paymentId: String? = null,
    val alreadyRefunded: Boolean? = null,
    val apple: Boolean? = null,
    val monthly: Boolean? = null,
    val practicedSincePurchase: Boolean? = null,
    val purchaseNotRecent: Boolean? = null,
    val price: String? = null,
    val date: String? = null,
    val boughtWith: String? = null,
) : Response {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LatestPaymentResponse) return false

        // Null compares equal to null here, so two responses missing the same keys are equal.
        if (paymentId != other.paymentId) return false
        if (alreadyRefunded != other.alreadyRefunded) return false
        if (apple != other.apple) return false
        if (monthly != other.monthly) return false
        if (practicedSincePurchase != other.practicedSincePurchase) return false
        if (purchaseNotRecent != other.purchaseNotRecent) return false
        if (price != other.price) return false
        if (date != other.date) return false
        if (boughtWith != other.boughtWith) return false

        return true
    }

    override fun hashCode(): Int {
        // Kotlin's hashCode on a null value gives 0, so a response with all nine fields null
        // hashes to 0: each step computes 31 * 0 + 0.
        var result = paymentId.hashCode()
        result = 31 * result + alreadyRefunded.hashCode()
        result = 31 * result + apple.hashCode()
        result = 31 * result + monthly.hashCode()
        result = 31 * result + practicedSincePurchase.hashCode()
        result = 31 * result + purchaseNotRecent.hashCode()
        result = 31 * result + price.hashCode()
        result = 31 * result + date.hashCode()
        result = 31 * result + boughtWith.hashCode()
        return result
    }

    override fun toString(): String =
        "LatestPaymentResponse(paymentId=$paymentId, alreadyRefunded=$alreadyRefunded, apple=$apple, monthly=$monthly, " +
            "practicedSincePurchase=$practicedSincePurchase, purchaseNotRecent=$purchaseNotRecent, price=$price, date=$date, boughtWith=$boughtWith)"
}
