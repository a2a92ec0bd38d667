/*
 * Builds the password-update view for a controller, always as a ComposeUpdatePasswordView
 * instance.
 */
package com.evradex.client.views.menu

import com.evradex.client.controllers.menu.UpdatePasswordViewController

fun createUpdatePasswordView(controller: UpdatePasswordViewController): UpdatePasswordView {
    return ComposeUpdatePasswordView(controller)
}
