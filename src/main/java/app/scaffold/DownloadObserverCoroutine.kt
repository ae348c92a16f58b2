/*
 * Keeps the header buttons of ScaffoldViewModel in step with the download manager:
 * ScaffoldViewModel's init launches this on Dispatchers.IO. It sets buttonsEnabled each time the
 * overall download state changes. If reading that state fails, it logs the error and leaves the
 * buttons enabled.
 */
package app.scaffold

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import logging.AppLogger
import notification.IdleDownloadManagerState

internal class DownloadObserverCoroutine(private val viewModel: ScaffoldViewModel) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope): Unit {
        val flow = try {
            viewModel.downloadRepository.overallState
        } catch (e: CancellationException) {
            // Rethrown so that cancelling the view model scope is not caught by the Exception
            // branch below and treated as a failure.
            throw e
        } catch (error: Exception) {
            AppLogger.logError(error, "Failed observing download state notification. Re-enabling buttons.")
            viewModel.updateState { it.copy(connectedCameraHeader = it.connectedCameraHeader.copy(buttonsEnabled = true)) }
            // Only reading the flow is guarded; errors raised while collecting are not caught
            // here.
            return
        }
        // Buttons are enabled only while the download queue is idle.
        flow.collect { downloadState ->
            viewModel.updateState { it.copy(connectedCameraHeader = it.connectedCameraHeader.copy(buttonsEnabled = downloadState == IdleDownloadManagerState)) }
        }
    }
}
