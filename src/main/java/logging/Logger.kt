package logging

import app.di2.LogFunction
import timber.log.Timber

/** Writes log lines through Timber, under their tag. */
class Logger : LogFunction {
    override fun log(priority: Int, tag: String, message: String, throwable: Throwable?) {
        Timber.tag(tag).log(priority, throwable, message)
    }
}
