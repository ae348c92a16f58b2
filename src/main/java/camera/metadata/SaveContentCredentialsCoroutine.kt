/*
 * Writes the edited credentials to the camera, but only when all four validity flags hold and the
 * text differs from the last saved copy. On success, the baseline moves to the written values. On
 * a too-long error, the matching length flag is set to false.
 */
package camera.metadata

import com.evrerex.oneleicaapp.settings.camera.contentCredentials.SetContentCredentialsUsecase

class SaveContentCredentialsCoroutine(
    private val viewModel: ContentCredentialsViewModel
) {
    suspend fun run() {
        val state = viewModel.state.value
        // If any flag is false, the save ends with no call and no state change.
        if (state.isCopyrightValid &&
            state.isCopyrightValidLength &&
            state.isProducerValid &&
            state.isProducerValidLength) {
            val lastCredentials = viewModel.savedCredentials
            val newCredentials = state.credentials
            if (lastCredentials == newCredentials) {
                return
            } else {
                viewModel.credentialsUseCase.setCopyrightInfo(
                    newCredentials,
                    lastCredentials
                ).onSuccess {
                    // The baseline comes from the state read at the start, not from any edits made
                    // while the call was running.
                    viewModel.savedCredentials = state.credentials
                }.onFailure { e ->
                    if (e is SetContentCredentialsUsecase.Error) {
                        // Only SetContentCredentialsUsecase.Error failures reach this point; any
                        // other exception leaves the state unchanged.
                        when (e) {
                            is SetContentCredentialsUsecase.Error.ArtistTooLong -> {
                                viewModel.updateState { it.copy(isProducerValidLength = false) }
                            }
                            is SetContentCredentialsUsecase.Error.NameTooLong -> {
                                viewModel.updateState { it.copy(isCopyrightValidLength = false) }
                            }
                            is SetContentCredentialsUsecase.Error.NotSupported,
                            is SetContentCredentialsUsecase.Error.OperationFailed,
                            is SetContentCredentialsUsecase.Error.UnknownSdkError -> {
                                // No further information to the user is provided
                            }
                        }
                    }
                }
            }
        }
    }
}
