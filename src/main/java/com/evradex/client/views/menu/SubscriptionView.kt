/*
 * Builds the subscription screen: a header whose back action goes to the controller, the
 * subscription description, a settings table and a loading overlay that showProgress and
 * hideProgress toggle. The table pulls its rows from getContents, which reads
 * controller.subscription and the manifest each time it is called, so the rows follow whatever
 * those hold at that moment.
 */
package com.evradex.client.views.menu

import com.evradex.Color
import com.evradex.FontWeight
import com.evradex.client.AbstractView
import com.evradex.client.Strings
import com.evradex.client.View
import com.evradex.client.controllers.menu.SubscriptionViewController
import com.evradex.client.layout._RelativeLayout
import com.evradex.client.layout.add
import com.evradex.client.layout.addHeader
import com.evradex.client.layout.addLoadingProgressView
import com.evradex.client.layout.below
import com.evradex.client.layout.createRelativeLayout
import com.evradex.client.layout.label
import com.evradex.client.layout.verticalLayout
import com.evradex.client.manifest
import com.evradex.client.resources.Images
import com.evradex.client.widget.defaultHeight
import com.evradex.client.widget.StructuredRow
import com.evradex.client.widget.TableContents
import com.evradex.client.widget.TableView
import com.evradex.client.widget.hide
import com.evradex.client.widget.setBgColor
import com.evradex.client.widget.show
import com.evradex.client.widget.tilePadding
import com.evradex.client.widget.wideSeparator

class SubscriptionView(private val controller: SubscriptionViewController) : AbstractView(), View {
    /**
     * Nullable only because it is assigned inside the root builder below; it holds the progress
     * view once the layout is built.
     */
    private var loadingView: android.view.View? = null

    override val root: _RelativeLayout = createRelativeLayout {
        view.setBgColor(Color.screenBackground())
        // Kept so the content column below can be anchored under the header.
        val header = addHeader(Strings.subscriptionTitle(), controller::onBackPressed, Color.primaryText())

        verticalLayout {
            below(header)

            label(
                text = controller.subscription.description,
                textSize = 14,
                weight = FontWeight.REGULAR,
                color = Color.primaryText(),
                isTappable = true
            ) {
                setRightMargin(tilePadding)
            }

            // The table asks for its rows through getContents each time it builds them
            add(TableView(::getContents, null)) {
                setTopMargin(45)
            }
        }

        // Added last, so as the final child of the relative layout it draws above the header and
        // the table.
        loadingView = addLoadingProgressView()
    }

    private fun getContents(): TableContents {
        // Each entry is a row or null: the payment row needs a payment provider in the manifest,
        // and the auto-renew row needs canSetAutoRenew to be true.
        val rows = listOf(
            if (manifest.paymentProvider != null) {
                // The row gets a click action only when the subscription has a manage URL;
                // otherwise clickFn is null.
                StructuredRow.createImageRow(
                    image = Images.paymentMethodIcon,
                    text = controller.subscription.paymentMethodText,
                    subtext = controller.subscription.paymentMethodSubtext,
                    clickFn = if (controller.subscription.manageUrl == null) null else controller::openSubscriptionPage
                )
            } else null,
            if (controller.subscription.canSetAutoRenew) {
                StructuredRow.structuredRow(defaultHeight, allowSeparator = true) {
                    addLeadingImage(Images.autoRenewIcon)
                    addTextLayout(
                        text = controller.getToggleButtonText(),
                        subtext = controller.getRenewalDateText()
                    )
                    // The toggle reads willBeChargedAgain through a lambda, so it sees the current
                    // value rather than a copy, and hands each new state to toggleAutoRenew.
                    addToggle(
                        getValue = { controller.subscription.willBeChargedAgain },
                        onValueChanged = { controller.toggleAutoRenew(it) }
                    )
                }
            } else null
        )
        return TableContents(rows, wideSeparator)
    }

    fun showProgress() {
        loadingView?.show()
    }

    fun hideProgress() {
        loadingView?.hide()
    }
}
