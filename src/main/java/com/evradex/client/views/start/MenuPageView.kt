/*
 * Builds the start menu screen as a title label above a table whose rows are generated from the
 * global manifest. The table gets getContents as its row source, and that function rebuilds every
 * section from current manifest values, leaving out rows whose value is null. Most click handlers
 * forward to MenuPage or App. The title and table fields are filled only while buildLayout runs
 * during root construction, so refresh may be called only after that has happened.
 */
package com.evradex.client.views.start

import android.view.ViewGroup
import com.evradex.client.AbstractView
import com.evradex.client.Strings
import com.evradex.client.View
import com.evradex.client.api.AppLink
import com.evradex.client.api.Link
import com.evradex.client.api.Subscription
import com.evradex.client.controllers.start.MenuPage
import com.evradex.client.manifest
import com.evradex.client.icon
import com.evradex.client.layout.LayoutView
import com.evradex.client.layout._RelativeLayout
import com.evradex.client.layout.createRelativeLayout
import com.evradex.client.resources.Images
import com.evradex.client.singleton.App
import com.evradex.client.widget.CustomRow
import com.evradex.client.widget.Label
import com.evradex.client.widget.StructuredRow
import com.evradex.client.widget.TableContents
import com.evradex.client.widget.TableRowInit
import com.evradex.client.widget.TableView
import com.evradex.client.widget.defaultHeight
import com.evradex.client.widget.wideSeparator

class MenuPageView : AbstractView(), View {
    /**
     * Running buildLayout here is the only place title and table are assigned, so constructing
     * root is what makes them usable.
     */
    override val root = createRelativeLayout {
        buildLayout()
    }
    /**
     * lateinit, so any access before buildLayout runs throws UninitializedPropertyAccessException.
     */
    private lateinit var title: Label
    private lateinit var table: TableView

    /**
     * Passed to TableView as a function reference, so it builds a new list on every call; the
     * order of the += steps below is the order rows appear on screen.
     */
    private fun getContents(): TableContents {
        val rows = mutableListOf<TableRowInit>()

        // At most one of these rows appears. If membershipButtonText is "Join", only the clickable
        // membership row shows; if it is null and email is "a@b", an email row with emailStatus as
        // subtext and no click handler shows; if both are null, neither row is added.
        rows += listOfNotNull(manifest.membershipButtonText?.let {
            StructuredRow.createImageRow(image = Images.picture52, text = it, clickFn = MenuPage::membershipClicked)
        }, (manifest.email).let { email ->
            if (manifest.membershipButtonText == null && email != null)
                StructuredRow.createImageRow(image = Images.picture52, text = email, subtext = manifest.emailStatus)
            else null
        })

        // Subscriptions
        if (manifest.subscriptions.isNotEmpty()) {
            // The header is added only when at least one subscription exists. For each row's click
            // handler, a non-null membershipId takes priority; otherwise a non-null planButtonUrl
            // opens that URL; if both are null the row gets no handler.
            rows += listOf(CustomRow.createTitleRow(Strings.subscriptionsHeader)) +
                    manifest.subscriptions.map { subscription ->
                        StructuredRow.createImageRow(image = Images.subscriptionIcon, text = subscription.planButtonText, subtext = subscription.planButtonSubtext, clickFn = subscription.membershipId?.let {
                            {
                                openSubscription(subscription)
                            }
                        } ?:
                        subscription.planButtonUrl?.let { url ->
                            {
                                openSubscriptionUrl(url)
                            }
                        }
                        )
                    }
        }
        // <editor-fold desc="Account">
        rows += listOfNotNull(CustomRow.createTitleRow(Strings.accountTitle()), (manifest.email)?.let {
            // The Account header is always added; the email row appears only for a non-null email
            // and shows the address as its subtext.
            StructuredRow.createImageRow(
                    image = Images.emailIcon,
                    text = Strings.emailTitle(),
                    subtext = it,
                    clickFn = MenuPage::emailClicked
            )
        }, manifest.facebookLinked.check {
            StructuredRow.createImageRow(image = Images.signInMethodIcon, text = Strings.facebookTitle,
                    clickFn = MenuPage::toggleFacebookLink)
        }, manifest.googleLinked.check {
            StructuredRow.createImageRow(image = Images.signInMethodIcon, text = Strings.googleTitle,
                    clickFn = MenuPage::toggleGoogleLink)
        }, manifest.hasPassword.check {
            // The subtext is a fixed mask, never derived from the stored password.
            StructuredRow.createImageRow(image = Images.signInMethodIcon, text = Strings.password(),
                    subtext = "*********", clickFn = MenuPage::openPasswordUpdate)
        }, manifest.displayChangeLanguage.check {
            // The subtext is the label of the option whose value equals the current language; with
            // no match it is null.
            StructuredRow.createImageRow(
                    image = Images.languageIcon, text = Strings.languageTitle, subtext = manifest.languageOptions.find { it.value == Strings.currentLanguage }?.label, clickFn = MenuPage::openLanguage)
        })
        // </editor-fold>

        // <editor-fold desc="Recommended">
        rows += listOf(
            CustomRow.createTitleRow(Strings.recommendedHeader),
            StructuredRow.createImageRow(image = Images.recommendedAppIcon, text = manifest.recommendedAppName, clickFn = ::openRecommendedApp)
        ) + manifest.appLinks.map {
            // The Recommended header and the recommended-app row are always present; each app link
            // then adds one row whose icon comes from its appType.
            StructuredRow.createImageRow(image = it.appType.icon(), text = it.link.label, clickFn = { openAppLink(it) })
        }
        // </editor-fold>


        // <editor-fold desc="Support">
        rows += listOfNotNull(
            CustomRow.createTitleRow(Strings.support()),
            manifest.shareUrl?.let {
                // shareUrl only decides whether the row exists; its value is not passed to
                // shareApp.
                StructuredRow.createImageRow(image = Images.picture97, text = Strings.rate(), clickFn = MenuPage::shareApp)
            },
            manifest.helpUrl?.let {
                StructuredRow.createImageRow(image = Images.helpIcon, text = Strings.help(), clickFn = {
                    openPrimaryUrl(it)
                })
            },
            manifest.termsUrl?.let {
                StructuredRow.createImageRow(image = Images.termsIcon, text = Strings.termsOfService(), clickFn = {
                    openSecondaryUrl(it)
                })
            },
            CustomRow.createTitleRow(Strings.settings()),
            manifest.canClearHistory.check {
                StructuredRow.createImageRow(image = Images.clearHistoryIcon, text = Strings.clearHistory(), clickFn = MenuPage::confirmDeleteHistory)
            },
            StructuredRow.createImageRow(image = Images.deleteAccountIcon, text = Strings.deleteAccountTitle(), clickFn = MenuPage::confirmDeleteAccount),
            CustomRow.createTitleRow(Strings.about()),
            (manifest.email != null).check {
                // Built through configureToggleRow rather than createImageRow because the row
                // needs a toggle; it is added only when the account has an email.
                StructuredRow.structuredRow(defaultHeight, true, this::configureToggleRow)
            },
            (manifest.mainLink)?.let {
                StructuredRow.createImageRow(
                        image = Images.picture222,
                        text = it.label,
                        clickFn = { openMainLink(it) }
                )
            },
            manifest.displayEnterCode.check {
                StructuredRow.createImageRow(image = Images.picture222, text = Strings.enterCodeTitle(), clickFn = MenuPage::enterCodeClicked)
            },
            (manifest.menuRestorePurchaseText)?.let {
                StructuredRow.createImageRow(image = Images.restorePurchaseIcon, text = it, clickFn = MenuPage::restorePurchaseClicked)
            }
        ) + manifest.menuLinks.map {
            // Menu links are appended after the fixed Support, Settings and About rows.
            StructuredRow.createImageRow(image = Images.menuLinkIcon, text = it.label, clickFn = { openListLink(it) })
        }


        // Footer rows. Login and logout each have their own manifest flag, so which of them appear
        // depends only on those two flags.
        rows += listOfNotNull(manifest.menuContactMessage?.let {
            StructuredRow.createImageRow(image = Images.supportIcon, text = Strings.contactSupport(), clickFn = MenuPage::openMessage)
        }, (manifest.supportLink)?.let {
            StructuredRow.createImageRow(
                    image = Images.supportIcon,
                    text = it.label,
                    clickFn = { openFooterLink(it) }
            )
        }, manifest.displayLoginMenuButton.check {
            StructuredRow.createImageRow(image = Images.logInOutIcon, text = Strings.logIn(), clickFn = MenuPage::signInClicked)
        }, (manifest.displayLogoutMenuButton).check {
            StructuredRow.createImageRow(image = Images.logInOutIcon, text = Strings.logOut(), clickFn = MenuPage::logOut)
        })
        // </editor-fold>

        return TableContents(rows, wideSeparator)
    }

    private fun openRecommendedApp() {
        // Wraps the single URL in a list because App.openUrls takes a list.
        App.openUrls(listOf(manifest.recommendedAppUrl))
    }

    private fun openAppLink(link: AppLink) {
        // Unwraps the AppLink and hands only its inner Link to MenuPage.
        MenuPage.openLink(link.link)
    }

    private fun openPrimaryUrl(url: String) {
        App.openUrls(listOf(url))
    }

    private fun openSecondaryUrl(url: String) {
        App.openUrls(listOf(url))
    }

    private fun configureToggleRow(row: StructuredRow) {
        row.addLeadingImage(Images.notificationsIcon)
        row.addTextLayout(text = Strings.notificationsTitle)
        // The toggle reads its state through isToggleOn and reports changes through setToggleOn.
        row.addToggle(getValue = this::isToggleOn, onValueChanged = this::setToggleOn)
    }

    /**
     * Reads from the manifest each time, so the toggle shows whatever value the manifest currently
     * holds.
     */
    private fun isToggleOn() = manifest.receivingPromotionalEmails
    private fun setToggleOn(on: Boolean) {
        // Only forwards the new value to MenuPage; this method does not change the manifest
        // itself.
        MenuPage.setPromotionalEmails(on)
    }

    private fun openMainLink(link: Link) {
        MenuPage.openLink(link)
    }

    private fun openListLink(link: Link) {
        MenuPage.openLink(link)
    }

    private fun openFooterLink(link: Link) {
        MenuPage.openLink(link)
    }

    private fun openSubscription(subscription: Subscription) {
        MenuPage.openSubscription(subscription)
    }

    private fun openSubscriptionUrl(url: String) {
        // Uses the single-URL App.openUrl, unlike the other URL handlers, which call openUrls with
        // a one-element list.
        App.openUrl(url)
    }

    private fun LayoutView<out ViewGroup>.buildLayout() {
        // The title label is added before the start-page content, so it sits ahead of the table in
        // the layout.
        title = addLabel()
        startPageContent(false) {
            buildStartPageContent()
        }
    }

    private fun LayoutView<out ViewGroup>.buildStartPageContent() {
        // getContents is the table's row source.
        val table = TableView(::getContents, null)
        LayoutView.initView(table)
        view.addView(table)
        // Dimensions are reset after the table has been added to the parent view.
        LayoutView(table).resetDimensions()
        // The qualified this is needed because the local val table shadows the field.
        this@MenuPageView.table = table
    }

    fun refresh() {
        // Both fields must already be assigned by buildLayout; the title text is taken from
        // MenuPage each time this runs.
        title.text = MenuPage.title
        table.refreshContents()
    }
}
