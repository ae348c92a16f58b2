/*
 * Stores the chosen signing flag as the settings store's content-authenticity setting.
 */
package camera.metadata

class SetSigningCoroutine(
    private val viewModel: ContentCredentialsViewModel,
    private val signing: Boolean
) {
    suspend fun run() {
        viewModel.settingsStore.setContentAuthenticity(signing)
    }
}
