/*
 * Fetches an icon over HTTP in the constructor, decodes it and scales it square, then posts it to
 * the image view. load turns every failure into a logged null: a bad HTTP status, bytes that are
 * no image, or an exception. init therefore posts only a real bitmap.
 */
package vng.com.sdk.internal.core.ui.views

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.widget.ImageView
import java.net.HttpURLConnection
import java.net.URL
import vng.com.sdk.internal.Logger2

/**
 * Loads an event button entry's icon from [iconUrl], scales it to [size] x [size] and puts it on
 * [view]. The job runs when it is made, on the calling thread, so the caller makes it off the
 * main thread; the image is set on the view's thread. A failed load leaves the view's image as
 * it is.
 */
internal class LoadChildIconJob(
    private val iconUrl: String,
    private val size: Int,
    private val view: ImageView
) {
    init {
        val bitmap = load()
        if (bitmap != null) {
            view.post { view.setImageBitmap(bitmap) }
        }
    }

    private fun load(): Bitmap? {
        var connection: HttpURLConnection? = null
        return try {
            // Both timeouts are 15 s, so a host that stalls on connect or read ends in the catch
            // block.
            connection = (URL(iconUrl).openConnection() as HttpURLConnection).apply {
                connectTimeout = TIMEOUT_MS
                readTimeout = TIMEOUT_MS
            }
            // Reading responseCode sends the request; a 304 or a 404 returns here with no image.
            if (connection.responseCode !in 200..299) {
                Logger2.w(message = "Event button icon $iconUrl: HTTP ${connection.responseCode}")
                return null
            }
            // use closes the stream even if decoding throws; decodeStream gives null for bytes
            // that are no image.
            val decoded = connection.inputStream.use { BitmapFactory.decodeStream(it) }
            if (decoded == null) {
                Logger2.w(message = "Event button icon $iconUrl is not an image")
                null
            } else {
                // Both sides become size, so a 64 x 32 icon with size 48 ends up 48 x 48 and
                // stretched.
                Bitmap.createScaledBitmap(decoded, size, size, true)
            }
        } catch (e: Exception) {
            Logger2.logError(message = "Event button icon $iconUrl not loaded: ${e.message}", error = e)
            null
        } finally {
            connection?.disconnect()
        }
    }

    private companion object {
        const val TIMEOUT_MS = 15_000
    }
}
