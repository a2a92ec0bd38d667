/*
 * Lays out the settings drawer in pixels. Tiles sit in a two-column grid, two per row, and
 * sections stack in the order of SequenceSettings.selectorSections, each starting where the
 * previous section's height ends. Tile tops, section margins and drawer heights all derive from
 * the same offset, stride and spacing values, so changing one of them shifts every position built
 * from it. configForHeight tries layouts from roomiest to most compact and keeps the first one
 * that fits.
 */
package com.evradex.client

import com.evradex.client.api.SettingSelectorSection
import com.evradex.client.views.start.StartViewConstants
import com.evradex.ceilToInt

object SettingsDrawerUtil {

    val quarterFraction = 0.25
    val halfFraction = 0.5
    val threeQuarterFraction = 0.75

    private val topMargin = 30
    private val firstSectionOffset = 15

    val sectionSpacing = 50

    /**
     * Large tiles have fixed sizes; otherwise the compact-screen check picks the smaller stride
     * and gap, evaluated on every call.
     */
    fun tileOffset(largeTiles: Boolean) = if (largeTiles) 50 else 40
    fun tileStride(largeTiles: Boolean) = when {
        largeTiles -> 75
        Util.isCompactScreen() -> 50
        else -> 60
    }
    fun tileColumnGap(largeTiles: Boolean) = when {
        largeTiles -> 15
        Util.isCompactScreen() -> 8
        else -> 10
    }
    /**
     * Rounds up so an odd tile gets its own row: 5 tiles give 3 rows.
     */
    private fun rowCount(numTiles: Int) = (numTiles / 2.0).ceilToInt
    private val bottomPadding = 54
    val sectionGap = 15

    /**
     * Unlike tileStride, these compact-screen values are read only once, when the object is
     * initialized.
     */
    val smallMargin = if (Util.isCompactScreen()) 8 else 12
    val tileHeight = if (Util.isCompactScreen()) 55 else 65
    val tileSpacing = 8

    val headerHeight = StartViewConstants.itemSize + 12 + Util.noInset
    private fun rowOffset(row: Int) = topMargin + (tileHeight + tileSpacing) * row
    private val drawerPadding = 60

    private fun settingsRowCount() = rowCount(manifest.tileCount)

    /**
     * Top of a row within one grid: with large tiles, row 1 starts at 50 + (75 + 8) = 133.
     */
    private fun tileTop(row: Int, largeTiles: Boolean) = tileOffset(largeTiles) + (tileStride(largeTiles) + tileSpacing) * row

    /**
     * Adds the heights of every section before the target to the row's top; a section missing from
     * selectorSections raises an error.
     */
    private fun sectionTileTop(targetSection: SettingSelectorSection, row: Int, largeTiles: Boolean): Int {
        var offset = firstSectionOffset
        for (section in SequenceSettings.selectorSections) {
            if (section == targetSection) {
                return offset + tileTop(row, largeTiles)
            }
            offset += sectionHeight(section, largeTiles)
        }
        error("SettingsDrawer: Getting top margin for section ${targetSection.title} not sequence settings")
    }

    fun sectionTopMargin(targetSection: SettingSelectorSection, largeTiles: Boolean): Int {
        var offset = firstSectionOffset
        for (section in SequenceSettings.selectorSections) {
            if (section == targetSection) {
                return offset
            }
            offset += sectionHeight(section, largeTiles)
        }
        error("SettingsDrawer: Getting top margin for section ${targetSection.title} not sequence settings")
    }

    fun sectionRowCount(section: SettingSelectorSection) = rowCount(section.items.size)

    fun sectionTilePosition(section: SettingSelectorSection, indexInSection: Int, largeTiles: Boolean) = TilePosition(
        isLeftColumn = indexInSection % 2 == 0,
        topMargin = sectionTileTop(section, indexInSection / 2, largeTiles),
    )

    fun tilePosition(indexInSection: Int, largeTiles: Boolean) = TilePosition(
        isLeftColumn = indexInSection % 2 == 0,
        topMargin = tileTop(indexInSection / 2, largeTiles),
    )

    /**
     * With 3 large items there are 2 rows, so the height is 50 + 2 * (8 + 75) = 216.
     */
    fun sectionHeight(section: SettingSelectorSection, largeTiles: Boolean) = tileOffset(largeTiles) + sectionRowCount(section) * (tileSpacing + tileStride(largeTiles))

    /**
     * With 6 tiles on a regular screen, the 3 rows add 3 * (8 + 65) = 219 to the header and fixed
     * margins.
     */
    fun drawerHeight() = headerHeight + topMargin + bottomPadding + 4 + settingsRowCount() * (tileSpacing + tileHeight)

    /**
     * The flat layout treats all items as one grid, and tileTop of the row after the last gives
     * its height: 7 small items on a regular screen make 4 rows, so 40 + 4 * 68 = 312.
     */
    fun computeDrawerHeight(drawerHeightConfig: DrawerHeightConfig): Double = with(drawerHeightConfig) {
        (firstSectionOffset + Util.noInset) + if (allowSections) {
            SequenceSettings.selectorSections.sumOf { sectionHeight(it, largeTiles) } + 10
        } else {
            tileTop(rowCount(SequenceSettings.selectorSections.sumOf { it.items.size }), largeTiles)
        }
    }

    // Recent selectors fill the left column first, then the right one
    fun positionsCollapsed(): Map<Int, TilePosition> {
        // With 5 tiles there are 3 rows: sorted indexes 0 to 2 fill the left column at rows 0 to
        // 2, and 3 and 4 go to the right column at rows 0 and 1.
        val rows = rowCount(manifest.tileCount)
        val selectorTypeIds = SequenceSettings.selectorTypeIds
        // An id missing from selectorTypeIds has index -1 and sorts first.
        return SequenceSettings.getRecentSelectorTypeIds(manifest.tileCount)
            .sortedBy { selectorTypeIds.indexOf(it) }
            .withIndex()
            .associate { (index, selectorTypeId) ->
                selectorTypeId to TilePosition(
                    isLeftColumn = index < rows,
                    topMargin = rowOffset(row = index % rows),
                )
            }
    }

    fun configForHeight(height: Double): DrawerHeightConfig {
        val configs = listOf(
            DrawerHeightConfig(
                allowSections = true,
                largeTiles = true,
            ),
            DrawerHeightConfig(
                allowSections = true,
                largeTiles = false,
            ),
            DrawerHeightConfig(
                allowSections = false,
                largeTiles = false,
            ),
        )
        // Keeps 60 pixels of slack below the given height; if not even the flat layout fits, that
        // layout is returned anyway.
        return configs.find { computeDrawerHeight(it) < height - drawerPadding } ?: configs.last()
    }
}
