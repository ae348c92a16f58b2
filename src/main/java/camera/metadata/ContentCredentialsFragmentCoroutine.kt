/*
 * Suspends while passing each emitted view-model state to the collector that the fragment's
 * observeEvents returns.
 */
package camera.metadata

import com.evrerex.oneleicaapp.settings.camera.contentCredentials.ContentCredentialsFragment

class ContentCredentialsFragmentCoroutine(
    private val fragment: ContentCredentialsFragment
) {
    suspend fun run() {
        fragment.viewModel.state.collect(
            fragment.observeEvents()
        )
    }
}
