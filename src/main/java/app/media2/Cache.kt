package app.media2

import android.net.Uri
import app.storage.DeviceStorage
import java.io.File

/** One downloaded file's place in the phone's media storage: its name there, and whether it is a video. */
class Cache(private val storage: DeviceStorage, private val name: String, private val video: Boolean) {
    fun store(file: File): Uri = storage.import(file, name, video)
}
