package app.camera.settings2

internal class CameraSettingsCollectJob constructor(val viewModel: CameraSettingsViewModel) {
    suspend fun run() {
        // Each connection state is handled by the collector in variant 0.
        Sf.n_2.m(Wf.l.a(viewModel.connectionRepository.observeConnectionState()))
            .collect(SettingsEventCollector(viewModel, 0))
    }
}
