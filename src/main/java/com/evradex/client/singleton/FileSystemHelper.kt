package com.evradex.client.singleton

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Environment

import java.io.File

/** Downloads and file operations in the public downloads directory. */
object FileSystemHelper : FileSystemHelperInterface {
    private val downloadManager: DownloadManager =
        activity.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager

    private var downloadTasks: MutableMap<Long, DownloadTask> = mutableMapOf()

    private val downloadCompleteReceiver: BroadcastReceiver =
        object : BroadcastReceiver() {
            override fun onReceive(
                context: Context,
                intent: Intent,
            ) {
                val id: Long = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1)
                // Ids not enqueued here, or already cancelled or completed, are ignored.
                val task = downloadTasks[id] ?: return
                // Removed before the callback so each task completes at most once.
                downloadTasks.remove(id)

                // If the task was cancelled, we consider it not to have completed.
                if (!task.isCancelled) {
                    // Completion callbacks always run on the main thread.
                    App.postToMainThread { task.onComplete(task.destinationPath, task.error) }
                }
            }
        }

    /**
     * Downloads the file at the given URI.
     *
     * @param url the URL to download from.
     * @param destinationPath the path to save the downloaded file, relative to our downloads
     *   directory.
     * @param onComplete Function to run when downloading completes (successfully or otherwise).
     */
    fun enqueueDownload(
        url: String,
        destinationPath: String,
        onComplete: (path: String, error: Error?) -> Unit,
    ): Long {
        val file = getFile(destinationPath)
        val request =
            DownloadManager.Request(Uri.parse(url))
                .setTitle("Offline Practice")
                .setDestinationUri(Uri.parse("file://" + file.path))
        val downloadId = downloadManager.enqueue(request)
        downloadTasks[downloadId] = DownloadTask(downloadManager, downloadId, url, destinationPath, onComplete)
        return downloadId
    }

    init {
        // From API 33 the receiver must declare an export flag; it is exported because the
        // completion broadcast comes from the system download manager.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            activity.registerReceiver(
                downloadCompleteReceiver,
                IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE),
                Context.RECEIVER_EXPORTED,
            )
        } else {
            activity.registerReceiver(
                downloadCompleteReceiver,
                IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE),
            )
        }
    }

    /** Cancel the download with the given ID (if it exists). */
    fun cancelDownload(downloadId: Long) {
        getDownloadTask(downloadId)?.apply {
            cancel()
            // With the task removed, the later completion broadcast finds nothing and onComplete
            // is never called.
            downloadTasks.remove(this.downloadId)
        }
    }

    /**
     * Deletes the file at the given path.
     */
    fun deleteFile(path: String) {
        getFile(path).delete()
    }

    /**
     * Returns the contents of the given directory.
     */
    fun listFiles(path: String) = getFile(path).listFiles()?.map { it.name } ?: listOf()

    /** Returns the task with the given download id or null if it doesn't exist */
    fun getDownloadTask(downloadId: Long): DownloadTask? {
        return downloadTasks[downloadId]
    }

    /** Gets the size of the given file, or 0 if the file does not exist. */
    fun getFileSize(path: String): Long = getFile(path).length()

    fun createDirectory(path: String) {
        getFile(path).mkdir()
    }

    /**
     * All paths are relative to the public downloads directory.
     */
    fun getFile(path: String) = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), path)
}
