/*
 * Builds a song detail screen with a back header and, pinned to the bottom, a column of artwork
 * thumbnail, title and artist, a thin divider, a table of store links and a Done button. The link
 * table asks getContents for its rows, and getContents turns the controller's song into one
 * clickable row per store link it carries. Every action (back, Done and each link row) is handed
 * to the controller rather than handled here. The thumbnail field is assigned from inside the
 * image builder block while root is being initialised.
 */
package com.evradex.client.views

import android.widget.ImageView
import com.evradex.Color
import com.evradex.FontWeight
import com.evradex.client.AbstractView
import com.evradex.client.Strings
import com.evradex.client.View
import com.evradex.client.api.LinkType
import com.evradex.client.controllers.SongViewController
import com.evradex.client.layout.VerticalGravity
import com.evradex.client.layout._RelativeLayout
import com.evradex.client.layout.addHeader
import com.evradex.client.layout.initRelativeLayout
import com.evradex.client.layout.matchParentWidth
import com.evradex.client.layout.alignParentBottom
import com.evradex.client.layout.createRelativeLayout
import com.evradex.client.layout.setLayoutWeight
import com.evradex.client.layout.horizontalLayout
import com.evradex.client.layout.imageView
import com.evradex.client.layout.label
import com.evradex.client.layout.relativeLayout
import com.evradex.client.layout.roundedTextButton
import com.evradex.client.layout.tableView
import com.evradex.client.layout.verticalLayout
import com.evradex.client.manifest
import com.evradex.client.resources.Images
import com.evradex.client.widget.StructuredRow
import com.evradex.client.widget.TableContents
import com.evradex.client.widget.setBgColor
import com.evradex.client.widget.tilePadding
import com.evradex.client.widget.wideSeparator

class SongView(private val controller: SongViewController) : AbstractView(), View {
    /**
     * Assigned from the image builder below. Stays null until that block has run.
     */
    private var thumbnail: ImageView? = null

    override val root: _RelativeLayout = createRelativeLayout {
        initRelativeLayout()

        addHeader(onBackPressed = { controller.onBackPressed() })

        verticalLayout {
            // Anchors the whole column to the bottom of the root rather than placing it under the
            // header.
            alignParentBottom()

            horizontalLayout(VerticalGravity.CENTER_VERTICAL) {
                matchParentWidth()
                setLeftMargin(tilePadding)

                // Plain concatenation with no separator added, so a prefix ending in "/" plus
                // artwork "a.jpg" yields prefix + "a.jpg".
                val imageUrl = manifest.artworkUrlPrefix + controller.song.artwork
                imageView(imageUrl = imageUrl) {
                    setSize(50, 50)
                    thumbnail = view
                }

                verticalLayout {
                    // Weight 1 gives the text column whatever width is left after the 50-wide
                    // thumbnail and the margins.
                    setLayoutWeight(1f)
                    setLeftMargin(15)

                    label(controller.song.title, 18, FontWeight.REGULAR, Color.foreground()) {
                        setBottomMargin(7)
                    }

                    label(controller.song.artist, 14, FontWeight.REGULAR, Color.foreground())
                }
            }

            // thin separator line above the link table
            relativeLayout {
                setHorizontalConstant(0)
                // One unit high with horizontal constant 0 and 40% foreground alpha, making a
                // faint full-width rule.
                height = 1
                view.setBgColor(Color.foregroundWithAlpha(0.4))
                setTopMargin(14)
            }

            // Contents are supplied as a lambda, so rows come from calling getContents rather than
            // from a fixed list built here.
            tableView({ getContents() }, null) {
                matchParentWidth()
            }

            // Done reuses the header's back action, so both leave the screen through the same
            // controller call.
            roundedTextButton(Strings.done(), tilePadding, { controller.onBackPressed() }) {
                setTopMargin(6)
                setBottomMargin(16)
            }
        }
    }

    /**
     * Yields zero to three rows. A song with no store URLs gives an empty table, and each row's
     * click passes its captured URL with the matching LinkType.
     */
    private fun getContents(): TableContents {
        // Each store row exists only when the song carries that link; a null URL gives a null
        // entry, which is left out of the row list.
        val itunesRow = controller.song.itunesUrl?.let { link ->
            StructuredRow.createImageRow(Images.itunesIcon, Strings.itunesLinkLabel) {
                controller.onLinkClicked(link, LinkType.ITUNES)
            }
        }

        val spotifyRow = controller.song.spotifyUrl?.let { link ->
            StructuredRow.createImageRow(Images.spotifyIcon, Strings.spotifyLinkLabel) {
                controller.onLinkClicked(link, LinkType.SPOTIFY)
            }
        }

        val amazonRow = controller.song.amazonUrl?.let { link ->
            StructuredRow.createImageRow(Images.amazonIcon, Strings.amazonLinkLabel) {
                controller.onLinkClicked(link, LinkType.AMAZON)
            }
        }

        // Rows stay in the fixed order iTunes, Spotify, Amazon; a null row, for a link the song
        // lacks, is dropped.
        return TableContents(
            rows = listOfNotNull(itunesRow, spotifyRow, amazonRow),
            separator = wideSeparator
        )
    }
}
