/*
 * Runs a no-argument action on LocalMetaDataRepository chosen by the type code: releasing one
 * observer, preparing the storage folder under the public Pictures directory, or starting
 * observation. Type 0 is the counterpart of CacheConsumer type 3, which starts observing when the
 * counter goes from 0 to 1.
 */
package app.cache2

import android.os.Environment
import com.evrerex.oneleicaapp.file.MissingPermissionError
import java.io.File

internal class CacheTask(private val local: LocalMetaDataRepository, private val type: Int) :
    Dd.a_2 {

    override fun run() {
        when (type) {
            0 -> {
                // Observation stops only when the last holder releases, that is, when the counter
                // falls back to 0.
                if(local.counter.decrementAndGet() == 0) local.stopObserving()
            }
            1 -> {
                // Observation is stopped before the permission check and stays stopped even when
                // MissingPermissionError is thrown.
                local.stopObserving()
                val storagePermissionHandler = local.storagePermission
                if(storagePermissionHandler.hasAllPermissions()) {
                    with(storagePermissionHandler) {
                        val picturesDir =
                            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                        val file = File(
                            picturesDir,
                            this.label
                        )
                        // mkdirs also returns false when the folder already exists, which is why
                        // the second wording exists.
                        val created = file.mkdirs()
                        vh.d_2.a.m(
                            if (created) "Created new storage directory %s" else {
                                "External storage directory %s was not created - perhaps it already exists"
                            },
                            file.relativeToOrNull(picturesDir) ?: file
                        )
                        // rootDir changes only if the folder exists afterwards; otherwise the
                        // previous root stays.
                        if (file.exists()) {
                            this.storage.rootDir = file
                        }
                    }
                }
                else throw MissingPermissionError()
            }
            else -> {
                local.startObserving()
            }
        }
    }

}
