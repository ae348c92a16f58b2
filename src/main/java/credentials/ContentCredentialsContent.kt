/*
 * Gives Java code of the content-credentials activity its Koin view model and its Compose content.
 * The content collects the view model's state and routes each screen callback back into it, so
 * every edit flows out through updateState and back in as new state.
 */
package credentials

import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.LocalFocusManager
import androidx.lifecycle.lifecycleScope
import camera.metadata.ContentCredentialsContent
import camera.metadata.ContentCredentialsEventHandler
import camera.metadata.ContentCredentialsViewModel
import camera.metadata.SetSigningCoroutine
import com.evrerex.oneleicaapp.settings.camera.contentCredentials.ContentCredentialsActivity
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel

/** The older content-credentials activity's view model and content, as ContentCredentialsFragment shows them. */
object ContentCredentialsContent {

    /**
     * JvmStatic lets Java call ContentCredentialsContent.viewModel(activity). The returned Lazy
     * asks Koin for the view model on its first access.
     */
    @JvmStatic
    fun viewModel(activity: ContentCredentialsActivity): Lazy<ContentCredentialsViewModel> = activity.viewModel()

    /**
     * setContent replaces the activity's content view with this composition.
     */
    @JvmStatic
    fun show(activity: ContentCredentialsActivity) = activity.setContent {
        val viewModel = activity.getViewModel()
        // collectAsState recomposes the screen whenever the state flow emits, so each updateState
        // below reaches the UI.
        val state by viewModel.state.collectAsState()
        ContentCredentialsContent(
            state = state,
            onSigningChanged = { signing ->
                viewModel.updateState { it.copy(signingEnabled = signing) }
                activity.lifecycleScope.launch { SetSigningCoroutine(viewModel, signing).run() }
            },
            onCopyrightFocusLost = viewModel::reloadCredentials,
            onCopyrightChanged = { viewModel.updateState(ContentCredentialsEventHandler(it, 1)) },
            focusManager = LocalFocusManager.current,
            onProducerChanged = { viewModel.updateState(ContentCredentialsEventHandler(it, 0)) },
            onSaveClick = viewModel::reloadCredentials,
            paddingValues = PaddingValues()
        )
    }
}
