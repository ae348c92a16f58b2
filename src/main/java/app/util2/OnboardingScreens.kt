/*
 * Builds the onboarding screen: a top bar with a close button above a horizontal pager of info
 * cards, page dots and a primary action button. OnboardingScreen stacks ActionBar over PagerDots.
 * PagerDots renders one InfoCard per page of WhatsNewUiState and keeps the pager position and the
 * state's current page in step through the page callback. Each InfoCard shows a header view hosted
 * through AndroidHost, plus two fixed strings. Two logging helpers prefix tags and check
 * Log.isLoggable before writing.
 */
package app.util2

import android.util.Log
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import app.ui.screens.AppBarConfiguration
import app.ui.screens.NavigationIcon
import feature.whatsnew.WhatsNewPage
import feature.whatsnew.WhatsNewUiState
import com.evrerex.oneleicaapp.R
import theme.AppTheme

@Composable
fun InfoCard(
    page: WhatsNewPage,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // With weights 2 and 1, the header takes two thirds of the height left after unweighted
        // children, and the text column takes one third.
        HeaderTitle(page = page, modifier = Modifier.fillMaxWidth().weight(2f))
        Column(
            modifier = Modifier
                .weight(1f)
                .padding(start = 52.dp, top = 16.dp, end = 52.dp)
                .verticalScroll(rememberScrollState()),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(
                text = stringResource(R.string.no_account_required),
                modifier = Modifier.fillMaxWidth(),
                textAlign = TextAlign.Center,
                style = AppTheme.typography.title,
            )
            Spacer(Modifier.height(6.dp))
            Text(
                text = stringResource(R.string.no_personal_data_stored),
                modifier = Modifier.fillMaxWidth(),
                color = AppTheme.colors.secondaryText,
                textAlign = TextAlign.Center,
                style = AppTheme.typography.body,
            )
            Spacer(modifier = Modifier.weight(1f))
        }
    }
}

@Composable
fun PagerDots(
    uiState: WhatsNewUiState,
    onPageChanged: (Int) -> Unit,
    onPrimaryButtonClicked: () -> Unit,
    modifier: Modifier,
) {
    Column(
        modifier = modifier,
    ) {
        val pagerState = rememberPagerState(pageCount = { uiState.pages.size })

        // Reports every change of the pager's current page to the caller; the effect restarts each
        // time currentPage changes.
        LaunchedEffect(pagerState.currentPage) {
            onPageChanged(pagerState.currentPage)
        }
        // Drives the pager the other way: when the state's currentPage changes, it scrolls to that
        // page's index in pages. Together with the effect above, this loop settles once both sides
        // agree on the same page.
        LaunchedEffect(uiState.currentPage) {
            pagerState.animateScrollToPage(uiState.pages.indexOf(uiState.currentPage))
        }
        HorizontalPager(
            state = pagerState,
            modifier = Modifier.weight(1f),
            verticalAlignment = Alignment.Top,
        ) { page ->
            InfoCard(page = uiState.pages[page])
        }
        // Dots appear only when there is more than one page; with a single page, a fixed spacer
        // takes their place.
        if (uiState.pages.size > 1) {
            Spacer(modifier = Modifier.height(16.dp))
            Row(
                modifier = Modifier
                    .wrapContentHeight()
                    .fillMaxWidth()
                    .padding(bottom = 8.dp),
                horizontalArrangement = Arrangement.Center,
            ) {
                // Draws one 8 dp circle per page with 4 dp padding around it, light grey for the
                // current page and grey for the rest.
                repeat(pagerState.pageCount) { i ->
                    val color = if (pagerState.currentPage == i) Color.LightGray else Color.Gray
                    Box(
                        modifier = Modifier
                            .padding(4.dp)
                            .clip(CircleShape)
                            .background(color)
                            .size(8.dp)
                    )
                }
            }
        } else {
            // Matches the height of the dot block: 16 spacer + 4 + 8 + 4 dot + 8 bottom padding =
            // 40 dp, so the button sits at the same height either way.
            Spacer(modifier = Modifier.height(40.dp))
        }
        Spacer(modifier = Modifier.height(16.dp))
        // The button is drawn only when the current page's configuration enables it, and its text
        // comes from that configuration's label resource.
        if (uiState.currentPageButtonConfiguration.enabled) {
            val label = stringResource(uiState.currentPageButtonConfiguration.labelRes)
            DefaultActionButton(
                text = label,
                onClick = { onPrimaryButtonClicked() },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 52.dp, end = 52.dp, bottom = 44.dp),
                buttonColors = ButtonDefaults.buttonColors(
                    backgroundColor = AppTheme.colors.primary,
                    contentColor = AppTheme.colors.onPrimary,
                ),
            )
        }
    }
}

@Composable
fun OnboardingScreen(
    uiState: WhatsNewUiState,
    onCloseClicked: () -> Unit,
    onPageChanged: (Int) -> Unit,
    onPrimaryButtonClicked: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Scaffold(
        contentWindowInsets = WindowInsets.safeDrawing,
        modifier = modifier,
    ) { paddingValues ->
        Column(
            modifier = Modifier.padding(paddingValues),
        ) {
            // Only Close is listed in actions, so no back button is requested.
            ActionBar(
                appBar = AppBarConfiguration(actions = listOf(NavigationIcon.Close)),
                onCloseClicked = onCloseClicked,
            )
            // weight(1f) lets the pager area fill all the height left below the action bar.
            PagerDots(
                uiState = uiState,
                onPageChanged = onPageChanged,
                onPrimaryButtonClicked = onPrimaryButtonClicked,
                modifier = Modifier.weight(1f),
            )
        }
    }
}

@Composable
fun HeaderTitle(
    page: WhatsNewPage, modifier: Modifier
) {
    // Hosts the view built from R.raw.whats_new_header, which is the same for every page.
    AndroidHost(
        resId = R.raw.whats_new_header,
        modifier = modifier,
    )
}

@Composable
fun AndroidHost(
    resId: Int,
    modifier: Modifier,
) {
    // The factory runs only when the view is first created and builds it through
    // ComposeButtons.create. Without an update block, a later recomposition with a different resId
    // does not rebuild it.
    AndroidView(
        factory = {
            ComposeButtons.create(it, resId)
        },
        modifier = modifier,
    )
}

/**
 * Formats the message only when debug logging is enabled for the prefixed tag, so calls that are
 * switched off skip String.format.
 */
fun logDebug(tag: String, format: String, arg: Any?) {
    val fullTag = "TRuntime." + tag
    if (Log.isLoggable(fullTag, Log.DEBUG)) {
        Log.d(fullTag, String.format(format, arg))
    }
}

/**
 * Logs the message and the optional exception under the same "TRuntime."-prefixed tag, but only if
 * ERROR is loggable for that tag.
 */
fun logError(tag: String, message: String, exception: Exception?) {
    val fullTag = "TRuntime." + tag
    if (Log.isLoggable(fullTag, Log.ERROR)) {
        Log.e(fullTag, message, exception)
    }
}
