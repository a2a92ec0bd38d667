package com.evradex.client.api

import com.evradex.client.manifest

/**
 * Turn automatic renewal of a membership on or off
 */
internal class SetAutoRenewRequest(membershipId: String, autoRenew: Boolean) : Request() {
	override val endpoint: String
		get() = manifest.urls.setAutoRenew

	/**
	 * The flag is sent as its string form, "true" or "false".
	 */
	override val params = mapOf(
		"membershipId" to membershipId,
		"autoRenew" to "$autoRenew"
	)
}
