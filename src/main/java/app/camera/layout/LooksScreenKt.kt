/*
 * Renders the Looks catalog screen as a scaffold with a collapsing top bar over a lazy list of
 * image cards, one per look. LooksScreen owns the toolbar and list scroll states and hands both to
 * a nested-scroll connection attached to the scaffold, which receives the list's scroll deltas.
 * LooksList draws every look from the UI state and marks a card as new when its look is in the
 * state's newLooks set. Card clicks and back presses go out through onLook and onBack, and the
 * screen keeps no catalog data of its own.
 */
package app.camera.layout

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.LocalOverscrollConfiguration
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evrerex.oneleicaapp.R
import components.LabelChip
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.ImmutableSet
import app.camera2.LookBase
import palette.OnImageColor
import theme.LocalAppTypography
import toolbar.CollapsingToolbarState

/**
 * Lower end, in dp, of the toolbar height range built in LooksScreen.
 */
public const val ItemSize: Float = 56F

/**
 * Upper end, in dp, of the toolbar height range built in LooksScreen.
 */
public const val ColumnWidth: Float = 250F

@Composable
public fun LooksScreen(
    state: LooksCatalogUiState,
    onBack: () -> Unit,
    onLook: (LookBase) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Needed to turn the dp constants into pixels. At a density of 2, the range becomes
    // 112f..500f.
    val density = LocalDensity.current
    // Pixel range handed to the collapsing toolbar state.
    val heightRange = with(density) { ItemSize.dp.toPx()..ColumnWidth.dp.toPx() }
    // Because rememberSaveable runs this lambda only when nothing was restored, heightRange is
    // read just on first creation and not after a restore.
    val toolbarState =
        rememberSaveable(saver = CollapsingToolbarState.Saver) { CollapsingToolbarState(heightRange) }
    val listState = rememberLazyListState()
    val coroutineScope = rememberCoroutineScope()

    // Sends the system back gesture to onBack while this screen is in composition.
    BackHandler { onBack() }

    // Created once per composition with no keys, so it keeps the first toolbarState, listState and
    // coroutineScope it captured.
    val nestedScrollConnection = remember {
        CollapsingScrollConnection(toolbarState, listState, coroutineScope)
    }

    // The nestedScroll modifier sits on the scaffold, so scroll deltas from the list inside pass
    // through the connection. The safeDrawing insets end up in contentPadding.
    Scaffold(
        contentWindowInsets = WindowInsets.safeDrawing,
        modifier = modifier.nestedScroll(nestedScrollConnection),
        topBar = { LooksTopBar(state = state, toolbarState = toolbarState, onBack = onBack) },
    ) { contentPadding ->
        LooksList(
            looks = state.looks,
            newLooks = state.newLooks,
            modifier = Modifier.fillMaxSize(),
            listState = listState,
            contentPadding = contentPadding,
            onLookClick = onLook,
        )
    }
}

/**
 * A single catalog entry: a cropped full-size image with the look's name and icon at the bottom
 * left, plus a "new" chip when isNew is true.
 */
@Composable
internal fun LookCard(
    look: LookBase,
    onClick: () -> Unit,
    modifier: Modifier,
    isNew: Boolean,
) {
    val shape = RoundedCornerShape(8.dp)
    // Clipping comes before clickable, so the touch ripple stays inside the rounded corners.
    Box(
        modifier =
            modifier
                .clip(shape)
                .clickable { onClick() },
        contentAlignment = Alignment.CenterStart,
    ) {
        // The image is decorative, so it has no content description. Crop fills the card and may
        // cut the edges.
        Image(
            painter = painterResource(look.imageResId),
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop,
        )

        // Badge shown only on newly added looks.
        if (isNew) {
            // Aligned to the centre-right edge, overriding the box's CenterStart default.
            LabelChip(
                text = stringResource(R.string.leica_looks_new),
                modifier = Modifier.align(Alignment.CenterEnd).padding(8.dp),
            )
        }

        // The name and icon are stacked at the bottom left, inset 20dp from the start edge.
        Column(modifier = Modifier.align(Alignment.BottomStart).padding(start = 20.dp)) {
            Text(
                text = stringResource(look.nameStringResId),
                color = OnImageColor,
                fontSize = 32.sp,
                style = LocalAppTypography.current.headline,
            )

            Icon(
                painter = painterResource(look.iconResId),
                contentDescription = null,
                tint = OnImageColor,
            )
        }
    }
}

/**
 * The opt-in is required because LocalOverscrollConfiguration is an experimental foundation API.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
internal fun LooksList(
    looks: ImmutableList<LookBase>,
    newLooks: ImmutableSet<LookBase>,
    modifier: Modifier,
    listState: LazyListState,
    contentPadding: PaddingValues,
    onLookClick: (LookBase) -> Unit,
) {
    // The list is shown without an overscroll effect.
    CompositionLocalProvider(LocalOverscrollConfiguration provides null) {
        // Uses the caller's listState, so the scroll position is shared with the nested-scroll
        // connection in LooksScreen.
        LazyColumn(
            modifier = modifier,
            state = listState,
            contentPadding = contentPadding,
        ) {
            // Items have no keys, so they are identified by position. The isNew flag depends on
            // LookBase equality inside newLooks.
            items(looks) { look ->
                LookCard(
                    look = look,
                    onClick = { onLookClick(look) },
                    modifier = Modifier.fillMaxWidth(),
                    isNew = look in newLooks,
                )
            }
        }
    }
}
