/*
 * Builds the remote-camera screen in Compose: a modal bottom sheet of camera options wrapped
 * around the live-view content. State flows down from a RemoteUiState through CameraOptionsSheet
 * into CameraContent, and from there into the live image, the settings and shutter row, and the
 * shutter mode row. User actions flow back up only through the lambda parameters. The sheet's
 * visibility is driven by uiState.optionsSheet.isVisible, and its dismissal is reported back
 * through onDismissBottomSheet.
 */
package app.util2

import android.content.Context
import android.content.Intent
import androidx.activity.compose.BackHandler
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.camera.connection2.ErrorCase
import app.camera.util.CameraModel2
import app.ui2.BatteryIndicator
import app.ui2.ImageCard
import app.view.ShutterModeRow
import qualara.remote.LiveViewState
import qualara.remote.RemoteUiState
import com.evrerex.oneleicaapp.connection.recentconnections.ErrorActivity
import theme.ColorPalette
import theme.provider.LocalAppTypography
import theme.provider.LocalThemeColors

@Composable
fun RecentConnectionItem(
    state: LiveViewState,
    modifier: Modifier,
) {
    val remoteImage = state.remoteImage
    Box(
        modifier = modifier,
        contentAlignment = Alignment.Center,
    ) {
        ImageCard {
            Image(
                bitmap = remoteImage.asImageBitmap(),
                contentDescription = null,
            )
        }
        // Countdown is drawn on top of the live image
        if (state.isSelfTimerCounting) {
            // Fills the whole Box, so the number is centred over the live image for as long as the
            // self-timer is counting.
            CountdownLabel(
                value = state.remainingSelfTimerTime,
                modifier = Modifier.fillMaxSize(),
            )
        }
    }
}

@Composable
fun CameraContent(
    uiState: RemoteUiState,
    onCloseClicked: () -> Unit,
    onShutterClicked: () -> Unit,
    onShutterModeChanged: (Int) -> Unit,
    onSettingsClicked: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        BatteryIndicator(uiState.batteryState, uiState.remainingFilms)
        CloseButton(onClick = onCloseClicked)
        val liveViewState = uiState.liveViewState
        // weight(1f) gives the live image all vertical space left after the fixed-height battery,
        // close, option and mode rows.
        RecentConnectionItem(
            state = liveViewState,
            modifier = Modifier
                .weight(1f)
                .padding(
                    start = 32.dp,
                    top = 10.dp,
                    end = 32.dp,
                )
        )
        Spacer(modifier = Modifier.height(24.dp))
        OptionSwitchRow(
            isSelfTimerCounting = liveViewState.isSelfTimerCounting,
            isShutterEnabled = liveViewState.isShutterEnabled,
            shutterProgress = liveViewState.shutterProgress,
            onSettingsClicked = onSettingsClicked,
            onShutterClicked = onShutterClicked,
        )
        // Remembered no-op lambda, so ShutterModeRow receives the same instance on every
        // recomposition; tapping the row itself does nothing on this screen.
        val onModeRowClicked = remember { {} }
        ShutterModeRow(
            onModeRowClicked,
            liveViewState.shutterMode,
            liveViewState.isShutterEnabled,
            onShutterModeChanged,
        )
        Spacer(modifier = Modifier.height(24.dp))
    }
}

@OptIn(ExperimentalMaterialApi::class)
@Composable
fun CameraOptionsSheet(
    uiState: RemoteUiState,
    onCloseClicked: () -> Unit,
    onShutterClicked: () -> Unit,
    onShutterModeChanged: (Int) -> Unit,
    onSettingsClicked: () -> Unit,
    onDismissBottomSheet: () -> Unit,
    onFlashOptionSelected: (Int) -> Unit,
    onSelfTimerOptionSelected: (Int) -> Unit,
    modifier: Modifier = Modifier,
) {
    val sheetState = rememberModalBottomSheetState(
        initialValue = ModalBottomSheetValue.Hidden,
        skipHalfExpanded = true,
    )
    // The effect stays in composition only while the sheet is not Hidden. When the sheet reaches
    // Hidden, this branch leaves composition and onDispose calls onDismissBottomSheet once. The
    // callback also fires if the whole sheet leaves composition while it is open. The Unit key
    // keeps it from restarting while the sheet stays open.
    if (sheetState.currentValue != ModalBottomSheetValue.Hidden) {
        DisposableEffect(Unit) { onDispose { onDismissBottomSheet() } }
    }

    // Keeps the sheet in sync with the requested visibility
    LaunchedEffect(uiState.optionsSheet.isVisible) {
        // Runs only when the flag changes. show and hide are suspending animations, so a new
        // change cancels one still running.
        if (uiState.optionsSheet.isVisible) {
            sheetState.show()
        } else {
            sheetState.hide()
        }
    }

    // Back presses go to onCloseClicked even while the sheet is showing; this handler does not
    // hide the sheet itself.
    BackHandler { onCloseClicked() }

    // The content behind an open sheet is dimmed with black at 40% opacity.
    val scrimColor = ColorPalette.black.copy(alpha = 0.4f)

    ModalBottomSheetLayout(
        sheetContent = {
            CameraOptionsContent(uiState, onFlashOptionSelected, onSelfTimerOptionSelected, onDismissBottomSheet)
        },
        modifier = modifier,
        sheetState = sheetState,
        sheetBackgroundColor = Color.Transparent,
        sheetContentColor = LocalThemeColors.current.background,
        scrimColor = scrimColor,
    ) {
        // The main camera UI is the sheet layout's body, so it stays composed under the scrim
        // while options are open.
        CameraContent(uiState, onCloseClicked, onShutterClicked, onShutterModeChanged, onSettingsClicked)
    }
}

@Composable
fun CountdownLabel(
    value: Int,
    modifier: Modifier,
) {
    val haptic = LocalHapticFeedback.current
    // Haptic tick on every countdown step
    LaunchedEffect(value) {
        haptic.performHapticFeedback(HapticFeedbackType.TextHandleMove)
    }
    Box(
        modifier = modifier.padding(bottom = 30.dp),
        contentAlignment = Alignment.Center,
    ) {
        // The raw integer is shown, so a value of 3 renders as "3" at 116sp.
        Text(
            text = value.toString(),
            color = LocalThemeColors.current.background,
            fontSize = 116.sp,
            style = LocalAppTypography.current.display,
        )
    }
}

@Composable
fun OptionSwitchRow(
    isSelfTimerCounting: Boolean,
    isShutterEnabled: Boolean,
    shutterProgress: Float,
    onSettingsClicked: () -> Unit,
    onShutterClicked: () -> Unit,
) {
    // The Box stacks the full-width row and the shutter control. The settings icon therefore sits
    // at the start edge, while the shutter button is centred on top of the same line.
    Box(
        modifier = Modifier.padding(bottom = 10.dp),
        contentAlignment = Alignment.Center,
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 32.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            IconButton(
                onClick = onSettingsClicked,
                enabled = !isSelfTimerCounting,
            ) {
                Icon(
                    imageVector = Icons.Filled.Settings,
                    contentDescription = null,
                )
            }
        }
        ProgressSliderRow(
            isEnabled = isShutterEnabled,
            progress = shutterProgress,
            onProgressChanged = onShutterClicked,
            modifier = Modifier.padding(6.dp),
        )
    }
}

@Composable
fun ProgressSliderRow(
    isEnabled: Boolean,
    progress: Float,
    onProgressChanged: () -> Unit,
    modifier: Modifier,
) {
    val haptic = LocalHapticFeedback.current
    // Each new progress target is reached over a fixed 600 ms at constant speed. For example, 0 to
    // 0.5 and 0 to 1 both take 600 ms, so larger jumps move the ring faster.
    val animatedProgress by animateFloatAsState(
        targetValue = progress,
        animationSpec = tween(durationMillis = 600, easing = LinearEasing),
        label = "",
    )
    Box(
        modifier = modifier,
        contentAlignment = Alignment.Center,
    ) {
        // Enabled and disabled states swap colours. Enabled gives a background-coloured button
        // with a foreground ring; disabled gives a secondary button with a background-coloured
        // ring.
        val buttonColor = if (isEnabled) {
            LocalThemeColors.current.background
        } else {
            LocalThemeColors.current.secondary
        }
        // The 58dp circle sits inside the 68dp ring, leaving 10dp of difference, or 5dp on each
        // side.
        Box(
            modifier = Modifier
                .size(58.dp)
                .clip(CircleShape)
                .background(buttonColor)
                .clickable(enabled = isEnabled) {
                    // A long-press haptic is played before the shutter callback, on each accepted
                    // tap.
                    haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                    onProgressChanged()
                }
        )
        // Ring around the button showing the shutter progress
        val progressColor = if (isEnabled) {
            LocalThemeColors.current.foreground
        } else {
            LocalThemeColors.current.background
        }
        // The ring is determinate and draws the animated value rather than the raw progress, so it
        // trails the state by up to 600 ms.
        CircularProgressIndicator(
            progress = animatedProgress,
            modifier = Modifier.size(68.dp),
            color = progressColor,
            strokeWidth = 2.dp,
        )
    }
}
