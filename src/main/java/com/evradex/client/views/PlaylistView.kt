/*
 * Builds a playlist screen whose rows list the controller's songs and open the chosen song when
 * tapped. Constructing the view runs buildLayout on the root layout, which adds a header with a
 * back action, a thin divider and a table. The table pulls its rows through getContents, which
 * maps each song through buildRow.
 */
package com.evradex.client.views

import com.evradex.Color
import com.evradex.client.AbstractView
import com.evradex.client.Strings
import com.evradex.client.View
import com.evradex.client.api.Song
import com.evradex.client.controllers.PlaylistViewController
import com.evradex.client.layout.LayoutView
import com.evradex.client.layout._RelativeLayout
import com.evradex.client.layout.addHeader
import com.evradex.client.layout.alignParentBottom
import com.evradex.client.layout.below
import com.evradex.client.layout.relativeLayout
import com.evradex.client.layout.tableView
import com.evradex.client.layout.createRelativeLayout
import com.evradex.client.layout.fillParent
import com.evradex.client.manifest
import com.evradex.client.widget.StructuredRow
import com.evradex.client.widget.TableContents
import com.evradex.client.widget.TableView
import com.evradex.client.widget.narrowSeparator
import com.evradex.client.widget.setBgColor
import com.evradex.client.widget.tilePadding

/** Displays a list of songs for the user to choose from. */
class PlaylistView(private val controller: PlaylistViewController) : AbstractView(), View {
    companion object {
        /**
         * Each row shows 40x40 artwork, whose path is the manifest's artwork prefix plus the
         * song's artwork value, then the title over the artist and a chevron; a click passes this
         * song to openSong.
         */
        private fun buildRow(song: Song, playlistView: PlaylistView, row: StructuredRow) {
            row.addImageFromPath(
                imagePath = manifest.artworkUrlPrefix + song.artwork,
                width = 40,
                height = 40,
            )
            row.addTextLayout(
                text = song.title,
                subtext = song.artist,
            )
            row.addChevron()
            row.setOnClickListener { playlistView.controller.openSong(song) }
        }

        /**
         * Lives in the companion object, so it receives the view explicitly to reach its private
         * controller and tableView.
         */
        private fun buildLayout(playlistView: PlaylistView, parent: LayoutView<_RelativeLayout>) {
            parent.fillParent()

            val header = parent.addHeader(Strings.playlistTitle(), onBackPressed = playlistView.controller::onBackPressed)

            // Thin divider line below the header
            parent.relativeLayout {
                setHorizontalConstant(tilePadding - 5)
                setHeightPx(1)
                this.view.setBgColor(Color.gray(0.4))
                below(header)
            }

            // The table anchors under the same header as the divider and stretches to the parent
            // bottom, taking the remaining height.
            playlistView.tableView = parent.tableView(playlistView::getContents) {
                below(header)
                alignParentBottom()
            }
        }
    }

    /**
     * buildLayout runs while root initializes, so tableView is assigned during construction.
     */
    override val root: _RelativeLayout = createRelativeLayout {
        buildLayout(this@PlaylistView, this)
    }

    private lateinit var tableView: TableView

    /**
     * Rebuilds rows from controller.songs on each call; an empty song list yields an empty table.
     */
    private fun getContents(): TableContents {
        return TableContents(
            rows = controller.songs.map { song ->
                StructuredRow.structuredRow(70, true) { buildRow(song, this@PlaylistView, this) }
            },
            separator = narrowSeparator,
        )
    }
}
