/*
 * Draws a Look's detail screen from the view model's state flow. It is a scrolling column holding
 * the Look's picture, name and description, a transfer button, an optional progress bar and
 * whatever the current effect shows. Taps on the transfer button or on a camera choice go back to
 * the view model through handleState, and the next state it emits redraws the screen.
 */
package app.camera.dispatch

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Button
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.evrerex.oneleicaapp.R
import theme.AppTheme
import theme.LocalAppTypography

/** A Look's details, drawn from the view model's state: its picture and text, and its transfer to a camera. */
@Composable
internal fun ScreenContent(viewModel: LeicaLooksViewModel, onBack: () -> Unit) {
    val uiState by viewModel.state.collectAsState()
    // While this screen is composed, the system back press goes to onBack instead of the default
    // back handling.
    BackHandler { onBack() }
    // One padding modifier is shared by the texts, buttons and progress bar, so they line up.
    val padding = Modifier.padding(horizontal = 16.dp, vertical = 8.dp)
    // The app's theme colours: its background under the text, its text colours on it.
    Column(Modifier.fillMaxSize().background(AppTheme.colors.background).verticalScroll(rememberScrollState())) {
        Image(
            painter = painterResource(uiState.look.imageResId),
            contentDescription = null,
            modifier = Modifier.fillMaxWidth().height(240.dp),
            contentScale = ContentScale.Crop,
        )
        Text(stringResource(uiState.look.nameStringResId), padding, color = AppTheme.colors.textPrimary, style = LocalAppTypography.current.headline)
        Text(stringResource(uiState.look.descriptionResId), padding, color = AppTheme.colors.textSecondary)
        val target = uiState.transferButtonState
        // The button is disabled when target.isPairingAvailable() is false; a tap passes the
        // button's state object itself to handleState.
        Button(onClick = { viewModel.handleState(target) }, modifier = padding, enabled = target.isPairingAvailable()) {
            Text(stringResource(R.string.leica_looks_transfer))
        }
        // This hint appears exactly when the button above is disabled, since both test the same
        // call.
        if (!target.isPairingAvailable()) Text(stringResource(R.string.leica_looks_no_camera), padding, color = AppTheme.colors.textSecondary)
        // With a null progress no bar is drawn.
        uiState.transferProgress?.let { LinearProgressIndicator(progress = it, modifier = padding.fillMaxWidth()) }
        // Effects other than these three draw nothing.
        when (val effect = uiState.effect) {
            is TransferSuccessful -> Text(stringResource(R.string.leica_looks_transferred), padding, color = AppTheme.colors.textPrimary)
            is TransferFailed -> TransferErrorSheetContent(effect)(this)
            // Each camera to choose from transfers on its own, as the one camera would.
            is SelectCamera -> effect.cameras.forEach { camera ->
                TextButton(onClick = { viewModel.handleState(TransferToSingleCameraState(camera)) }, modifier = padding) {
                    Text(camera.name)
                }
            }
            else -> Unit
        }
    }
}
