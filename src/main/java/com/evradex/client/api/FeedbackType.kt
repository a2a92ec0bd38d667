/*
 * Enumerates the nine feedback categories, from account and login issues through OTHER.
 */
package com.evradex.client.api

enum class FeedbackType {
    ACCOUNT_AND_LOGIN_ISSUES,
    AFFORDABILITY,
    FREE_FOR_SCHOOLS,
    BILLING,
    TECH_ISSUES,
    FEATURE_REQUEST,
    EXERCISE_ADVICE,
    PRACTICE_FEEDBACK,
    OTHER,
}
