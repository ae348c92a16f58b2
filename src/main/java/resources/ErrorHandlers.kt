package resources

import logging.AppLogger

/** The error handler of a subscription that has no better answer to a failure: it logs it. */
fun defaultErrorHandler(): (Throwable) -> Unit = { AppLogger.logError(it) }
