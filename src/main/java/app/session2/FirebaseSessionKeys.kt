/*
 * Builds this process's session data and settings file names once, so that each process of the app
 * uses its own pair of files.
 */
package app.session2

import android.app.Application
import android.os.Build
import android.os.Process
import android.util.Base64
import processinfo.ProcessNames

object FirebaseSessionKeys {

    val dataFileName: String
    val settingsFileName: String

    init {
        // Process.myProcessName is used only on SDK levels above 33. Lower levels fall back to
        // Application.getProcessName and then to ProcessNames.
        val processName = if (Build.VERSION.SDK_INT > 33) {
            Process.myProcessName()
        } else {
            @Suppress("DEPRECATION") // This retrieves the actual process name.
            Application.getProcessName() ?: ProcessNames.currentProcessName().orEmpty()
        }

        // URL-safe Base64 with no line wrapping leaves out '/' and newlines, so the key can sit
        // inside a file name.
        val key = Base64.encodeToString(processName.toByteArray(), Base64.NO_WRAP or Base64.URL_SAFE)

        dataFileName = "firebase_session_${key}_data"
        settingsFileName = "firebase_session_${key}_settings"
    }
}
