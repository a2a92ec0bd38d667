/*
 * Wraps a path string. toUri parses it as a URI when it starts with http, and otherwise resolves
 * it to a file through FileSystemHelper.
 */
package com.evradex.client

import android.net.Uri
import com.evradex.client.singleton.FileSystemHelper

data class CommonUri(val path: String) {
    override fun toString(): String = path
}

fun CommonUri.toUri(): Uri =
        if (path.startsWith("http")) Uri.parse(path)
        else Uri.fromFile(FileSystemHelper.getFile(path))
