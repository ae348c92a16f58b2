package app.di2

/** Writes one log line. */
interface LogFunction {
    fun log(priority: Int, tag: String, message: String, throwable: Throwable?)
}
