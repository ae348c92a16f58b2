/*
 * Watches a directory with Android's FileObserver and turns raw event masks into
 * ConnectionProcessHelper values passed to observer.f. File names are resolved against
 * source.value, not against the rootDir given to the constructor. When the watched directory
 * itself is deleted, it calls observer.b and stops watching, so no later events are delivered.
 */
package app.storage

import Ad.s_2
import android.os.FileObserver
import app.rx.RxSourceOperator
import vh.d_2
import java.io.File

/**
 * The six event kinds onEvent classifies; any other mask reaching it is ignored.
 */
private const val OBSERVED_NOTIFICATIONS = FileObserver.CLOSE_WRITE or FileObserver.CREATE or
    FileObserver.MOVED_FROM or FileObserver.MOVED_TO or FileObserver.DELETE_SELF or
    FileObserver.DELETE

class StorageFileObserver(
    val source: RxSourceOperator<File>,
    rootDir: File,
    val observer: s_2<ConnectionProcessHelper>,
) : FileObserver(rootDir, OBSERVED_NOTIFICATIONS) {

    override fun onEvent(event: Int, fileName: String?) {
        if (event and DELETE_SELF != 0) {
            d_2.a.m("deleted ${source.value}, complete observable")
            observer.b()
            stopWatching()
            return
        }
        // Events without a name cannot be resolved to a path and are dropped.
        if (fileName == null) return
        val resolvedFile = source.value.resolve(fileName)

        // Checks run in this order, so a mask with several bits is classified by the first match;
        // a CREATE of a plain file is dropped, and that file is reported only when CLOSE_WRITE
        // arrives.
        val result = when {
            event and CREATE != 0 -> {
                if (!resolvedFile.isDirectory) return
                DirCreate(resolvedFile.absoluteFile)
            }
            event and CLOSE_WRITE != 0 -> FileCreate(resolvedFile.absoluteFile)
            event and DELETE != 0 -> FileDelete(resolvedFile.absoluteFile)
            event and MOVED_TO != 0 ->
                // a file renamed to a .trashed or .pending name counts as moved to trash
                if (fileName.endsWith(".trashed") || fileName.endsWith(".pending")
                ) {
                    FileMovedToTrash(resolvedFile.absoluteFile)
                } else return
            // A rename away from a .trashed name counts as a restore; other renames produce no
            // event.
            event and MOVED_FROM != 0 ->
                if (fileName.endsWith(".trashed")) {
                    FileRestoredFromTrash(resolvedFile.absoluteFile)
                } else return
            else -> return
        }

        observer.f(result)
    }

}
