package com.evradex.client.views.start

import android.view.ViewGroup
import com.evradex.client.AbstractView
import com.evradex.client.Strings
import com.evradex.client.View
import com.evradex.client.api.AppLink
import com.evradex.client.api.Link
import com.evradex.client.api.Subscription
import com.evradex.client.controllers.start.MenuPage
import com.evradex.client.getManifest
import com.evradex.client.imageFor
import com.evradex.client.layout.LayoutView
import com.evradex.client.layout._RelativeLayout
import com.evradex.client.layout.relativeLayout
import com.evradex.client.resources.Images
import com.evradex.client.singleton.App
import com.evradex.client.widget.CustomRow
import com.evradex.client.widget.Label
import com.evradex.client.widget.StructuredRow
import com.evradex.client.widget.TableContents
import com.evradex.client.widget.TableRowInit
import com.evradex.client.widget.TableView
import com.evradex.client.widget.getDefaultHeight
import com.evradex.client.widget.getWideSeparator

class MenuPageView : AbstractView(), View {
    /**
     * The layout runs while the property initializer runs, and it assigns title and table, so both
     * lateinit fields are set before refresh can be called.
     */
    override val root = relativeLayout {
        buildLayout()
    }
    private lateinit var title: Label
    private lateinit var table: TableView

    private fun getContents(): TableContents {
        val rows = mutableListOf<TableRowInit>()

        val membership = Strings
        val img = Images
        // listOfNotNull drops the rows whose field or flag is absent; a manifest with neither a
        // membership name nor an email adds no rows here.
        rows += listOfNotNull(getManifest().membershipName?.let {
            StructuredRow.createImageRow(img = img.picture52, text = it, action = MenuPage::membershipClicked)
        }, (getManifest().email).let { email ->
            if (getManifest().membershipName == null && email != null)
                StructuredRow.createImageRow(img = img.picture52, text = email, detail = getManifest().emailStatus)
            else null
        })

        // Subscriptions
        if (getManifest().subscriptions.isNotEmpty()) {
            // The subscriptions header is added only when at least one subscription exists, so no
            // empty section is shown.
            rows += listOf(CustomRow.createTitleRow(membership.subscriptionsHeader)) +
                    getManifest().subscriptions.map { subscription ->
                        StructuredRow.createImageRow(img = img.picture95, text = subscription.title, detail = subscription.subtitle, action = subscription.product?.let {
                            {
                                openSubscription(subscription)
                            }
                        } ?:
                        subscription.url?.let { url ->
                            {
                                openSubscriptionUrl(url)
                            }
                        }
                        )
                    }
        }
        // <editor-fold desc="Account">
        rows += listOfNotNull(CustomRow.createTitleRow(membership.accountHeader), (getManifest().email)?.let {
            StructuredRow.createImageRow(
                    img = img.picture17,
                    text = membership.emailTitle,
                    detail = it,
                    action = MenuPage::emailClicked
            )
        }, getManifest().hasFacebook.check {
            StructuredRow.createImageRow(img = img.picture47, text = membership.facebookTitle,
                    action = MenuPage::facebookClicked)
        }, getManifest().hasGoogle.check {
            StructuredRow.createImageRow(img = img.picture47, text = membership.googleTitle,
                    action = MenuPage::googleClicked)
        }, getManifest().hasPassword.check {
            StructuredRow.createImageRow(img = img.picture47, text = membership.passwordTitle,
                    detail = "*********", action = MenuPage::passwordClicked)
        }, getManifest().hasLanguages.check {
            StructuredRow.createImageRow(
                    img = img.picture43, text = membership.languageTitle, detail = getManifest().languages.find { it.value == membership.currentLanguage }!!.label, action = MenuPage::languageClicked)
        })
        // </editor-fold>

        // <editor-fold desc="Recommended">
        rows += listOf(
            CustomRow.createTitleRow(membership.recommendedHeader),
            StructuredRow.createImageRow(img = img.picture61, text = getManifest().recommendedAppName, action = ::openRecommendedApp)
        ) + getManifest().appLinks.map {
            StructuredRow.createImageRow(img = it.app.imageFor(), text = it.link.label, action = { openAppLink(it) })
        }
        // </editor-fold>


        // <editor-fold desc="Support">
        rows += listOfNotNull(
            CustomRow.createTitleRow(membership.supportHeader),
            getManifest().ratingUrl?.let {
                StructuredRow.createImageRow(img = img.picture97, text = membership.rateTitle, action = MenuPage::shareClicked)
            },
            getManifest().helpUrl?.let {
                StructuredRow.createImageRow(img = img.picture18, text = membership.helpTitle, action = {
                    openPrimaryUrl(it)
                })
            },
            getManifest().termsUrl?.let {
                StructuredRow.createImageRow(img = img.picture40, text = membership.termsTitle, action = {
                    openSecondaryUrl(it)
                })
            },
            CustomRow.createTitleRow(membership.settingsHeader),
            getManifest().canClearHistory.check {
                StructuredRow.createImageRow(img = img.picture12, text = membership.clearHistoryTitle, action = MenuPage::clearAllHistoryClicked)
            },
            StructuredRow.createImageRow(img = img.picture98, text = membership.deleteAccountTitle, action = MenuPage::deleteAccountClicked),
            CustomRow.createTitleRow(membership.aboutHeader),
            (getManifest().email != null).check {
                // The notifications toggle is offered only when the manifest has an email, because
                // promotional emails need an address to go to.
                StructuredRow.createRow(getDefaultHeight(), true, this::configureToggleRow)
            },
            (getManifest().mainLink)?.let {
                StructuredRow.createImageRow(
                        img = img.picture222,
                        text = it.label,
                        action = { openMainLink(it) }
                )
            },
            getManifest().canEnterCode.check {
                StructuredRow.createImageRow(img = img.picture222, text = membership.enterCodeTitle, action = MenuPage::enterCodeClicked)
            },
            (getManifest().restoreLabel)?.let {
                StructuredRow.createImageRow(img = img.picture13, text = it, action = MenuPage::restorePurchaseClicked)
            }
        ) + getManifest().footerLinks.map {
            StructuredRow.createImageRow(img = img.picture46, text = it.label, action = { openListLink(it) })
        }


        // The contact and sign-in rows have no header of their own, so they show under the about
        // section.
        rows += listOfNotNull(getManifest().supportUrl?.let {
            StructuredRow.createImageRow(img = img.picture1022, text = membership.contactTitle, action = MenuPage::supportClicked)
        }, (getManifest().contactLink)?.let {
            StructuredRow.createImageRow(
                    img = img.picture1022,
                    text = it.label,
                    action = { openFooterLink(it) }
            )
        }, getManifest().canSignIn.check {
            StructuredRow.createImageRow(img = img.picture92, text = membership.signInTitle, action = MenuPage::signInClicked)
        }, (getManifest().canLogOut).check {
            StructuredRow.createImageRow(img = img.picture92, text = membership.logoutTitle, action = MenuPage::logoutClicked)
        })
        // </editor-fold>

        return TableContents(rows, getWideSeparator())
    }

    private fun openRecommendedApp() {
        App.openUrls(listOf(getManifest().recommendedAppUrl))
    }

    private fun openAppLink(link: AppLink) {
        MenuPage.openLink(link.link)
    }

    private fun openPrimaryUrl(it: String) {
        App.openUrls(listOf(it))
    }

    private fun openSecondaryUrl(it: String) {
        App.openUrls(listOf(it))
    }

    private fun configureToggleRow(row: StructuredRow) {
        row.addLeadingImage(Images.picture72)
        row.addTextLayout(text = Strings.notificationsTitle)
        // The toggle reads promotionalEmails from the manifest each time and writes through
        // MenuPage, so the row holds no state of its own.
        row.addToggle(getter = this::isToggleOn, setter = this::setToggleOn)
    }

    private fun isToggleOn() = getManifest().promotionalEmails
    private fun setToggleOn(on: Boolean) {
        MenuPage.setPromotionalEmails(on)
    }

    private fun openMainLink(it: Link) {
        MenuPage.openLink(it)
    }

    private fun openListLink(it: Link) {
        MenuPage.openLink(it)
    }

    private fun openFooterLink(it: Link) {
        MenuPage.openLink(it)
    }

    private fun openSubscription(it: Subscription) {
        MenuPage.openSubscription(it)
    }

    private fun openSubscriptionUrl(it: String) {
        App.openUrl(it)
    }

    private fun LayoutView<out ViewGroup>.buildLayout() {
        title = addLabel()
        createSection(false) {
            buildStartPageContent()
        }
    }

    private fun LayoutView<out ViewGroup>.buildStartPageContent() {
        // The table takes getContents as a function rather than a list, so each update rebuilds
        // the rows from the current manifest.
        val table = TableView(::getContents, null)
        // The table is prepared and added to this layout's view before its dimensions are reset,
        // and only then is it stored in the table field.
        LayoutView.prepareChild(table)
        view.addView(table)
        LayoutView(table).resetDimensions()
        this@MenuPageView.table = table
    }

    /**
     * Sets the title and then rebuilds every row; call it after the manifest changes so rows added
     * or dropped by its flags and nullable fields appear.
     */
    fun refresh() {
        title.text = MenuPage.title
        table.update()
    }
}
