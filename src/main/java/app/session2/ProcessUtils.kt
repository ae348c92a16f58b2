/*
 * Holds shared session state and lists the running processes that belong to this app.
 * getAppProcesses gets the running processes from ActivityManager and keeps those with the app's
 * uid. It maps each one to ProcessDetails and marks a process as default when its name matches the
 * application's default process name.
 */
package app.session2

import android.app.ActivityManager
import android.content.Context
import prefs.PreferenceKey

object ProcessUtils {

    val sessionData = SessionData()
    val sessionIdKey = PreferenceKey("session_id")

    fun getAppProcesses(context: Context): ArrayList<ProcessDetails> {
        val uid = context.applicationInfo.uid
        val defaultProcessName = context.applicationInfo.processName

        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
        // A missing ActivityManager or a null process list gives an empty result, and null entries
        // are dropped.
        val processes = (activityManager?.runningAppProcesses ?: emptyList()).filterNotNull()
            .filter { it.uid == uid }

        // The list is sized up front to the filtered count, since each process gives exactly one
        // entry.
        return processes.mapTo(ArrayList(processes.size)) { process ->
            val name = process.processName
            val id = process.pid
            val importance = process.importance
            val isDefault = process.processName == defaultProcessName

            ProcessDetails(name, id, importance, isDefault)
        }
    }
}
