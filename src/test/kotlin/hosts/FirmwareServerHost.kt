// The firmware server (stubs/firmwareserver) on the loopback, one for the test run, with the
// firmware library's credentials pointed at it.
package hosts

import com.evrerex.firmwaredownload.FirmwareDownload
import com.evrerex.firmwaredownload.log.Logger
import com.evrerex.firmwaredownload.model.ApiCredentials
import com.evrerex.firmwaredownload.network.CredentialsProvider
import firmwareserver.FirmwareServer
import java.io.File

object FirmwareServerHost {
    const val API_KEY = "test-key"
    val FOLDER = File("stubs/firmwareserver/firmwares")
    val server by lazy { FirmwareServer(FOLDER, API_KEY).start() }

    /**
     * The library keeps the first credentials it gets, which the app sets from its setting when
     * it starts; an app started by an earlier test has set them already, so they are cleared first.
     */
    fun connect() {
        CredentialsProvider::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        FirmwareDownload.onCreate(
            object : Logger {
                override fun log(tag: String, message: String, throwable: Throwable?, level: Int) = println("$tag: $message")
            },
            ApiCredentials(server.endpointUrl, lazy { API_KEY }),
        )
    }
}
