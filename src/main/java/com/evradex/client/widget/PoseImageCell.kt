/*
 * Holds one cell's optional title, image path, click action and optional icon action.
 */
package com.evradex.client.widget

data class PoseImageCell(
    val title: String?,
    val imagePath: String,
    val clickFn: () -> Unit,
    val iconClickFn: (() -> Unit)?,
)
