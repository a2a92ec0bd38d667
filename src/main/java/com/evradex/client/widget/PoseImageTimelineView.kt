/*
 * Shows a horizontal strip of pose image cells in a RecyclerView, with one enlarged "focused" cell
 * and a wide blank spacer at each end. The adapter puts the spacers at positions 0 and items.size
 * + 1, so cell index i sits at adapter position i + 1, and focusedPosition is stored in that same
 * shifted form. focusCell and scrollToCell restyle the cells that are attached now, and bind
 * applies the same focus and mirror state to cells bound later. When controller.alwaysShowControls
 * is set, every scroll change and every finger lift runs wrapScrollToEnds, which smooth-scrolls a
 * visible spacer back out of view unless a drag is in progress.
 */
package com.evradex.client.widget

import org.jetbrains.anko.matchParent
import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import com.evradex.Color
import com.evradex.FontWeight
import com.evradex.client.IdEnum
import com.evradex.client.IdEnumCompanion
import com.evradex.client.Util
import com.evradex.client.controllers.playback.PlaybackViewController
import com.evradex.client.layout.AndroidViewDsl
import com.evradex.client.layout.LayoutView
import com.evradex.client.layout._RelativeLayout
import com.evradex.client.layout.above
import com.evradex.client.layout.alignParentBottom
import com.evradex.client.layout.alignParentLeft
import com.evradex.client.layout.alignParentRight
import com.evradex.client.layout.layout
import com.evradex.client.layout.asLayout
import com.evradex.client.layout.imageButton
import com.evradex.client.layout.imageView
import com.evradex.client.layout.label
import com.evradex.client.layout.blankView
import com.evradex.client.resources.Images
import com.evradex.client.singleton.activity
import com.squareup.picasso.Picasso

@AndroidViewDsl
@SuppressLint("ViewConstructor")
class PoseImageTimelineView(
  contents: List<PoseImageCell>,
  private val onScroll: () -> Unit,
  private val controller: PlaybackViewController,
) : RecyclerView(activity) {
  companion object {
    /**
     * On compact screens the first value of each pair is used; focused sizes are about 1.4 times
     * the unfocused ones, e.g. 87 against 61 and 149 against 104.
     */
    val unfocusedImageSize = if (Util.isCompactScreen()) 61 else 63
    val unfocusedCellWidth = if (Util.isCompactScreen()) 104 else 112

    val focusedImageSize = if (Util.isCompactScreen()) 87 else 90
    val focusedCellWidth = if (Util.isCompactScreen()) 149 else 160

    /**
     * This goes straight into ViewGroup.LayoutParams, which takes pixels, so it is converted here;
     * its large width makes a spacer the first or last visible item once the strip is scrolled
     * past either end.
     */
    private val emptyCellWidth = LayoutView.toPixels(1000)
  }

  /**
   * This is an adapter position, i.e. cell index + 1; the start value 0 is the leading spacer, so
   * no cell is focused until focusCell or scrollToCell runs.
   */
  private var focusedPosition = 0
  /**
   * Only attached cells are updated here; recycled or new cells read mirrorImage in bind.
   */
  private var mirrorImage = false
  private var isDragging = false

  private val cellData = contents

  fun setMirrorImage(value: Boolean) {
    mirrorImage = value
    (0 until childCount).map { index ->
      (getChildAt(index) as? PopulatedCellView)?.setMirrored(value)
    }
  }

  /**
   * One scroller is shared by both snap-back directions, and its direction is set before each
   * start.
   */
  private val scroller = SmoothScroller()

  /**
   * For example, with 3 cells the adapter has positions 0..4: seeing position 0 scrolls to
   * position 1 with its left edge snapped to the start, and seeing position 4 scrolls to position
   * 3 snapped to the end.
   */
  private fun wrapScrollToEnds() {
    if (controller.alwaysShowControls && !isDragging) {
      val layoutManager = layoutManager as LinearLayoutManager
      if (layoutManager.findFirstVisibleItemPosition() == 0) {
        scroller.setDirectionToStart(true)
        scroller.targetPosition = 1
        layoutManager.startSmoothScroll(scroller)
      } else if (layoutManager.findLastVisibleItemPosition() == cellData.size + 1) {
        scroller.setDirectionToStart(false)
        scroller.targetPosition = cellData.size
        layoutManager.startSmoothScroll(scroller)
      }
    }
  }

  /**
   * The default re-applies focus to the current adapter position, since focusedPosition is stored
   * one ahead of the cell index.
   */
  fun focusCell(focusedCellIndex: Int = focusedPosition - 1) {
    // Every attached cell is unfocused first; the target is then focused only if it is laid out,
    // because findViewByPosition returns null otherwise, and a cell bound later gets its focus
    // from bind.
    val layoutManager = layoutManager as? LinearLayoutManager
    if (layoutManager != null) {
      this.focusedPosition = focusedCellIndex + 1
      (0 until childCount).map { index ->
        (getChildAt(index) as? PopulatedCellView)?.unfocus()
      }
      ((layoutManager.findViewByPosition(focusedPosition)) as? PopulatedCellView)?.focus()
    }
  }

  fun scrollToCell(
    focusedCellIndex: Int,
    offset: Int,
  ) {
    // The focused position is stored before the scroll, so bind picks it up in the layout this
    // scroll requests; focusCell() then restyles whatever is already attached.
    val layoutManager = layoutManager as? LinearLayoutManager
    if (layoutManager != null) {
      this.focusedPosition = focusedCellIndex + 1
      layoutManager.scrollToPositionWithOffset(focusedPosition, offset)
      focusCell()
    }
  }

  init {
    // The adapter is set before the layout manager; both are needed before focusCell or
    // scrollToCell can do anything.
    adapter = Adapter(contents)
    layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
  }

  override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
    // A fling that ends inside a spacer is pulled back from here, while isDragging keeps this
    // quiet during a drag.
    wrapScrollToEnds()
  }

  override fun onTouchEvent(e: MotionEvent?): Boolean {
    // The callback fires for every touch event, including down, and this method always returns
    // true, so the strip consumes the whole gesture.
    onScroll()
    super.onTouchEvent(e)

    // The snap-back is held off while the finger moves and runs once it lifts or the gesture is
    // taken by a parent (cancel).
    when (e?.action) {
      MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
        isDragging = false
        wrapScrollToEnds()
      }

      MotionEvent.ACTION_MOVE -> {
        isDragging = true
      }
    }

    return true
  }

  /**
   * The id is the int view type that getItemViewType returns, and onCreateViewHolder maps it back
   * with fromId.
   */
  private enum class CellViewType(override val id: Int) : IdEnum<Int> {
    EMPTY(0),
    POPULATED(1);

    companion object : IdEnumCompanion<Int, CellViewType>(entries)
  }

  private abstract class PoseImageCellView : _RelativeLayout()

  private inner class EmptyCellView : PoseImageCellView() {
    init {
      layoutParams =
        ViewGroup.LayoutParams(
          emptyCellWidth,
          matchParent,
        )
    }
  }

  private inner class PopulatedCellView : PoseImageCellView() {
    private lateinit var titleLabel: Label
    private lateinit var expandButton: ImageView
    private var onClick: (() -> Unit)? = null
    private lateinit var image: ImageView

    init {
      layout {
        // The height fits the focused image plus the 1-pixel divider, matching the height the
        // builder gives the strip.
        initLayoutParams(focusedCellWidth, focusedImageSize + 1)

        val imageView =
          imageView {
            alignParentBottom()
          }

        this@PopulatedCellView.image = imageView

        // This divider is anchored above the image, so it moves down when unfocus shrinks the
        // image.
        blankView {
          above(imageView)
          setSize(matchParent, 1)
          view.setBgColor(Color.divider)
        }

        titleLabel =
          label(
            textSize = 12,
            weight = FontWeight.SEMIBOLD,
            color = Color.titleText,
          ) {
            alignParentBottom(4)
            alignParentLeft(5)
          }

        // The button starts hidden; only setOnClick or focus show it, and only when a click
        // handler is set.
        expandButton =
          imageButton(Images.expandIcon, { invokeOnClick() }) {
            alignParentBottom(4)
            alignParentRight(5)
            (if (Util.isCompactScreen()) 14 else 15).let { setSize(it, it) }
            view.visibility = INVISIBLE
          }
      }
    }

    private fun invokeOnClick() {
      onClick?.invoke()
    }

    private fun LayoutView<*>.sizeUnfocusedTitle() {
      setWidth(unfocusedCellWidth - 10)
    }

    private fun LayoutView<*>.sizeFocusedTitle() {
      setWidth(focusedCellWidth - 25)
    }

    private fun invokeCellClick(cell: PoseImageCell) {
      cell.clickFn()
    }

    fun focus() {
      asLayout().setWidth(focusedCellWidth)
      image.setAlpha(1f)
      image.asLayout().height = focusedImageSize
      image.asLayout().setWidth(focusedCellWidth)

      titleLabel.setTextSize(if (Util.isCompactScreen()) 13f else 14f)
      titleLabel.layout { sizeFocusedTitle() }
      if (onClick != null) expandButton.show()
    }

    fun unfocus() {
      asLayout().setWidth(unfocusedCellWidth)
      // Unfocused cells are dimmed less when controls are always shown.
      image.setAlpha(if (controller.alwaysShowControls) .85f else .7f)
      image.asLayout().height = unfocusedImageSize
      image.asLayout().setWidth(unfocusedCellWidth)

      titleLabel.setTextSize(if (Util.isCompactScreen()) 11f else 12f)
      titleLabel.layout { sizeUnfocusedTitle() }
      expandButton.visibility = INVISIBLE
    }

    fun bind(
      poseImageCell: PoseImageCell,
      shouldFocus: Boolean,
    ) {
      // This runs before focus() so that focus sees the new handler; unfocus() then hides the
      // button, so only the focused cell shows it.
      setOnClick(poseImageCell.iconClickFn)
      if (shouldFocus) {
        focus()
      } else {
        unfocus()
      }
      setMirrored(mirrorImage)
      titleLabel.text = poseImageCell.title
      // fit() sizes the load to the image view's bounds, which focus or unfocus has just set.
      Picasso.get().load(poseImageCell.imagePath).fit().into(image)

      // The listener is replaced on each bind, so a recycled view calls the current cell's
      // clickFn.
      setOnClickListener { invokeCellClick(poseImageCell) }
    }

    fun setOnClick(value: (() -> Unit)?) {
      if (value == null) expandButton.visibility = INVISIBLE else expandButton.show()
      onClick = value
    }

    fun setMirrored(value: Boolean) {
      image.scaleX = if (value) -1f else 1f
    }
  }

  private inner class Adapter(private val items: List<PoseImageCell>) :
    RecyclerView.Adapter<Adapter.CellViewHolder>() {
    /**
     * For example, with 3 items the positions 0 and 4 are spacers and 1 to 3 are populated.
     */
    override fun getItemViewType(position: Int): Int =
      when (position) {
        0,
        items.size + 1,
        -> CellViewType.EMPTY

        else -> CellViewType.POPULATED
      }.id

    /**
     * Spacers skip binding; a populated position p shows items[p - 1] and is focused when p equals
     * focusedPosition.
     */
    override fun onBindViewHolder(
      holder: CellViewHolder,
      position: Int,
    ) {
      (holder.cellView as? PopulatedCellView)?.bind(items[position - 1], position == focusedPosition)
    }

    override fun onCreateViewHolder(
      parent: ViewGroup,
      viewType: Int,
    ): CellViewHolder {
      val cellView =
        when (CellViewType.fromId(viewType)) {
          CellViewType.EMPTY -> EmptyCellView()
          CellViewType.POPULATED -> PopulatedCellView()
        }
      return CellViewHolder(cellView)
    }

    /**
     * The two extra positions are the leading and trailing spacers.
     */
    override fun getItemCount(): Int = items.size + 2

    inner class CellViewHolder(
      val cellView: PoseImageCellView,
    ) : RecyclerView.ViewHolder(cellView)
  }

  @AndroidViewDsl
  private inner class SmoothScroller : LinearSmoothScroller(activity) {
    private var direction = SNAP_TO_START

    fun setDirectionToStart(start: Boolean) {
      direction = if (start) SNAP_TO_START else SNAP_TO_END
    }

    /**
     * SNAP_TO_START lines up the target's left edge with the strip's left edge, and SNAP_TO_END
     * lines up the right edges.
     */
    override fun getHorizontalSnapPreference(): Int = direction
  }
}
