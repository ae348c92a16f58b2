/*
 * Builds the Compose screen for picking and removing Looks from a LooksSettingsUiState.
 * LooksPickerScaffold supplies the top bar and back handling, then hands the state to LookScreen,
 * which picks a layout from the view mode. In Overview, LooksDetails shows the standard-look
 * button, a count against the camera limit, a remove button and the list. In Edit, ItemsSection
 * shows only the list with its removal marks. Clicks are not handled here: each one goes up
 * through the callbacks, and the screen redraws from whatever new uiState the caller supplies.
 */
package app.camera.util

import android.annotation.SuppressLint
import android.content.Context
import androidx.activity.compose.BackHandler
import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.ContentAlpha
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.LocalContentColor
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Scaffold
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Check
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.ui.actions.LooksSettingsUiState
import app.ui.actions.SelectionItem
import app.ui.actions.NoSelection
import app.ui.actions.ViewMode
import app.util2.PrimaryButton
import app.util2.LoadingIndicator
import kotlinx.collections.immutable.ImmutableSet
import theme.AppTheme

/**
 * Compact list with no details or action button, shown while the view mode is Edit;
 * selectionForRemoval marks the looks picked for removal.
 */
@Composable
fun ItemsSection(
    looks: ImmutableSet<*>,
    selectionForRemoval: ImmutableSet<*>,
    onLookClicked: (SelectionItem) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Unlike the overview list, this surface gets no fixed height, and Items receives only the
    // removal set rather than the current selection.
    Column(
        modifier = modifier.padding(16.dp),
    ) {
        Surface(shape = RoundedCornerShape(8.dp)) {
            Items(
                looks = looks,
                selectionForRemoval = selectionForRemoval,
                onLookClicked = onLookClicked,
            )
        }
    }
}

@Composable
fun LooksPickerScaffold(
    uiState: LooksSettingsUiState,
    onBackClicked: () -> Unit,
    onActionClicked: () -> Unit,
    onLookClicked: (SelectionItem) -> Unit,
    onStandardLookClicked: () -> Unit,
) {
    // Routes the system back gesture to the same callback as the arrow icon, so both ways out
    // behave alike.
    BackHandler {
        onBackClicked()
    }
    // The safeDrawing insets become innerPadding, which is passed on to LookScreen so the content
    // is not drawn under the top bar or the system bars.
    Scaffold(
        contentWindowInsets = WindowInsets.safeDrawing,
        topBar = {
            TopAppBar(
                title = { Text(text = stringResource(id = R.string.Q4_4_title)) },
                navigationIcon = {
                    IconButton(onClick = onBackClicked) {
                        Icon(imageVector = Icons.Filled.ArrowBack, contentDescription = null)
                    }
                },
                // In edit mode the bar's action removes the Looks marked for removal; it is enabled once one is marked.
                actions = {
                    if (uiState.viewMode == ViewMode.Edit) {
                        // In the bar's own content colour, so that it reads on the bar.
                        val onBar = LocalContentColor.current
                        // When disabled, the label keeps the bar colour at ContentAlpha.disabled
                        // opacity, so the disabled state shows only as dimming.
                        TextButton(
                            onClick = onActionClicked,
                            enabled = uiState.isActionEnabled,
                            colors = ButtonDefaults.textButtonColors(contentColor = onBar, disabledContentColor = onBar.copy(alpha = ContentAlpha.disabled)),
                        ) {
                            Text(text = stringResource(id = R.string.Q4_5_button_remove_look), style = AppTheme.typography.button)
                        }
                    }
                },
            )
        },
    ) { innerPadding ->
        LookScreen(
            uiState = uiState,
            onLookClicked = onLookClicked,
            onFooterClicked = onStandardLookClicked,
            onActionClicked = onActionClicked,
            modifier = Modifier.padding(innerPadding),
        )
    }
}

@Composable
fun CenteredProgress(modifier: Modifier = Modifier) {
    // Fills its whole parent with the theme background at 40% opacity and centres a
    // LoadingIndicator over whatever lies beneath.
    Box(
        modifier = modifier
            .fillMaxSize()
            .clickable(enabled = false, onClick = {})
            .background(color = AppTheme.colors.background.copy(alpha = 0.4f)),
        contentAlignment = Alignment.Center,
    ) {
        LoadingIndicator()
    }
}

@Composable
fun LooksDetails(
    looks: ImmutableSet<*>,
    selection: SelectionItem,
    maxAllowedLooksOnCamera: Int,
    onLookClicked: (SelectionItem) -> Unit,
    onStandardLookClicked: () -> Unit,
    isActionButtonEnabled: Boolean,
    onActionClicked: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Remembered so the scroll position survives recomposition while the state changes.
    val scrollState = rememberScrollState()
    Column(
        modifier = modifier
            .padding(16.dp)
            .fillMaxHeight()
            .verticalScroll(scrollState),
        horizontalAlignment = Alignment.Start,
    ) {
        // Despite its name, this button sits at the top; its check mark shows exactly when the
        // selection equals NoSelection, meaning the standard look is in use.
        FooterButton(
            isStandardLookSelected = selection == NoSelection,
            onStandardLookClicked = onStandardLookClicked,
        )

        Spacer(modifier = Modifier.height(32.dp))

        // The two weight(1f) children share the spare width equally, so the count label lands in
        // the centre and the remove button sits at the right edge.
        Row(
            modifier = Modifier.align(Alignment.CenterHorizontally),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Spacer(modifier = Modifier.weight(1f))
            // Shows how many Looks exist against the camera limit; with 3 looks and a limit of 5
            // the label reads 3 / 5.
            ProgressLabel(current = looks.size, total = maxAllowedLooksOnCamera)
            Column(modifier = Modifier.weight(1f)) {
                // Same remove label and onActionClicked as the edit-mode bar action, enabled by
                // the flag LookScreen passes in from isActionEnabled; zero content padding and End
                // alignment keep it flush right.
                PrimaryButton(
                    text = stringResource(id = R.string.Q4_5_button_remove_look),
                    onClick = onActionClicked,
                    modifier = Modifier.align(Alignment.End),
                    contentPadding = PaddingValues(0.dp),
                    textStyle = AppTheme.typography.button,
                    enabled = isActionButtonEnabled,
                )
            }
        }

        Spacer(modifier = Modifier.height(16.dp))

        val paddedLookSize = 64f
        // 64dp per look plus 1dp between neighbouring looks
        val totalHeight = (paddedLookSize * looks.size) + (1f * (looks.size - 1))
        // The surface takes the computed height rather than wrapping its content, so its size
        // follows the number of looks.
        Surface(
            modifier = Modifier.height(totalHeight.dp),
            shape = RoundedCornerShape(8.dp),
        ) {
            Items(
                looks = looks,
                selection = selection,
                onLookClicked = onLookClicked,
            )
        }

        Spacer(modifier = Modifier.weight(1f))
        Text(
            text = stringResource(id = R.string.leica_looks_settings_caption),
            style = AppTheme.typography.caption,
            color = AppTheme.colors.textSecondary,
            modifier = Modifier
                .padding(vertical = 40.dp)
                .fillMaxWidth(),
            textAlign = TextAlign.Center,
        )
    }
}

@Composable
fun FooterButton(
    isStandardLookSelected: Boolean,
    onStandardLookClicked: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Surface(
        modifier = modifier,
        shape = RoundedCornerShape(8.dp),
    ) {
        OutlinedButton(
            onClick = onStandardLookClicked,
            modifier = Modifier.fillMaxWidth(),
            contentPadding = PaddingValues(vertical = 12.dp),
        ) {
            // The check icon is added only while the standard look is selected, and its end
            // padding keeps it 8dp clear of the text.
            if (isStandardLookSelected) {
                Icon(imageVector = Icons.Filled.Check, contentDescription = null, modifier = Modifier.padding(end = 8.dp))
            }
            Text(
                text = stringResource(id = R.string.Q4_4_label_standard_look_button),
            )
        }
    }
}

@Composable
fun ProgressLabel(
    current: Int,
    total: Int,
    modifier: Modifier = Modifier,
) {
    Box(modifier = modifier) {
        val styleForLabel = AppTheme.typography.caption
        // The separator is a slash with a thin space (U+2009) on each side, so the count reads as
        // compact but not cramped.
        Text(
            text = "$current\u2009/\u2009$total",
            color = AppTheme.colors.textPrimary,
            style = styleForLabel,
            textAlign = TextAlign.Center,
            modifier =
                Modifier
                    .align(Alignment.Center)
                    .defaultMinSize(minHeight = 22.dp)
                    .background(AppTheme.colors.surface, RoundedCornerShape(12.dp))
                    .padding(horizontal = 12.dp),
        )
    }
}

/**
 * As a lateinit property, it must be assigned before its first read, or Kotlin throws
 * UninitializedPropertyAccessException.
 */
@SuppressLint("StaticFieldLeak")
internal lateinit var appContext: Context

@Composable
fun LookScreen(
    uiState: LooksSettingsUiState,
    onLookClicked: (SelectionItem) -> Unit,
    onFooterClicked: () -> Unit,
    onActionClicked: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // animateContentSize animates the change in size when the view mode switches between the two
    // layouts.
    Box(modifier = modifier.animateContentSize()) {
        // The layout is chosen only from viewMode, and each branch receives just the parts of
        // uiState it draws.
        when (uiState.viewMode) {
            ViewMode.Edit ->
                ItemsSection(
                    looks = uiState.looks,
                    selectionForRemoval = uiState.selectionForRemoval,
                    onLookClicked = onLookClicked,
                )
            // This branch forwards the footer callback as onStandardLookClicked, so the top button
            // in LooksDetails reaches the scaffold's onStandardLookClicked.
            ViewMode.Overview ->
                LooksDetails(
                    looks = uiState.looks,
                    selection = uiState.selection,
                    maxAllowedLooksOnCamera = uiState.maxAllowedLooksOnCamera,
                    onLookClicked = onLookClicked,
                    onStandardLookClicked = onFooterClicked,
                    isActionButtonEnabled = uiState.isActionEnabled,
                    onActionClicked = onActionClicked,
                )
        }
    }
}
