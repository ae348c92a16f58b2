/*
 * Applies items from an RxJava stream to a FirmwareUpdateViewModel, branching on kind. Kind 0
 * casts the item to ViewState and copies three of its fields into the view model's viewState. Any
 * other kind ignores the item and only writes a debug log line.
 */
package app.firmwareupdate

import android.util.Log
import io.reactivex.rxjava3.functions.Consumer

class FirmwareUpdateConsumer(
        private val viewModel: FirmwareUpdateViewModel,
        private val kind: Int
) : Consumer<Any> {
    override fun accept(firmwareUpdateViewState: Any) {
        when (kind) {
            0 -> {
                firmwareUpdateViewState as ViewState
                val stateStore = viewModel.viewState
                // The current value is read and replaced as a whole. viewState must already hold a
                // value or the !! throws, and firmwareInfo is carried over unchanged by copy.
                stateStore.accept(
                        stateStore.value!!.copy(
                                bottomViewState = firmwareUpdateViewState.state,
                                isFirmwareUpdateComplete = firmwareUpdateViewState.isUpdateCompleted,
                                canBeClosed = firmwareUpdateViewState.canBeClosed)
                )
            }
            else -> {
                viewModel.logger.log(Log.DEBUG, "FirmwareUpdateViewModel",
                        "Load firmware information started", null)
            }
        }
    }
}
