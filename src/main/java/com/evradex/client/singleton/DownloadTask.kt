package com.evradex.client.singleton

import android.app.DownloadManager
import android.database.Cursor

class DownloadTask(
    private val downloadManager: DownloadManager,
    val downloadId: Long,
    private val url: String,
    val destinationPath: String,
    val onComplete: (path: String, error: Error?) -> Unit,
) {
    private fun queryCursor(): Cursor? {
        val query = DownloadManager.Query().apply { setFilterById(downloadId) }
        val cursor = downloadManager.query(query)
        // Null when the download manager has no row for this id (the empty cursor is closed), which
        // every getter below treats as cancelled; a getter closes the cursor it is given.
        return cursor.takeIf { it.moveToFirst() }.also { if (it == null) cursor.close() }
    }

    fun cancel() {
        downloadManager.remove(downloadId)
    }

    /**
     * Error that occurred with the download, or null if the download was successful.
     */
    val error: Error?
        get() {
            // A missing row is reported as a cancellation, not a failure.
            val cursor = queryCursor() ?: return Error("Download Cancelled")
            val status = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS))
            if (status == DownloadManager.STATUS_FAILED) {
                val reason =
                    cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_REASON))
                cursor.close()
                return Error("Download Failed: $reason")
            } else {
                // Any status other than failed gives no error, including downloads still running.
                cursor.close()
                return null
            }
        }

    /**
     * Progress of the download, that should be displayed to the user.
     *
     * @return Value between 0 and 1 representing the % downloaded, or -1 if unknown.
     */
    val progress: Double
        get() {
            val cursor = queryCursor() ?: return -1.0
            // Sizes are longs: a file over 2 GB would overflow an int.
            val downloaded =
                cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR))
            val total =
                cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES))
            cursor.close()
            // An unknown total (Android reports -1 until it knows the size) is no progress yet, not a
            // negative fraction, which would drop the download.
            if (total <= 0) return 0.0
            // Fraction of bytes received, e.g. 512 of 1024 gives 0.5.
            return (downloaded.toDouble() / total.toDouble())
        }

    /** True if this task has been cancelled. */
    val isCancelled: Boolean
        get() = queryCursor()?.apply { close() } == null
}
