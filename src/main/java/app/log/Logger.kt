package app.log

/** Where the app's Bluetooth camera code writes its log lines. */
interface Logger {
    fun log(priority: Int, tag: String, message: String, throwable: Throwable?)
}
