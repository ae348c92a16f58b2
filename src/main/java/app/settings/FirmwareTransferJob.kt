/*
 * Pushes each combined update of the connector's connection state and the repository's state into
 * collectSettings for the view model. combine waits until both sources have emitted once. collect
 * suspends until the flows end or are cancelled.
 */
package app.settings

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.reactive.asFlow

internal class FirmwareTransferJob(
    private val viewModel: SettingsViewModel,
) {
    suspend operator fun invoke(coroutineScope: CoroutineScope) {
        val collector = CameraDetailsCollector(0, this.viewModel)
        combine(
            this.viewModel.cameraConnector.observeConnectionState().asFlow(),
            this.viewModel.connectionRepository.connectionState.asStateFlow(),
        ) { connection, cameraInfo ->
            collector.collectSettings(connection, cameraInfo)
        }.collect()
    }
}
