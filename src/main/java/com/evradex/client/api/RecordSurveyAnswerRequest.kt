/*
 * Request that records a survey answer, with both integer ids converted to decimal strings, so
 * surveyId 3 becomes "3".
 */
package com.evradex.client.api

import com.evradex.client.manifest

class RecordSurveyAnswerRequest(
    surveyId: Int,
    answerId: Int
) : Request() {
    override val params: Map<String, String?> = mapOf(
        "surveyId" to surveyId.toString(),
        "answerId" to answerId.toString()
    )

    override val endpoint: String get() = manifest.urls.recordSurveyAnswer
}
