/*
 * Logs failures of firmware update steps at error level through the view model, with id choosing
 * the message. Id 2 instead stores its argument, cast to String, as the last known version.
 */
package app.firmwareupdate

import android.util.Log

class ErrorLogHandler(
    val viewModel: FirmwareUpdateViewModel,
    val id: Int
) : Function1<Any?, Unit> {
    override fun invoke(err: Any?) {
        when (id) {
            0 -> viewModel.logError("Fetching firmware download state failed with error", Log.ERROR, err as Throwable)
            1 -> viewModel.logError("Deleting firmware file failed with error", Log.ERROR, err as Throwable)
            2 -> viewModel.lastVersion = err as String
            else -> viewModel.logError("Disconnecting from camera failed with error", Log.ERROR, err as Throwable)
        }
    }
}
