/*
 * Checks that a survey queued on the server for this account appears after sign-up. The chosen
 * answer is then sent in a recordSurveyAnswer request.
 */
package com.evradex.account

import com.evradex.AppDriver
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SurveyTest {
    @Test
    fun aServerSurveyAfterSignUpIsAnswered() {
        val driver = AppDriver()
        driver.server.queueMessage(driver.cred, Json.parseToJsonElement(
            """{"survey":{"id":7,"question":"How often do you practice?","surveyAnswers":["Daily","Weekly"],"surveyAnswerIds":[1,2]}}""").jsonObject)
        driver.signUp("asked@example.com")
        driver.eventually { assertTrue(driver.texts().toString(), "How often do you practice?" in driver.texts()) }
        driver.tap("Weekly")
        driver.tap("Select")
        driver.eventually {
            val answer = driver.server.received.last { it.endpoint == "recordSurveyAnswer" }.params
            // Weekly is the second answer, so its id is 2 from surveyAnswerIds. Ignoring keys and
            // the cred, both the survey id 7 and the answer id 2 must be among the values sent.
            assertEquals(answer.toString(), setOf("7", "2"), answer.filterKeys { it != "cred" }.values.filter { it == "7" || it == "2" }.toSet())
        }
    }
}
