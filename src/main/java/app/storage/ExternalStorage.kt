/*
 * Holds the Android context and a settable root directory for storage, checks read access to
 * images by SDK level, and throws WriteToDirectoryError from assertMounted unless external storage
 * is mounted.
 */
package app.storage

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Environment
import com.evrerex.oneleicaapp.file.WriteToDirectoryError
import java.io.File

class ExternalStorage(
    val context: Context,
) {
    /**
     * Stays null until assigned elsewhere; FileOperations.moveFile throws
     * DirectoryNotInitializedError while it is null.
     */
    var rootDir: File? = null

    /** Whether the app may read the phone's pictures. */
    fun hasPermission(): Boolean =
        context.checkSelfPermission(
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) Manifest.permission.READ_MEDIA_IMAGES else Manifest.permission.READ_EXTERNAL_STORAGE,
        ) == PackageManager.PERMISSION_GRANTED

    companion object {
        fun assertMounted() {
            if (Environment.getExternalStorageState() != Environment.MEDIA_MOUNTED) {
                throw WriteToDirectoryError()
            }
        }
    }

}
