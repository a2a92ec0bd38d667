/*
 * Password-change view contract: two entered password fields and a settable submit-enabled flag.
 */
package com.evradex.client.views.menu

import com.evradex.client.View

interface UpdatePasswordView : View {
    val password: String
    val confirmPassword: String
    var submitEnabled: Boolean
}
