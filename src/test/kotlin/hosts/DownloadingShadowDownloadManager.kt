// Stand-in for the Android host's download service: Robolectric's DownloadManager only records
// requests, so this one also fetches each request's URI into its destination file on a background
// thread and reports RUNNING, then SUCCESSFUL or FAILED, as the device's service would.
package hosts

import android.app.DownloadManager
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import kotlin.concurrent.thread
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowDownloadManager

@Implements(DownloadManager::class)
class DownloadingShadowDownloadManager : ShadowDownloadManager() {

    @Implementation
    override fun enqueue(request: DownloadManager.Request): Long {
        val id = super.enqueue(request)
        val shadow = Shadow.extract<ShadowRequest>(request)
        shadow.status = DownloadManager.STATUS_RUNNING
        thread(isDaemon = true) {
            shadow.status = try {
                val connection = URL(shadow.uri.toString()).openConnection() as HttpURLConnection
                if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                    DownloadManager.STATUS_FAILED
                } else {
                    val file = File(shadow.destination.path!!).apply { parentFile?.mkdirs() }
                    shadow.totalSize = connection.contentLengthLong
                    shadow.bytesSoFar = connection.inputStream.use { input -> file.outputStream().use { input.copyTo(it) } }
                    DownloadManager.STATUS_SUCCESSFUL
                }
            } catch (e: java.io.IOException) {
                DownloadManager.STATUS_FAILED
            }
        }
        return id
    }
}
