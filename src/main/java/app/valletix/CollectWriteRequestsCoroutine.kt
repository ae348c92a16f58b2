/*
 * Turns the permission checker's Rx write-request stream into a coroutine Flow and passes every
 * item to the kind-1 WriteAccessCollector.
 */
package app.valletix

import kotlinx.coroutines.rx3.asFlow

class CollectWriteRequestsCoroutine(private val viewModel: ValleTixPresenter) {
    suspend fun run() {
        viewModel.permissionChecker.writeRequests
            .hide()
            .asFlow()
            .collect(WriteAccessCollector(viewModel, 1))
    }
}
