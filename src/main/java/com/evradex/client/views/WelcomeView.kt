/*
 * Builds the welcome screen as one relative layout: a logo, a welcome image centred near the top,
 * an optional HTML title below it, and a stack of two rounded buttons pinned to the bottom. Each
 * child gets an id from LayoutView.assignUniqueId before it is added, because placements such as
 * below name another child. Button taps go to the controller, and the loading view is added last.
 */
package com.evradex.client.views

import android.widget.ImageView
import com.evradex.Color
import com.evradex.FontWeight
import com.evradex.client.AbstractView
import com.evradex.client.View
import com.evradex.client.Strings
import com.evradex.client.controllers.WelcomeViewController
import com.evradex.client.layout.LayoutView
import com.evradex.client.layout._LinearLayout
import com.evradex.client.layout._RelativeLayout
import com.evradex.client.layout.addImageView
import com.evradex.client.layout.addLoadingProgressView
import com.evradex.client.layout.asLayout
import com.evradex.client.layout.labelBlock
import com.evradex.client.layout.createRelativeLayout
import com.evradex.client.layout.roundedTextButtonBlock
import com.evradex.client.layout.textButtonBlock
import com.evradex.client.layout.verticalLayoutBlock
import com.evradex.client.layout.alignParentBottom
import com.evradex.client.layout.alignParentCenterHorizontal
import com.evradex.client.layout.alignParentTop
import com.evradex.client.layout.below
import com.evradex.client.resources.Images
import com.evradex.client.singleton.activity
import com.evradex.client.widget.Label
import com.evradex.client.widget.TextButton
import com.evradex.client.widget.setImage
import com.evradex.client.widget.tilePadding
import com.evradex.client.manifest

class WelcomeView(
        private val controller: WelcomeViewController
) : AbstractView(), View {
    /**
     * Set only at the end of the root initializer, so reading it before construction finishes
     * would throw.
     */
    private lateinit var loadingView: android.view.View

    /**
     * Built once, while the view is constructed.
     */
    override val root: _RelativeLayout = createRelativeLayout {
        addImageView(Images.logo)
        // The view is sized to the image's own width and height, not stretched to the screen.
        val image = Images.welcomeImage
        val width = image.width
        val height = image.height
        val imageView = ImageView(activity).also {
            LayoutView.assignUniqueId(it)
            view.addView(it)
        }
        imageView.asLayout().let {
            it.view.setImage(image)
            it.setSize(width, height)

            it.alignParentCenterHorizontal()
            it.alignParentTop(40, true)
        }

        // When the manifest has no title, no label is added; the buttons are pinned to the bottom,
        // so their position does not depend on it.
        manifest.welcomeTitle?.let { welcomeMessage ->
            Label(
                    fontSize = 20,
                    fontWeight = FontWeight.REGULAR,
                    textColor = Color.white
            ).also {
                LayoutView.assignUniqueId(it)
                view.addView(it)
            }.asLayout().let {
                // The text may wrap and is parsed as HTML rather than shown literally.
                it.viewApply(labelBlock(welcomeMessage, multiline = true, asHtml = true))
                // Placed 36 below the welcome image, so the image must already be in the layout.
                it.below(imageView, 36)
                it.alignParentCenterHorizontal()
            }
        }

        // Used as the spacing between the two stacked buttons.
        val buttonMargin = 15
        _LinearLayout().also {
            LayoutView.assignUniqueId(it)
            view.addView(it)
        }.asLayout().let {
            it.viewApply(verticalLayoutBlock(spacingDp = buttonMargin))
            // Placed 30 from the bottom, whatever the height of the title above.
            it.alignParentBottom(30)
            // The tilePadding inset is applied to the whole stack, so each button sets its own
            // horizontal constant to zero at 92 and 109.
            it.setHorizontalConstant(tilePadding)
            TextButton(
                    size = 14,
                    fontWeight = FontWeight.BOLD,
                    textColor = Color.white,
                    allCaps = true
            ).also { button ->
                LayoutView.assignUniqueId(button)
                // Added to the vertical stack, not to the root layout.
                it.view.addView(button)
            }
                    .asLayout().let {
                        // Here it is the button's own layout, which shadows the stack's it.
                        it.onClick(controller::onGetStarted)
                        it.viewApply(textButtonBlock(Strings.getStarted()))
                        it.setHeightPx(SignInViewConstants.smallSize)
                        it.setHorizontalConstant(0)
                        // The accent colour marks this as the main action.
                        it.viewApply(roundedTextButtonBlock(Color.accent()))
                    }

            TextButton(
                    size = 14,
                    fontWeight = FontWeight.BOLD,
                    textColor = Color.white,
                    allCaps = true
            ).also { button ->
                LayoutView.assignUniqueId(button)
                it.view.addView(button)
            }
                    .asLayout().let {
                        it.onClick(controller::openSignIn)
                        it.viewApply(textButtonBlock(Strings.logIn()))
                        it.setHeightPx(SignInViewConstants.smallSize)
                        it.setHorizontalConstant(0)
                        // Translucent white, weight 0.3, gives the secondary action a lighter
                        // look.
                        it.viewApply(roundedTextButtonBlock(Color.whiteWithAlpha(0.3)))
                    }
        }

        // Assigned last so the loading view is added after every other child and draws above them;
        // init order also means loadingView is set only once the whole layout is built.
        loadingView = addLoadingProgressView()
    }
}
