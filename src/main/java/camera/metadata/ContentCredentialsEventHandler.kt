package camera.metadata

import app.text.isPrintableAscii

class ContentCredentialsEventHandler(
    private val value: String,
    private val kind: Int
) : (ContentCredentialsUiState) -> ContentCredentialsUiState {

    // kind 0 updates the producer, any other kind updates the copyright
    override fun invoke(state: ContentCredentialsUiState): ContentCredentialsUiState {
        return when (kind) {
            0 -> {
                val isValidProducer = value.isPrintableAscii()
                // For example, with inputCharLimit 10, an 11-character value is still stored but
                // sets the length flag to false.
                val producerValidLength = value.length <= state.inputCharLimit
                val newCredentials = state.credentials.copy(producer = value)
                state.copy(
                    credentials = newCredentials,
                    isProducerValid = isValidProducer,
                    isProducerValidLength = producerValidLength,
                )
            }
            else -> {
                val isValidCopyright = value.isPrintableAscii()
                val copyrightValidLength = value.length <= state.inputCharLimit
                // copy replaces only this one field, so the other credential text and the rest of
                // the state are unchanged.
                val newCredentials = state.credentials.copy(copyright = value)
                state.copy(
                    credentials = newCredentials,
                    isCopyrightValid = isValidCopyright,
                    isCopyrightValidLength = copyrightValidLength,
                )
            }
        }
    }

}
