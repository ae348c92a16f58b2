package app.util2

import platform.ApiVersion
import suppression.ThrowableSuppression
import java.io.PrintWriter
import java.io.StringWriter

/**
 * Records [exception] as suppressed by this throwable. Below API level 19 the reflective
 * method is used, if it is available.
 */
fun Throwable.addSuppressedException(exception: Throwable) {
    // Java rejects self-suppression with IllegalArgumentException, so a throwable is never added
    // to itself.
    if (this !== exception) when {
        // An unknown SDK level uses addSuppressed; without the reflective method, nothing is
        // recorded.
        ApiVersion.sdkInt?.let { it < 19 } == true -> ThrowableSuppression.addSuppressedMethod
            ?.invoke(this, exception)
        else -> addSuppressed(exception)
    }
}

/**
 * Returns the printed stack trace of this throwable.
 */
fun Throwable.stackTraceToString(): String {
    val stringWriter = StringWriter()
    val printWriter = PrintWriter(stringWriter)
    printStackTrace(printWriter)
    printWriter.flush()
    return stringWriter.toString()
}
