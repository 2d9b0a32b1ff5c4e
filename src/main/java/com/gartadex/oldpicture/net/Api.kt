package com.gartadex.oldpicture.net

import android.content.Context
import android.os.Handler

import com.gartadex.lib_base.funinterfaces.IBaseRequestImp

import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

import kotlin.concurrent.thread

class Api(context: Context) {
    /**
     * Bound to the main looper, so callbacks run on the UI thread.
     */
    private val mainHandler = Handler(context.mainLooper)

    /**
     * Downloads [url] into dirPath/fileName on a background thread. The callback runs on the main
     * thread: onRequestSuccess with the file, or onUserCanceled after a failure (the partial file
     * is deleted first).
     */
    fun download(url: String, dirPath: String, fileName: String, callback: IBaseRequestImp<File>) {
        // A new thread per call, not a pool.
        thread {
            val file = File(dirPath, fileName)
            try {
                val connection = URL(url).openConnection() as HttpURLConnection
                try {
                    // Any status other than 200 fails, 204 and 206 included.
                    if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                        throw IOException("HTTP ${connection.responseCode}")
                    }
                    // The folder is made only after a 200.
                    file.parentFile?.mkdirs()
                    connection.inputStream.use { input -> file.outputStream().use { input.copyTo(it) } }
                } finally {
                    connection.disconnect()
                }
                mainHandler.post { callback.onRequestSuccess(file) }
            } catch (e: IOException) {
                // Also removes an earlier file of the same name, even when the failure came before
                // any write.
                file.delete()
                mainHandler.post { callback.onUserCanceled() }
            }
        }
    }
}
