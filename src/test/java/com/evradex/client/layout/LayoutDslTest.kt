package com.evradex.client.layout

import android.graphics.Rect
import android.view.View
import com.evradex.AppActivity
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** How the layout DSL places and sizes views, at density 2 (xhdpi): sizes and margins are dp. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "xhdpi")
class LayoutDslTest {
    @Before
    fun setUp() {
        // Constructing AppActivity sets the global activity the DSL builds its views from.
        Robolectric.buildActivity(AppActivity::class.java).get()
    }

    private fun View.place(width: Int, height: Int) {
        measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
        layout(0, 0, width, height)
    }

    private val View.frame get() = Rect(left, top, right, bottom)

    @Test
    fun relativeRulesPlaceChildrenAgainstTheParentAndTheirAnchorsWithDpMargins() {
        lateinit var anchor: View
        lateinit var under: View
        lateinit var beside: View
        val root = createRelativeLayout {
            anchor = blankView {
                setSize(100, 40)
                alignParentTop(10)
                alignParentLeft(20)
            }
            under = blankView {
                setSize(50, 30)
                below(anchor, 5)
                alignLeft(anchor)
            }
            beside = blankView {
                setSize(matchParent, 30)
                rightOf(anchor, 8)
                alignTop(anchor)
            }
        }
        root.place(800, 1000)
        assertEquals(Rect(40, 20, 240, 100), anchor.frame)
        assertEquals(Rect(40, 110, 140, 170), under.frame)
        // matchParent is no dp value: it is kept as it is and fills to the parent's right edge.
        assertEquals(Rect(256, 20, 800, 80), beside.frame)
    }

    @Test
    fun frameGravitiesAddUpAndResetDimensionsKeepsTheMargins() {
        lateinit var bottomCentre: View
        lateinit var filling: View
        val root = createFrameLayout {
            bottomCentre = blankView {
                setSize(100, 50)
                bottom(10)
                centerHorizontal()
            }
            filling = blankView {
                setSize(10, 10)
                setAllMargins(5)
                resetDimensions()
            }
        }
        root.place(800, 1000)
        assertEquals(Rect(300, 880, 500, 980), bottomCentre.frame)
        assertEquals(Rect(10, 10, 790, 990), filling.frame)
    }

    @Test
    fun linearSpacingGoesBetweenChildrenAndTheGravityPlacesThem() {
        lateinit var column: _LinearLayout
        val root = createFrameLayout {
            column = verticalLayout(HorizontalGravity.CENTER_HORIZONTAL, spacingDp = 6) {
                matchParentWidth()
                repeat(3) { blankView { setSize(50, 10) } }
            }
        }
        root.place(800, 1000)
        val children = (0 until column.childCount).map { column.getChildAt(it).frame }
        assertEquals(listOf(Rect(350, 0, 450, 20), Rect(350, 32, 450, 52), Rect(350, 64, 450, 84)), children)
        // No spacing after the last child: the column wraps its children exactly.
        assertEquals(84, column.height)
    }

    @Test
    fun aColumnWithoutGravityGivesItsChildrenItsWidthAndPillButtonsSpanTheirCells() {
        lateinit var inset: View
        lateinit var across: View
        lateinit var rest: View
        lateinit var lone: View
        val pair = mutableListOf<View>()
        val root = createRelativeLayout {
            verticalLayout {
                alignParentTop()
                alignParentBottom()
                inset = blankView { setRightMargin(10); height = 20 }
                // fillParent fills a column's width only, so the weighted view keeps the height left.
                across = blankView { height = 30; fillParent() }
                rest = blankView { setLayoutWeight(1f); fillParent() }
                horizontalLayout(spacingDp = 10) {
                    repeat(2) { relativeLayout { setLayoutWeight(1f); pair += roundedTextButton("B$it") } }
                }
                horizontalLayout { relativeLayout { setLayoutWeight(1f); lone = roundedTextButton("OK") } }
            }
        }
        root.place(800, 1000)
        assertEquals(Rect(0, 0, 780, 40), inset.frame)
        assertEquals(Rect(0, 40, 800, 100), across.frame)
        assertEquals(Rect(0, 100, 800, 824), rest.frame)
        // A pair of pill buttons shares the row by equal weight, the spacing between them; a lone one
        // spans it whole.
        assertEquals(listOf(0 to 380, 400 to 800), pair.map { (it.parent as View).left + it.left to (it.parent as View).left + it.right })
        assertEquals(800, lone.width)
    }
}
