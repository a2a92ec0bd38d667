package com.evradex.client.views.menu

import com.evradex.Color
import com.evradex.FontWeight
import com.evradex.client.AbstractView
import com.evradex.client.Strings
import com.evradex.client.View
import com.evradex.client.controllers.menu.SubscriptionViewController
import com.evradex.client.layout._RelativeLayout
import com.evradex.client.layout.add
import com.evradex.client.layout.addHeaderLayout
import com.evradex.client.layout.addLoadingProgressView
import com.evradex.client.layout.below
import com.evradex.client.layout.createRelativeLayout
import com.evradex.client.layout.initLayout
import com.evradex.client.layout.label
import com.evradex.client.layout.verticalLayout
import com.evradex.client.manifest
import com.evradex.client.resources.Images
import com.evradex.client.widget.DEFAULT_HEIGHT
import com.evradex.client.widget.StructuredRow
import com.evradex.client.widget.TableContents
import com.evradex.client.widget.TableView
import com.evradex.client.widget.hide
import com.evradex.client.widget.show
import com.evradex.client.widget.tilePadding
import com.evradex.client.widget.wideSeparator

/**
 * Screen for the subscription menu: the plan description, then a table with an optional
 * payment-method row and an optional auto-renew toggle row.
 */
class SubscriptionView(private val controller: SubscriptionViewController) : AbstractView(), View {
    /**
     * Holds the loading overlay so showProgress and hideProgress can toggle it after the layout is
     * built.
     */
    private var contentView: android.view.View? = null

    override val root: _RelativeLayout = createRelativeLayout {
        initLayout()
        val header = addHeaderLayout(Strings.subscriptionTitle(), onBack = controller::onBackClicked)

        verticalLayout {
            below(header)

            label(
                text = controller.subscription.description(),
                fontSize = 14,
                fontWeight = FontWeight.REGULAR,
                textColor = Color.primaryText(),
                isTappable = true
            ) {
                applyEndMargin(tilePadding)
            }

            // The table asks for its rows through getContents each time it builds them
            add(TableView(::getContents, null)) {
                topMargin = 45
            }
        }

        // Added last so the progress view sits above the header and table in the relative layout.
        contentView = addLoadingProgressView()
    }

    /**
     * Either row may be null, so the list can hold zero, one or two rows.
     */
    private fun getContents(): TableContents {
        val rows = listOf(
            if (manifest.paymentProvider() != null) {
                StructuredRow.createImageRow(
                    image = Images.picture22,
                    text = controller.subscription.paymentMethodText(),
                    detailText = controller.subscription.paymentMethodDetail(),
                    onPressed = if (controller.subscription.paymentMethodLink() == null) null else controller::paymentMethodClicked
                )
            } else null,
            if (controller.subscription.canToggleAutoRenew()) {
                StructuredRow.structuredRow(DEFAULT_HEIGHT, isRounded = true) {
                    addLeadingImage(Images.picture87)
                    addTextLayout(
                        label = controller.toggleButtonText,
                        detailText = controller.renewalDateText
                    )
                    addToggle(
                        getState = { controller.subscription.isAutoRenewEnabled() },
                        onStateChange = { controller.toggleAutoRenew(it) }
                    )
                }
            } else null
        )
        return TableContents(rows, wideSeparator)
    }

    fun showProgress() {
        contentView.show()
    }

    fun hideProgress() {
        contentView.hide()
    }
}
