package app.camera.lut

import android.content.Context
import com.evrerex.oneleicaapp.R
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

/**
 * Fetches a Look's files (LUT and icon) by their path from the Looks server. The server's address
 * is the setting [SERVER_URL] in the preferences [PREFERENCES], else the string looks_server_url.
 */
class LutClient(private val context: Context) {

    fun fetch(path: String): ByteArray {
        val base = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
            .getString(SERVER_URL, null) ?: context.getString(R.string.looks_server_url)
        val connection = URL(URL(base), path).openConnection() as HttpURLConnection
        try {
            if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                throw IOException("Fetching $path failed: HTTP ${connection.responseCode}")
            }
            return connection.inputStream.use { it.readBytes() }
        } finally {
            connection.disconnect()
        }
    }

    companion object {
        const val PREFERENCES = "looks_server"
        const val SERVER_URL = "url"
    }
}
