/*
 * An alert button's title plus its callback, a no-op by default.
 */
package com.evradex.client.singleton

data class AlertAction(val title: String?, val callback: () -> Unit = { })
