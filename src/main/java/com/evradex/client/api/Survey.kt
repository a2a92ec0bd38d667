/*
 * Holds a survey question with answer texts and ids; defaults make every key optional during
 * kotlinx decoding.
 */
package com.evradex.client.api

import kotlinx.serialization.Serializable

@Serializable
data class Survey(
        val id: Int = 0,
        val question: String = "",
        val surveyAnswers: List<String> = listOf(),
        val surveyAnswerIds: List<Int> = listOf()
) : Response
