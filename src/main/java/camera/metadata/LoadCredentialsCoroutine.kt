package camera.metadata

import app.locationsettings.ViewActionDispatcher

class LoadCredentialsCoroutine(
    private val viewModel: ContentCredentialsViewModel
) {
    suspend fun run() {
        // A failed read falls back to signing off and empty credentials instead of aborting the
        // load.
        val signing = viewModel.cameraInfo.isSigningEnabled().getOrDefault(false)
        val credentials = viewModel
            .getCredentialsUseCase
            .fetchCopyrightInfo()
            .getOrDefault(ContentCredentials(copyright = "", producer = ""))
        // Baseline that a save compares against and sends as the previous value.
        viewModel.lastCredentials = credentials
        viewModel.emit(ViewActionDispatcher.RefreshViewToState(
            signing,
            credentials,
        ))
    }
}
