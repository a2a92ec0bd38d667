/*
 * Shows one mix group as a row: a tappable label with a chevron that toggles the group, a seek bar
 * laid over a drawn segment track, and a flow of subgroup chips shown while the group is selected.
 * The root is built during construction, and init then draws the segments. A user drag is sent to
 * the controller as a percentage plus an "only" flag, and update() reads the controller's state
 * back into the seek bar, segments, chips, chevron and opacity.
 */
package com.evradex.client.widget

import android.view.Gravity
import android.widget.ImageView
import android.widget.SeekBar
import com.evradex.Color
import com.evradex.FontWeight
import com.evradex.R
import com.evradex.client.AbstractView
import com.evradex.client.Util
import com.evradex.client.api.MixGroup
import com.evradex.client.controllers.MixViewController
import com.evradex.client.layout.*
import com.evradex.client.manifest
import com.evradex.client.resources.Images
import com.evradex.client.singleton.activity
import com.evradex.client.views.MixViewConstants
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.sdk27.listeners.onSeekBarChangeListener

class MixViewRow(
  private val group: MixGroup,
  private val controller: MixViewController,
) : AbstractView() {
  // UI
  private lateinit var chevronView: ImageView
  private lateinit var subgroupFlowView: HorizontalFlowView
  private lateinit var seekBarContainer: _RelativeLayout
  private lateinit var seekBar: SeekBar

  override val root: _RelativeLayout = createRelativeLayout {
    view.setBgColor(Color.background())

    // Single view for the entire row
    verticalLayout {
      setHorizontalConstant()
      setStartPadding(20)

      // A row for the label
      horizontalLayout {
        setHorizontalConstant()
        setRightMargin(18)

        // Horizontal layout for the button
        horizontalLayout {
          setSize(MixViewConstants.groupLabelWidth, matchParent)
          onClick { controller.toggleGroup(group) }

          chevronView = imageView {
            setSize(18, 18)
            setLinearLayoutGravity(Gravity.CENTER_VERTICAL)
            setRightMargin(10)
            view.setImage(
              when {
                // A group without subgroups shows no chevron; otherwise the chevron shows expanded
                // while the group is selected.
                !controller.hasSubgroups(group) -> null
                isGroupSelected() -> Images.groupExpandedChevron
                else -> Images.groupCollapsedChevron
              },
            )
          }
          label(
            text = this@MixViewRow.group.label,
            textSize = if (Util.isCompactScreen()) 14 else 16,
            weight = FontWeight.SEMIBOLD,
            color = Color.foreground(),
            init = {
              setLinearLayoutGravity(Gravity.CENTER_VERTICAL)
            },
          )
        }

        // The bars which indicate how much of the group to include
        relativeLayout {
          setLayoutWeight(1F)
          // The track is shorter on compact screens.
          height = if (Util.isCompactScreen()) 15 else 20
          setAllMargins(10)
          setLinearLayoutGravity(Gravity.CENTER_VERTICAL)

          // Holds the segment track that buildBarsLayout redraws; the seek bar is added after it
          // in the same parent, so it lies on top.
          seekBarContainer = relativeLayout { resetDimensions() }

          // The seek bar is inflated from the mix_seek_bar layout instead of being built in code,
          // then wrapped in a LayoutView so the same sizing helpers apply to it.
          val bar = view.ankoView(
            { activity.layoutInflater.inflate(R.layout.mix_seek_bar, null) as SeekBar },
            0,
          ) {}
          LayoutView.initView(bar)
          LayoutView(bar).apply {
            resetDimensions()
            viewApply {
              // There is one position past maxAmount: positions 0 through maxAmount are amounts,
              // and the extra position means "only".
              max = manifest.maxAmount + 1
              onSeekBarChangeListener {
                // Only user drags are forwarded; update() sets the progress in code, and without
                // this check that would echo back into the controller.
                onProgressChanged { _, _, fromUser ->
                  if (fromUser) {
                    controller.setGroupAmount(group, this@viewApply.groupAmount, this@viewApply.isOnly)
                  }
                }
              }
            }
          }
          seekBar = bar
        }
      }

      // subgroups
      subgroupFlowView = horizontalFlowView(::getSubgroupViews) {
        setBottomMargin(40)
        // This sets the initial visibility; update() toggles it afterwards.
        if (isGroupSelected()) view.show() else view.hide()
      }
    }
  }

  /**
   * This must stay below the root initializer, because Kotlin runs initializers in order and
   * buildBarsLayout needs seekBarContainer to be assigned.
   */
  init {
    buildBarsLayout()
  }

  /**
   * Builds one pill per subgroup. Its colours are read from isSubgroupEnabled when the chip is
   * built: an enabled chip is filled with the foreground colour and has background-coloured text,
   * and any other chip is outlined and faded.
   */
  private fun getSubgroupViews(): List<_RelativeLayout> = controller.getSubgroups(group).map { subgroup ->
    createRelativeLayout {
      setSize(wrapContent, wrapContent)

      relativeLayout {
        setLeftMargin(4)
        view.minimumWidth = LayoutView.toPixels(10)
        setTopPadding(14)
        // The ends are fully rounded, so the label keeps clear of them on both sides.
        setHorizontalPadding(10)

        onClick {
          // Subgroups toggle only while canSelectGroup is false; the flow view is then relaid out
          // so the chips can show the new state.
          if (!controller.canSelectGroup(group)) {
            controller.toggleSubgroup(subgroup)
            subgroupFlowView.relayout()
          }
        }

        val selected = controller.isSubgroupEnabled(subgroup)
        view.backgroundDrawable = createRoundedDrawable(
          cornerRadius = 50F,
          bgColor = if (selected) Color.foreground() else Color.background(),
          borderColor = if (selected) Color.foreground() else Color.foregroundWithAlpha(.4),
        )

        label(
          text = subgroup.label,
          textSize = 12,
          weight = FontWeight.MEDIUM,
          color = if (selected) Color.background() else Color.foregroundWithAlpha(.5),
          init = { centerInParent() },
        )
      }
    }
  }

  // Percentage of the group selected by the seek bar, capped at 100
  private val SeekBar.groupAmount: Int
    get() = ((progress.toDouble() / manifest.maxAmount).coerceAtMost(1.0) * 100).toInt()

  /**
   * The inverse of groupAmount, with truncation: with maxAmount 4, an amount of 50 gives 2 and 30
   * gives 1.2, truncated to 1, while groupAmount maps progress 2 to 50 and the extra position 5 to
   * 125, capped to 100.
   */
  private fun amountToProgress(amount: Int): Int =
    (amount.toDouble() / 100 * manifest.maxAmount).toInt()

  // The position past the last bar means only this group is used
  private val SeekBar.isOnly: Boolean get() = progress == manifest.maxAmount + 1

  private fun isGroupSelected() = controller.isSelected(group)

  /**
   * Clears and redraws the track under the seek bar on each call. A set group shows one solid
   * accent bar; otherwise there are maxAmount + 1 equal-weight segments and a circle at the right
   * end.
   */
  private fun buildBarsLayout() {
    seekBarContainer.layout {
      removeAllSubviews()
      if (controller.isGroupSet(group)) {
        blankView {
          setSize(matchParent, 8)
          alignParentCenterVertical()
          view.backgroundDrawable = createRoundedDrawable(50F, Color.accent())
        }
      } else {
        // For example, with maxAmount 4 and an amount of 50, progress is 2: segments 0 and 1 are
        // accent, 2 and 3 are inactive, and the last one, 4, is accentLight.
        val progress = amountToProgress(controller.getGroupAmount(group))
        horizontalLayout {
          setHorizontalConstant()
          // The margin is half the circle's 15-unit width, so the segments end under the circle's
          // centre.
          setRightMargin(7.5)
          alignParentCenterVertical()

          (0..manifest.maxAmount).map { i ->
            frameLayout {
              setLayoutWeight(1F)
              height = 8

              blankView {
                val last = i == manifest.maxAmount
                resetDimensions()
                val color = if (i < progress) {
                  Color.accent()
                } else {
                  if (last) Color.accentLight() else Color.inactive()
                }
                // Only the first segment gets rounded left corners; the circle overlaps the right
                // end.
                if (i == 0) {
                  view.backgroundDrawable = createCornerRadiiDrawable(
                    topLeftRadius = 50F,
                    topRightRadius = 0F,
                    bottomRightRadius = 0F,
                    bottomLeftRadius = 50F,
                    bgColor = color,
                  )
                } else {
                  view.setBgColor(color)
                }
              }
            }
          }
        }
        blankView {
          setSize(15, 15)
          alignParentCenterVertical()
          alignParentRight()
          view.backgroundDrawable = createRoundedDrawable(7.5, Color.accentLight())
        }
      }
    }
  }

  // Brings the row in line with the controller's current state
  fun update() {
    // A set group places the seek bar on the extra "only" position; otherwise the stored
    // percentage is converted back into a position.
    val progress = if (controller.isGroupSet(group)) {
      manifest.maxAmount + 1
    } else {
      amountToProgress(controller.getGroupAmount(group))
    }
    if (seekBar.progress != progress) {
      seekBar.progress = progress
    }
    subgroupFlowView.relayout()
    buildBarsLayout()
    if (isGroupSelected()) subgroupFlowView.show() else subgroupFlowView.hide()
    chevronView.setImage(if (!controller.hasSubgroups(group)) null else if (isGroupSelected()) Images.groupExpandedChevron else Images.groupCollapsedChevron)
    // The row is dimmed to 30% opacity whenever canSelectGroup returns true for its group.
    root.alpha = if (controller.canSelectGroup(group)) 0.3F else 1F
  }
}
