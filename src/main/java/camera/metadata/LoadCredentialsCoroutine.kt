package camera.metadata

class LoadCredentialsCoroutine(
    private val viewModel: ContentCredentialsViewModel
) {
    suspend fun run() {
        val signing = viewModel.repository.isSigningEnabled().getOrDefault(false)
        val credentials = viewModel
            .cameraInfo
            .fetchCopyrightInfo()
            .getOrDefault(ContentCredentials(copyright = "", producer = ""))
        // This becomes the baseline that saving compares against, so unchanged credentials are not
        // rewritten.
        viewModel.savedCredentials = credentials
        viewModel.updateState { it.copy(signingEnabled = signing, credentials = credentials) }
    }
}
