package app.camera.dispatch

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import app.util2.OnboardingScreen
import feature.whatsnew.WhatsNewViewModel

/**
 * The what's new screen, drawn from the view model's state and reporting to it.
 */
@Composable
internal fun ScreenContent(viewModel: WhatsNewViewModel) {
    val uiState by viewModel.state.collectAsState()
    OnboardingScreen(
        uiState = uiState,
        onCloseClicked = viewModel::onCloseClicked,
        onPageChanged = viewModel::onPageSelected,
        onPrimaryButtonClicked = viewModel::onPrimaryButtonClicked,
    )
}
