package app.errors

import timber.log.Timber

/** An onError that logs the error and lets the stream end. */
fun loggingErrorHandler(): (Throwable) -> Unit = { Timber.e(it) }
