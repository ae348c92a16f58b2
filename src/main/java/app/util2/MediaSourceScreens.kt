/*
 * Builds the Compose screens for a media source: a gallery screen with an album-selector bottom
 * sheet, a permission header block, tappable thumbnails and a permission prompt, plus a charset
 * helper for HTTP media types. MediaSourceScreen owns the sheet state and keeps it in step with
 * state.showAlbumSelector from the caller's GalleryUiState. Closing requests go back to the caller
 * through onAlbumSelectorStateChanged(false) rather than hiding the sheet directly. The other
 * composables are stateless and draw only what their arguments hold.
 */
package app.util2

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.Text
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.albums.GalleryUiState
import com.evrerex.mediastore.Media
import kotlinx.collections.immutable.ImmutableList
import okhttp3.MediaType
import java.nio.charset.Charset
import java.nio.charset.StandardCharsets

@OptIn(ExperimentalMaterialApi::class)
@Composable
fun MediaSourceScreen(
    state: GalleryUiState,
    listState: LazyListState,
    showAlbums: Boolean,
    onLeicaLooksClicked: () -> Unit,
    onRemoteClicked: () -> Unit,
    onExpandClicked: () -> Unit,
    onOpenMemoriesClicked: () -> Unit,
    onItemClick: (Media) -> Unit,
    onAlbumSelectorStateChanged: (Boolean) -> Unit,
    onAlbumSelected: (String) -> Unit,
    requestPermissionClicked: () -> Unit,
    openSettingsClicked: () -> Unit,
    onDisconnectClicked: () -> Unit,
    modifier: Modifier,
) {
    // The sheet starts hidden and skips the half-expanded stop, so it moves only between hidden
    // and fully expanded.
    val bottomSheetState = rememberModalBottomSheetState(
        initialValue = ModalBottomSheetValue.Hidden,
        skipHalfExpanded = true,
    )

    // The effect also runs its dispose hook if the whole screen leaves composition while the sheet
    // is open, so the caller never keeps a stale open flag.
    if (bottomSheetState.currentValue != ModalBottomSheetValue.Hidden) {
        // Reports the selector as closed once the sheet is back to hidden
        DisposableEffect(Unit) {
            onDispose { onAlbumSelectorStateChanged(false) }
        }
    }

    // Keyed on the flag, so each change cancels any running show or hide animation and starts the
    // other; a null flag counts as closed, like false.
    LaunchedEffect(state.showAlbumSelector) {
        if (state.showAlbumSelector == true) {
            bottomSheetState.show()
        } else {
            bottomSheetState.hide()
        }
    }

    // Handle back press
    if (bottomSheetState.isVisible) {
        // The handler does not hide the sheet itself; the sheet follows state.showAlbumSelector
        // through the effect above.
        BackPressHandler(onBack = { onAlbumSelectorStateChanged(false) })
    }

    // Zero elevation and a transparent background leave the sheet's look to AlbumSelectorSheet;
    // only the scrim is drawn here, at 30% alpha.
    ModalBottomSheetLayout(
        sheetContent = {
            AlbumSelectorSheet(state, onAlbumSelectorStateChanged, onAlbumSelected, showAlbums)
        },
        modifier = modifier,
        sheetState = bottomSheetState,
        sheetElevation = 0.dp,
        sheetBackgroundColor = Color.Transparent,
        scrimColor = AppColors.Scrim.copy(alpha = 0.3f),
    ) {
            // The content gets the same sheet state, so it can read whether the selector is
            // showing.
            MediaSourceContent(
                listState = listState,
                showAlbums = showAlbums,
                sheetState = bottomSheetState,
                state = state,
                onLeicaLooksClicked = onLeicaLooksClicked,
                onRemoteClicked = onRemoteClicked,
                onExpandClicked = onExpandClicked,
                onOpenMemoriesClicked = onOpenMemoriesClicked,
                onDisconnectClicked = onDisconnectClicked,
                onAlbumSelectorStateChanged = onAlbumSelectorStateChanged,
                onItemClick = onItemClick,
                requestPermissionClicked = requestPermissionClicked,
                openSettingsClicked = openSettingsClicked
            )
    }
}

/**
 * Declared on BoxWithConstraintsScope so it can read maxHeight; the message box takes a quarter of
 * it, e.g. 800.dp of space gives a 200.dp box.
 */
@Composable
fun BoxWithConstraintsScope.MessageText() {
    Box(
        modifier = Modifier
            .height(this.maxHeight / 4)
            .fillMaxWidth()
            .padding(horizontal = 16.dp),
        contentAlignment = Alignment.Center
    ) {
        Text(
            stringResource(R.string.auto_connect_message),
            color = AppTheme.colors.textSecondary,
            textAlign = TextAlign.Center,
            style = AppTheme.typography.body
        )
    }
}

/**
 * padding is a plain Float that is turned into dp for the memories row only.
 */
@Composable
fun PermissionContent(
    alpha: Float,
    state: GalleryUiState,
    onLeicaLooksClicked: () -> Unit,
    onRemoteClicked: () -> Unit,
    onExpandClicked: () -> Unit,
    onOpenMemoriesClicked: () -> Unit,
    onDisconnectClicked: () -> Unit,
    padding: Float
) {
    // Alpha goes through a graphics layer, so the whole column fades as one layer.
    Column(modifier = Modifier.graphicsLayer { this.alpha = alpha }) {
        // The header gets fixed flags and empty handlers for its last slots; only the camera,
        // progress, count and busy values come from state.
        CameraHeader(
            CameraHeaderState(
                state.camera,
                state.progress,
                state.count,
                true,
                false,
                true,
                false,
                false,
                false,
                state.isBusy
            ),
            onLeicaLooksClicked,
            onRemoteClicked,
            onExpandClicked,
            onDisconnectClicked,
            {},
            {},
            null
        )
        Spacer(Modifier.height(30.dp))
        // Every permission state other than Granted is passed on as false.
        val isGranted = state.permissionState == PermissionState.Granted
        MemoriesRow(
            state = isGranted,
            memories = state.memories as ImmutableList<Media>,
            onClick = onOpenMemoriesClicked,
            modifier = Modifier.padding(horizontal = padding.dp)
        )
        Spacer(Modifier.height(30.dp))
    }
}

@Composable
fun MediaThumbnail(
    media: Media,
    modifier: Modifier,
    onClick: (Media) -> Unit
) {
    // The fourth argument is 90 when the bucket name contains the fixed marker, matched
    // case-sensitively, and 0 for every other bucket.
    MediaThumbnailImage(
        media.uri,
        modifier.clickable { onClick(media) },
        null,
        if (media.bucket.contains("LeicaSOFORT2")) 90 else 0
    )
}

@Composable
fun PermissionRationale(
    state: PermissionState,
    onRequest: () -> Unit,
    onSettings: () -> Unit
) {
    Column(
        modifier = Modifier.fillMaxSize(),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Image(
            painterResource(R.drawable.ic_permission),
            contentDescription = null,
            modifier = Modifier.size(64.dp)
        )
        Spacer(Modifier.height(8.dp))
        Text(
            stringResource(R.string.permission_message),
            Modifier.padding(horizontal = 16.dp),
            color = AppTheme.colors.textSecondary,
            textAlign = TextAlign.Center,
            style = AppTheme.typography.body
        )
        // The gap stays between 24.dp and 32.dp, whatever the layout offers.
        Spacer(Modifier.heightIn(24.dp, 32.dp))
        // Only Rationale gives the in-app request button; every other state, denied ones included,
        // sends the user to settings.
        val (message, onClick) = if (state == PermissionState.Rationale) {
            R.string.permission_request_button to onRequest
        } else {
            R.string.permission_settings_button to onSettings
        }
        PrimaryButton(
            stringResource(message),
            onClick,
            Modifier.fillMaxWidth().padding(horizontal = 52.dp)
        )
    }
}

/**
 * A null receiver or a missing charset parameter falls back to UTF-8, e.g. "text/plain" gives
 * UTF-8, while "text/plain; charset=ISO-8859-1" gives ISO-8859-1.
 */
fun MediaType?.parseCharset(): Charset {
    val charsetName = this?.parameter("charset")
    return charsetName?.let {
        try {
            Charset.forName(it)
        } catch (_: IllegalArgumentException) {
            null
        }
    } ?: StandardCharsets.UTF_8
}
