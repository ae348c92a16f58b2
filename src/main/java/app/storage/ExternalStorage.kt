package app.storage

import android.content.Context
import android.os.Environment
import com.evrerex.oneleicaapp.file.WriteToDirectoryError
import java.io.File

class ExternalStorage(
    val context: Context,
) {
    /**
     * Stays null until set; moveFile throws DirectoryNotInitializedError while it is null.
     */
    var rootDir: File? = null

    companion object {
        /**
         * Any state other than fully mounted throws, including read-only mounts.
         */
        fun assertMounted() {
            if (Environment.getExternalStorageState() != Environment.MEDIA_MOUNTED) {
                throw WriteToDirectoryError()
            }
        }
    }

}
