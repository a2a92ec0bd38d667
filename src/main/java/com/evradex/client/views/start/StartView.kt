/*
 * Builds the start screen once in the root initializer. Children are added in drawing order:
 * background and blur, then the pager, the button row, the overlay image and the loading view on
 * top. The pager adapter reads StartViewController.getVisiblePages() on every call, while the
 * buttons cover all of StartViewController.pages. Page selection and scrolling come back through
 * the pager listener, which updates the controller, the blur and the buttons. refreshBackground
 * reloads the image and makes the pager recheck which pages it holds.
 */
package com.evradex.client.views.start

import android.graphics.BitmapFactory
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.evradex.Color
import com.evradex.R
import com.evradex.client.AbstractView
import com.evradex.client.View
import com.evradex.client.controllers.start.NewPracticePage
import com.evradex.client.controllers.start.Page
import com.evradex.client.controllers.start.StartViewController
import com.evradex.client.layout._RelativeLayout
import com.evradex.client.layout.add
import com.evradex.client.layout.addImageView
import com.evradex.client.layout.addLoadingProgressView
import com.evradex.client.layout.alignParentBottom
import com.evradex.client.layout.createRelativeLayout
import com.evradex.client.layout.horizontalLayout
import com.evradex.client.layout.imageButton
import com.evradex.client.layout.imageView
import com.evradex.client.layout.matchParent
import com.evradex.client.layout.relativeLayout
import com.evradex.client.layout.viewPager
import com.evradex.client.singleton.App
import com.evradex.client.singleton.Logger
import com.evradex.client.singleton.activity
import com.evradex.client.widget.BlurView
import com.evradex.client.widget.ImageButton
import com.evradex.client.widget.hide
import com.evradex.client.widget.setBgColor
import com.evradex.client.widget.setImage
import com.evradex.client.widget.show
import org.jetbrains.anko.support.v4.__ViewPager_OnPageChangeListener
import org.jetbrains.anko.support.v4.onPageChangeListener

/**
 * Start screen: a blurred background image, a pager of the currently visible pages, a bottom row
 * of page buttons, an overlay image and a loading overlay.
 */
class StartView : AbstractView(), View {
    /**
     * All of these are assigned inside the root builder below, which runs while the view is
     * constructed.
     */
    private lateinit var backgroundImage: ImageView
    private lateinit var overlayImage: ImageView
    private lateinit var blurView: BlurView
    private lateinit var pager: ViewPager
    private lateinit var indicatorRow: android.view.View
    /**
     * Holds one button per entry of StartViewController.pages, in the same order, so indexes match
     * selectedIndex and isPageVisible.
     */
    private lateinit var pageButtons: List<ImageButton>
    private lateinit var loadingView: android.view.View

    override val root: _RelativeLayout = createRelativeLayout {
        relativeLayout {
            resetDimensions()
            view.id = R.id.background

            backgroundImage = addImageView(null)
            // Added after the background image so it draws over it; its source bitmap is set in
            // refreshBackground.
            blurView = add(BlurView()) { resetDimensions() }
        }

        pager = viewPager {
            resetDimensions()
            viewApply {
                setupPager(this)
            }
        }

        indicatorRow = horizontalLayout {
            setSize(matchParent, StartViewConstants.itemSize)
            alignParentBottom()
            view.setBgColor(Color.tabBarBackground)
            view.gravity = android.view.Gravity.CENTER

            // Buttons exist for every page, including hidden ones; updateIndicators hides those
            // whose page is not visible.
            pageButtons = StartViewController.pages.map { page ->
                val image = StartViewController.getTabBarIcon(page)
                imageButton(onClick = { openPage(page) }) {
                    setSize(image.width, image.height)
                    view.setImage(image)
                    // Starts fully opaque; updateIndicators later dims unselected buttons to 0.5.
                    view.alpha = 1.0f
                }
            }
        }

        run {
            val image = App.startImage

            // Covers the pager and buttons until hideOverlay is called.
            overlayImage = imageView {
                view.setImage(image)
                setSize(image.width, image.height)
                resetDimensions()

                viewApply {
                    scaleType = ImageView.ScaleType.CENTER_CROP
                }
            }
        }

        // Added last so the loading view draws above everything else.
        loadingView = addLoadingProgressView()
    }

    private fun setupPager(viewPager: ViewPager) {
        viewPager.adapter = StartViewPagerAdapter()
        viewPager.onPageChangeListener { setupPageListener(this) }
    }

    private fun setupPageListener(listener: __ViewPager_OnPageChangeListener) {
        listener.onPageSelected { position -> onPageSelected(position) }
        listener.onPageScrolled { position, positionOffset, positionOffsetPixels ->
            onPageScrolled(position, positionOffset, positionOffsetPixels)
        }
    }

    /**
     * position indexes the visible pages, e.g. 2 logs "scrolled_to_start_page_2". The controller
     * is updated before updateIndicators so the buttons read the new selection.
     */
    private fun onPageSelected(position: Int) {
        Logger.logEvent("scrolled_to_start_page_$position")
        StartViewController.goToVisiblePage(position)
        updateIndicators()
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        // position is the left page on screen and positionOffset runs from 0 to 1 toward the next
        // one.
        setBlurAlpha(position, positionOffset)
    }

    private fun openPage(page: Page) {
        selectPage(page)
    }

    /**
     * Halfway from the new practice page to the next, offset 0.5 gives blur alpha 0.5; resting on
     * it with the default 0 hides the blur; any other page gets 1.
     */
    private fun setBlurAlpha(visibleIndex: Int, positionOffset: Float = 0.0f) {
        // No blur over the new practice page; it fades in while scrolling to the next page
        blurView.alpha = if (StartViewController.getVisiblePages()[visibleIndex] == NewPracticePage) positionOffset else 1.0f
    }

    /**
     * The same bitmap feeds the plain image and the blur. The adapter is notified before the blur
     * and buttons are updated, so they use the current pager item.
     */
    fun refreshBackground() {
        val bitmap = BitmapFactory.decodeResource(activity.resources, App.startImage.resourceId)

        backgroundImage.setImageBitmap(bitmap)

        blurView.underBitmap = bitmap

        // The adapter was set by setupPager during construction.
        pager.adapter!!.notifyDataSetChanged()
        setBlurAlpha(pager.currentItem)
        updateIndicators()
    }

    /**
     * Values below 0.01 hide the row, e.g. 0.005 hides it while 0.5 shows it at half opacity.
     */
    fun setIndicatorAlpha(value: Number) {
        indicatorRow.alpha = value.toFloat()
        if (value.toFloat() < 0.01f) {
            indicatorRow.hide()
        } else {
            indicatorRow.show()
        }
    }

    fun showLoading() {
        loadingView.show()
    }

    /**
     * Forwards attach to every page, visible or not.
     */
    override fun onAttach() {
        for (page in StartViewController.pages) {
            page.view.onAttach()
        }
    }

    fun selectPage(page: Page) {
        // The pager index is the page's position among visible pages, not among all pages.
        pager.currentItem = StartViewController.getVisiblePages().indexOf(page)
    }

    fun hideOverlay() {
        overlayImage.hide()
    }

    fun hideLoading() {
        loadingView.hide()
    }

    private fun updateIndicators() {
        pageButtons.forEachIndexed { index, imageButton ->
            with(imageButton) {
                alpha = if (StartViewController.selectedIndex == index) 1.0f else 0.5f
                if (StartViewController.isPageVisible(index)) show() else hide()
            }
        }
    }

    inner class StartViewPagerAdapter : PagerAdapter() {
        /**
         * Each page owns a single root view, which is added again whenever the pager instantiates
         * that position.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val view = StartViewController.getVisiblePages()[position].view.root
            container.addView(view)
            return view
        }

        /**
         * instantiateItem returns the view itself as the key, so identity is the match.
         */
        override fun isViewFromObject(view: android.view.View, obj: Any) = view === obj

        override fun getCount() = StartViewController.getVisiblePages().size

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as android.view.View)
        }

        /**
         * A page still visible keeps its view and reports its current index, e.g. index 3 becomes
         * 2 if an earlier page was hidden.
         */
        override fun getItemPosition(obj: Any): Int {
            // Views of pages that are no longer visible are dropped by the pager
            val index = StartViewController.getVisiblePages().withIndex().find { (_, page) -> page.view.root == obj }?.index
            return index ?: PagerAdapter.POSITION_NONE
        }
    }
}
