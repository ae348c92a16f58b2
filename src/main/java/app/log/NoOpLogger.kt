/*
 * Logger implementation whose log call ignores every argument and does nothing.
 */
package app.log

/** Logger that does nothing. */
public class NoOpLogger : Logger {
    override fun log(
        priority: Int,
        tag: String,
        message: String,
        throwable: Throwable?,
    ) {
    }
}
