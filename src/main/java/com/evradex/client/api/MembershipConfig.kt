package com.evradex.client.api

import kotlinx.serialization.Serializable

/**
 * @param singleAppTiles List of app types.
 */
@Serializable
data class MembershipConfig(
  val title: String = "",
  val subtitle: String = "",
  val declineButtonText: String? = null,
  val extraTermsText: String? = null,
  val purchaseButtonText: String = "",
  val webPromoUrl: String? = null,
  val webPromoText: String? = null,
  val products: List<Product> = emptyList(),
  val affordabilityMessage: Message? = null,
  val affordabilityLink: Link? = null,
  val defaultProductPeriod: ProductPeriod = ProductPeriod.MONTHLY,
  val defaultCurrencyCode: String? = null,
  val singleAppTiles: List<AppType> = emptyList(),
  val yearlySavingsPercentageString: String? = null,
  val purchaseConfirmationText: String? = null,
) : Response
