/*
 * Lists the outcomes a login reply can report in its type field.
 */
package com.evradex.client.api

enum class LoginResponseType {
    SUCCESS,
    ERROR,
    WRONG_PASSWORD,
    SIGN_UP
}
