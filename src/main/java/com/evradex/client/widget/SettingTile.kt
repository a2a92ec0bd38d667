/*
 * Builds a rounded, translucent drawer tile for one setting selector item, holding a title label
 * pinned to its bottom and a subtitle label, and moves that tile as the drawer opens. The root
 * layout is built once, at construction, and fills both lateinit labels. setProgress is then
 * called for each progress value and interpolates the labels' gap, the tile's height, column
 * offset, top margin and alpha between the collapsed and expanded positions. Tapping the tile
 * passes the item's type id to NewPracticePage.
 */
package com.evradex.client.widget

import android.view.View
import com.evradex.Color
import com.evradex.FontWeight
import com.evradex.client.SequenceSettings
import com.evradex.client.SettingsDrawerUtil
import com.evradex.client.TilePosition
import com.evradex.client.Util
import com.evradex.client.api.SettingSelectorItem
import com.evradex.client.controllers.start.NewPracticePage
import com.evradex.client.layout.LayoutView
import com.evradex.client.layout.alignParentBottom
import com.evradex.client.layout.createRelativeLayout
import com.evradex.client.layout.labelBlock
import com.evradex.client.layout.layout
import com.evradex.client.layout.wrapContent
import com.evradex.client.singleton.activity
import org.jetbrains.anko.backgroundDrawable

/**
 * A null collapsedPosition marks a tile that only exists in the expanded drawer.
 */
class SettingTile(private val item: SettingSelectorItem, private val collapsedPosition: TilePosition?, private val expandedPosition: TilePosition, private val largeTiles: Boolean) : DrawerTile {
  // Assigned while root is built
  private lateinit var titleLabel: Label
  private lateinit var subtitleLabel: Label

  val root = createRelativeLayout {
    // The listener covers the whole tile, not just the labels.
    view.setOnClickListener {
      NewPracticePage.onSelectorClicked(item.typeId)
    }

    val labelText = SequenceSettings.getSettingLabel(item.typeId)
    titleLabel = Label(
      fontSize = if (Util.isCompactScreen()) 14 else 16,
      fontWeight = FontWeight.MEDIUM,
      textColor = Color.textColor(),
    ).also {
      LayoutView.assignUniqueId(it)
      view.addView(it)
      LayoutView(it).apply {
        viewApply(labelBlock(labelText))
        height = wrapContent
        setHorizontalConstant(SettingsDrawerUtil.sectionGap)
        alignParentBottom()
      }
    }

    val subtitleText = SequenceSettings.getSelectorItemSubtitle(typeId = item.typeId)

    subtitleLabel = Label(
      fontSize = if (Util.isCompactScreen()) 10 else 12,
      fontWeight = FontWeight.REGULAR,
      textColor = Color.textColor(),
    ).also {
      LayoutView.assignUniqueId(it)
      view.addView(it)
      LayoutView(it).apply {
        viewApply(labelBlock(subtitleText))
        height = wrapContent
        // Equal left and right margins keep the subtitle inside the rounded background.
        setHorizontalMargins(SettingsDrawerUtil.sectionGap, SettingsDrawerUtil.sectionGap)
      }
    }
    view.backgroundDrawable = createRoundedDrawable(8, Color.translucent(0.15))
  }

  override fun setProgress(progress: Double) {
    // The subtitle's top margin and the title's bottom margin share this one value, so the gap
    // between the labels grows on both sides together.
    val labelMargin = interpolate(SettingsDrawerUtil.smallMargin, SettingsDrawerUtil.tileColumnGap(largeTiles), progress, SettingsDrawerUtil.quarterFraction, SettingsDrawerUtil.halfFraction)
    subtitleLabel.layout { setTopMargin(labelMargin) }
    titleLabel.layout { setBottomMargin(labelMargin) }

    root.layout {
      height = interpolate(SettingsDrawerUtil.tileHeight, SettingsDrawerUtil.tileStride(largeTiles), progress, SettingsDrawerUtil.quarterFraction, SettingsDrawerUtil.halfFraction).toInt()
      // Each tile takes half the screen width, less half the spacing and the padding. For example,
      // at 400 dp width, spacing 16 and tilePadding 8, this gives 200 - 8 - 8 = 184.
      setWidth(activity.resources.configuration.screenWidthDp / 2 - SettingsDrawerUtil.tileSpacing / 2 - tilePadding)

      // Without a collapsed position, both ends use the expanded column, so the left margin stays
      // fixed.
      val currentLeftMargin = interpolate((collapsedPosition ?: expandedPosition).isLeftColumn.getEdgeOffset(), expandedPosition.isLeftColumn.getEdgeOffset(), progress, SettingsDrawerUtil.quarterFraction, SettingsDrawerUtil.halfFraction).toInt()
      setLeftMargin(currentLeftMargin)

      // Only tiles that exist in both states slide vertically.
      val currentTopMargin: Number = if (collapsedPosition != null) {
        interpolate(collapsedPosition.topMargin, expandedPosition.topMargin, progress, 0.0, SettingsDrawerUtil.quarterFraction)
      } else {
        expandedPosition.topMargin
      }

      setTopMargin(currentTopMargin)
    }

    val targetAlpha = interpolate(if (collapsedPosition == null) 0.0 else 1.0, 1.0, progress, SettingsDrawerUtil.halfFraction, SettingsDrawerUtil.threeQuarterFraction) // Tiles without a collapsed position fade in
    root.setAlpha(targetAlpha.toFloat())
    // A fully transparent tile is set GONE, so it takes no layout space and no taps.
    root.setVisibility(if (root.alpha > 0f) View.VISIBLE else View.GONE)
  }

  /**
   * The right column starts just past the middle. For example, at 400 dp width and spacing 16,
   * this gives (400 + 16) / 2 = 208.
   */
  private fun Boolean.getEdgeOffset(): Int = if (this) {
    tilePadding
  } else {
    (activity.resources.configuration.screenWidthDp + SettingsDrawerUtil.tileSpacing) / 2
  }
}
