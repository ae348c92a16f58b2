/*
 * Holds one running app process: its name, pid, importance level and whether it is the app's
 * default process.
 */
package app.session2

data class ProcessDetails(
    val processName: String,
    val pid: Int,
    val importance: Int,
    val isDefaultProcess: Boolean
)
