/*
 * Forwards each file and download call unchanged to FileSystemHelper; initializing this object
 * initializes that helper, which registers its download-complete receiver.
 */
package com.evradex.client.singleton

/** File and download operations in the public downloads directory. */
object FileSystem : FileSystemHelperInterface {
    private val helper = FileSystemHelper

    fun cancelDownload(downloadId: Long) = helper.cancelDownload(downloadId)
    fun deleteFile(path: String) = helper.deleteFile(path)
    fun listFiles(path: String) = helper.listFiles(path)

    fun getDownloadTask(downloadId: Long) = helper.getDownloadTask(downloadId)

    fun getFileSize(path: String) = helper.getFileSize(path)

    fun createDirectory(path: String) = helper.createDirectory(path)
}
