/*
 * Compose building blocks for a paged instruction screen, read from an InstructionUiState whose
 * pages list sets the page count and whose optional title and hints decide which pieces appear.
 * showScrollableList creates the PagerState, and that same state must reach showListItem and
 * showItemsIfNotEmpty so the button and the indicator follow the page on screen. The button either
 * scrolls the pager forward or, on the final page, hands control back through PageActionInvoker.
 * Theme colors and text styles come from the ThemeColors and CameraPresets composition locals.
 */
package app.camera.util

import app.addcamera.PageActionInvoker
import app.camera.presets.CameraPresets
import app.instructions.HintData
import app.instructions.InstructionData
import app.instructions.InstructionUiState
import app.util2.ComposeButtons
import composables.ThemedContent
import theme.ThemeColors
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material.Scaffold
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.rememberLottieComposition
import kotlinx.coroutines.launch

/**
 * Loads a Lottie asset by file name and plays it the given number of times, scaled to fit inside
 * the modifier's bounds.
 */
@Composable
fun showLottieAnimation(
    assetName: String,
    iterations: Int,
    modifier: Modifier
) {
    // The remembered composition is loaded asynchronously, so its value can be empty for the first
    // frames and the animation appears once the asset has been parsed.
    LottieAnimation(
        composition = rememberLottieComposition(LottieCompositionSpec.Asset(assetName)).value,
        modifier = modifier,
        iterations = iterations,
        contentScale = ContentScale.Fit
    )
}

@Composable
fun showPlaceholder(
    hintData: HintData,
    modifier: Modifier = Modifier
) {
    // The Int form of RoundedCornerShape is a percentage, so the corners scale with the card's
    // size rather than being a fixed dp.
    Box(
        modifier = modifier.background(color = ThemeColors.current.surface, shape = RoundedCornerShape(8))
    ) {
        Row(
            modifier = Modifier.padding(12.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The image and text come from fixed resources, so every hint shows the same card.
            val painter = painterResource(id = R.drawable.instructions_image)
            Image(
                painter = painter,
                contentDescription = null
            )
            Text(
                text = stringResource(id = R.string.instructions_sticker_photo_placeholder),
                style = CameraPresets.current.textStyle
            )
        }
    }
}

@Composable
fun showListItem(
    pagerState: PagerState,
    uiState: InstructionUiState,
    pageAction: PageActionInvoker
) {
    val coroutineScope = rememberCoroutineScope()
    // Compares the zero-based current page with the last index; with 3 pages, page 2 is the last
    // and page 0 or 1 is not.
    val isLastItem = pagerState.currentPage == uiState.pages.size - 1

    // The label follows the same last-page check as the click handler, so the text always matches
    // what a tap will do.
    val buttonText = if (isLastItem) {
        stringResource(R.string.gallery_end_instructions)
    } else {
        stringResource(R.string.gallery_next)
    }

    // On the last page the action finishes the instructions, otherwise the pager moves on
    val onClick: () -> Unit = remember(pageAction, isLastItem, coroutineScope, pagerState) {
        {
            // isLastItem is captured when the lambda is created; the remember keys rebuild the
            // lambda whenever that flag or the pager changes.
            if (isLastItem) {
                pageAction.invoke()
            } else {
                // The scroll is a suspending animation, so it runs in the composition's coroutine
                // scope; from page 0 it animates to page 1.
                coroutineScope.launch { pagerState.animateScrollToPage(pagerState.currentPage + 1) }
            }
        }
    }

    ComposeButtons.ActionButton(
        text = buttonText,
        onClick = onClick,
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 48.dp, end = 48.dp, bottom = 60.dp)
    )
}


@Composable
fun showSection(
    data: InstructionData,
    zoom: Float,
    modifier: Modifier
) {
    Column(modifier = modifier) {
        // A weight of 1 gives the content all the height the hint card does not use, which keeps
        // the hint at the bottom at its natural height.
        Box(
            modifier = Modifier.weight(1f),
            contentAlignment = Alignment.Center
        ) {
            ThemedContent.Content(data, zoom)
        }

        // The hint card is drawn only when the data carries a hint.
        data.hint?.let {
            showPlaceholder(it)
        }
    }
}

@Composable
fun showItemsIfNotEmpty(
    albumList: AlbumList,
    pagerState: PagerState,
    modifier: Modifier
) {
    // When the list is empty, neither the indicator nor its box is composed.
    if (!albumList.isEmpty()) {
        Box(modifier = modifier) {
            ThemedContent.PageIndicator(albumList, pagerState)
        }
    }
}

@Composable
fun showTopBar(
    uiState: InstructionUiState,
    onBackClicked: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Using safeDrawing insets makes the padding passed to the content include system bars and
    // cutouts, so the content stays clear of them.
    Scaffold(
        contentWindowInsets = WindowInsets.safeDrawing,
        modifier = modifier,
        topBar = { ThemedContent.TopBar(onBackClicked = onBackClicked) }
    ) { paddingValues ->
        ThemedContent.Content(uiState = uiState, paddingValues = paddingValues)
    }
}

@Composable
fun showTitle(
    uiState: InstructionUiState
) {
    // The title is a string resource id, and nothing is drawn when it is null.
    uiState.title?.let { titleId ->
        Text(
            text = stringResource(id = titleId),
            modifier = Modifier.padding(start = 32.dp, top = 32.dp, end = 32.dp),
            textAlign = TextAlign.Center,
            style = CameraPresets.current.titleStyle
        )
    }
}

@Composable
fun showScrollableList(
    uiState: InstructionUiState,
    modifier: Modifier = Modifier,
    pageAction: PageActionInvoker
) {
    // The page count is read through a lambda, so the pager picks up a changed pages list without
    // the state being recreated.
    val pagerState = rememberPagerState(pageCount = { uiState.pages.size })

    Surface(modifier = modifier, color = ThemeColors.current.background) {
        ThemedContent.Content(
            data = uiState,
            state = pagerState,
            pageAction = pageAction
        )
    }
}


@Composable
fun showDivider(
    backgroundColor: Color = ThemeColors.current.surface,
    height: Float = 1.0f,
    horizontalPadding: Float = 16.0f,
    modifier: Modifier = Modifier
) {
    // The Float arguments are turned into dp here, so the default height of 1 gives a 1dp line
    // inset 16dp on each side.
    Divider(
        modifier = modifier.padding(horizontal = horizontalPadding.dp),
        color = backgroundColor,
        thickness = height.dp
    )
}
