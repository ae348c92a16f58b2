/*
 * Composables for a camera remote bottom sheet, plus an ordering of connection states.
 * BottomSheetContent chooses what to show from the type of the sheet state. A settings sheet goes
 * through SheetBody, which builds a RemoteScreenContent from the live view state and the three
 * callbacks and hands it to ModalBottomSheetContent. A capture sheet shows a placeholder.
 * FlashModeOption and SelfTimerOption each put a RemoteScreenLambda call inside a SettingSection,
 * which is a bordered card with a title above a row of controls. The compareTo extension ranks
 * connection states by a fixed priority list.
 */
package app.util2

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.camera.connection2.ConnectedToBluetooth
import app.camera.connection2.ConnectingToBluetooth
import app.camera.connection2.ConnectingToCamera
import app.camera.connection2.ConnectingToWifi
import app.camera.connection2.ConnectionState
import app.camera.connection2.NotConnectedState
import app.camera.connection2.PreparingGallery
import app.camera.connection2.WaitingForCameraWakeUp
import app.camera.sheet.BottomSheetState
import app.liveview.RemoteScreenLambda
import qualara.remote.CaptureSheetState
import qualara.remote.FlashOption
import qualara.remote.LiveViewState
import qualara.remote.RemoteScreenContent
import qualara.remote.SelfTimerOption
import qualara.remote.SettingsSheetState

@Composable
fun FlashModeOption(
    option: FlashOption,
    onOptionSelected: (FlashOption) -> Unit,
    modifier: Modifier = Modifier,
) {
    val title = stringResource(Res.string.flash_mode)
    SettingSection(title) {
        RemoteScreenLambda(7, option, onOptionSelected)
    }
}

@Composable
fun BottomSheetContent(
    sheetState: BottomSheetState,
    liveViewState: LiveViewState,
    onFlashOptionSelected: (FlashOption) -> Unit,
    onSelfTimerOptionSelected: (SelfTimerOption) -> Unit,
    onDismissBottomSheet: () -> Unit,
) {
    // Only the settings and capture sheet types produce UI, and any other sheet state renders
    // nothing. Because of this, adding a new sheet type needs a branch here, or it silently shows
    // an empty sheet.
    when (sheetState) {
        is SettingsSheetState -> {
            SheetBody(
                liveViewState = liveViewState,
                onFlashOptionSelected = onFlashOptionSelected,
                onSelfTimerOptionSelected = onSelfTimerOptionSelected,
                onDismissBottomSheet = onDismissBottomSheet
            )
        }
        is CaptureSheetState -> {
            // The placeholder gets the localized image capture text and null as its second
            // argument.
            GalleryPlaceholder(text = stringResource(Res.string.image_capture), null)
        }
        else -> {}
    }
}

@Composable
fun SelfTimerOption(
    option: SelfTimerOption,
    onOptionSelected: (SelfTimerOption) -> Unit,
    modifier: Modifier = Modifier,
) {
    val title = stringResource(Res.string.self_timer)
    SettingSection(title) {
        RemoteScreenLambda(8, option, onOptionSelected)
    }
}

@Composable
fun SheetBody(
    liveViewState: LiveViewState,
    onFlashOptionSelected: (FlashOption) -> Unit,
    onSelfTimerOptionSelected: (SelfTimerOption) -> Unit,
    onDismissBottomSheet: () -> Unit,
) {
    // The live view state and the callbacks go in unchanged, so any flash or self-timer selection
    // reaches the caller's handlers.
    ModalBottomSheetContent(content = RemoteScreenContent(liveViewState, onFlashOptionSelected, onSelfTimerOptionSelected, onDismissBottomSheet))
}

@Composable
fun SettingSection(
    title: String,
    content: @Composable RowScope.() -> Unit,
) {
    val colors = LocalThemeColors.current
    // The card has a 1dp border in the theme border colour with 24dp rounded corners. Its children
    // are aligned to the start edge.
    Column(
        modifier =
            Modifier
                .border(
                    width = 1.dp,
                    color = colors.borderColor(),
                    shape = RoundedCornerShape(24.dp)
                ),
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = title,
            modifier = Modifier.padding(vertical = 16.dp),
            color = colors.textColor(),
            style = LocalThemeTypography.current.title
        )
        // The controls are inset 24dp on each side and 12dp at the bottom, spaced 8dp apart and
        // aligned to the top. The content lambda runs in RowScope, so callers can use row
        // modifiers such as weight.
        Row(
            modifier = Modifier.padding(start = 24.dp, end = 24.dp, bottom = 12.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top
        ) { content() }
    }
}

// States checked earlier sort first; two NotConnectedState values compare as equal.
fun ConnectionState.compareTo(other: ConnectionState): Int =
    when {
        // Equal states return 0 before any ranking. Without this, a state compared with itself
        // would hit its own branch and return -1.
        this == other -> 0
        // This is a type check, while the later branches compare against single values. For
        // example, PreparingGallery against ConnectingToWifi gives -1, and the reverse gives 1 on
        // the next line.
        this is PreparingGallery -> -1
        other is PreparingGallery -> 1
        this == ConnectingToCamera -> -1
        other == ConnectingToCamera -> 1
        this == ConnectingToWifi -> -1
        other == ConnectingToWifi -> 1
        this == WaitingForCameraWakeUp -> -1
        other == WaitingForCameraWakeUp -> 1
        this == ConnectedToBluetooth -> -1
        other == ConnectedToBluetooth -> 1
        this == ConnectingToBluetooth -> -1
        other == ConnectingToBluetooth -> 1
        // Two NotConnectedState values that differ from each other reach this point because the
        // equality check above failed.
        this is NotConnectedState && other is NotConnectedState -> 0
        else -> error("missing case when comparing $this and $other")
    }
