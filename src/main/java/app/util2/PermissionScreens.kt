/*
 * Compose screens for a permission-gated, paged content view, plus five abstract atomic operations
 * on future and waiter objects that subclasses must supply. PermissionScreen reads a
 * MemoriesUiState and picks one of three bodies: the permission status block, a centred progress
 * indicator, or the pager with its action section. Click callbacks pass down unchanged to the
 * buttons. The pager reports its settled page through onPageChanged, and the caller's stored page
 * comes back as currentPage. The composables share no state beyond what arrives in uiState.
 */
package app.util2

import albums.AlbumList
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerDefaults
import androidx.compose.foundation.pager.PagerSnapDistance
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.camera.util.ThemeProvider
import app.ui.screens.ScreenContentLambda
import futures.FutureListener
import futures.FutureWaiter
import futures.ResolvableFuture
import memories.MemoriesUiAction
import memories.MemoriesUiState
import memories.PermissionsState
import widgets.TextLabel

/**
 * Static composables live in the companion object, so callers use them without an instance. The
 * abstract members are the only part a subclass has to implement.
 */
abstract class PermissionScreens {

    companion object {
        @JvmStatic
        @Composable
        fun PermissionStatusContent(
            status: PermissionsState,
            requestPermissionsClicked: () -> Unit,
            openSettingsClicked: () -> Unit,
            onHowToClicked: () -> Unit,
            modifier: Modifier,
        ) {
            // The inner column takes all leftover height through weight, which keeps the how-to
            // row and its 40dp bottom gap at the bottom of the screen.
            Column(
                horizontalAlignment = Alignment.CenterHorizontally,
                modifier = modifier,
            ) {
                Column(
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.Center,
                    modifier = Modifier.weight(1f),
                ) {
                    Image(
                        painter = painterResource(id = R.drawable.ic_placeholder_background),
                        contentDescription = null,
                        modifier = Modifier.size(240.dp),
                    )
                    Spacer(modifier = Modifier.height(30.dp))
                    // Only Granted gets the continue-exploring text. Every other state, including
                    // Rationale, gets the unlock text.
                    TextLabel(
                        text = when (status) {
                            PermissionsState.Granted -> stringResource(R.string.photo_recap_continue_exploring_winter_wonders_more)
                            else -> stringResource(R.string.photo_recap_unlock_winter_wonders_photo_recaps_now)
                        },
                        color = ThemeProvider.colors().primaryText,
                        textAlign = TextAlign.Center,
                        style = ThemeProvider.typography().presetFour,
                    )

                    // The button appears only without permission. Rationale maps to allow_access
                    // with requestPermissionsClicked. Any other non-granted state maps to
                    // open_settings with openSettingsClicked, since the system dialog can no
                    // longer be shown there.
                    if (PermissionsState.Granted != status) {
                        Spacer(modifier = Modifier.height(32.dp))
                        val (text, onClick) = when (status) {
                            PermissionsState.Rationale -> R.string.allow_access to requestPermissionsClicked
                            else -> R.string.open_settings to openSettingsClicked
                        }
                        DefaultActionButton(
                            text = stringResource(text),
                            onClick = onClick,
                            modifier = Modifier.fillMaxWidth().padding(horizontal = 52.dp),
                        )
                    }
                }
                // The clip comes before background and clickable, so both the fill and the touch
                // ripple follow the rounded corners. The padding comes after clickable, so the
                // padded area also responds to taps.
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    modifier = Modifier
                        .clip(RoundedCornerShape(8.dp))
                        .background(ThemeProvider.colors().surface)
                        .clickable(onClick = onHowToClicked)
                        .padding(horizontal = 24.dp, vertical = 12.dp),
                ) {
                    TextLabel(
                        text = stringResource(R.string.photo_recap_how_for_settings),
                        color = ThemeProvider.colors().secondaryText,
                        style = ThemeProvider.typography().presetFour,
                        modifier = Modifier.weight(1f),
                    )
                    Spacer(modifier = Modifier.width(25.dp))
                    Image(painter = painterResource(id = R.drawable.ic_flashlight_on), contentDescription = null)
                }
                Spacer(modifier = Modifier.height(40.dp))
            }
        }

        @JvmStatic
        @Composable
        fun ProgressIndicator() = Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.Center,
        ) { show() }

        @JvmStatic
        @Composable
        fun HowToPager(
            items: AlbumList<*>,
            modifier: Modifier,
            currentPage: Int,
            onPageChanged: (Int) -> Unit,
        ) {
            // The lambda is remembered per items instance, so a new list gives the pager a fresh
            // count source. The pager reads items.size lazily through it.
            val pageCount = remember(items) { { items.size } }
            // initialPage is applied only when the state is first created. A later change to
            // currentPage does not move an already composed pager.
            val pagerState = rememberPagerState(initialPage = currentPage, pageCount = pageCount)
            val page = pagerState.currentPage
            // The effect is keyed on the settled page. It reports the initial page once on first
            // composition and then each page the user lands on.
            LaunchedEffect(page) {
                onPageChanged(pagerState.currentPage)
            }
            // A single fling can advance at most three pages, however fast it is.
            val flingBehavior = PagerDefaults.flingBehavior(
                state = pagerState,
                pagerSnapDistance = PagerSnapDistance.atMost(3),
            )
            val configuration = LocalConfiguration.current
            val screenWidthDp = configuration.screenWidthDp
            val screenHeightDp = configuration.screenHeightDp
            // Portrait screens get a narrower side inset than landscape ones
            val padding = if (screenWidthDp < screenHeightDp) {
                // In portrait, a 400dp-wide screen gives 52dp on each side. In landscape, an
                // 800dp-wide screen gives 184dp, which leaves a narrower page centred with
                // neighbours peeking.
                screenWidthDp * 0.13f
            } else {
                screenWidthDp * 0.23f
            }
            // The vertical inset follows height: an 800dp-tall screen gives 48dp above and below.
            val verticalPadding = screenHeightDp * 0.06f
            val pagerModifier = modifier.then(
                Modifier
                    .fillMaxSize()
            )
            // The content padding shrinks each page inside the viewport, so parts of the adjacent
            // pages stay visible at the edges.
            HorizontalPager(
                state = pagerState,
                contentPadding = PaddingValues(padding.dp, verticalPadding.dp, padding.dp, verticalPadding.dp),
                modifier = pagerModifier,
                flingBehavior = flingBehavior,
            ) { ScreenContentLambda(it, pagerState, items) }
        }

        @JvmStatic
        @Composable
        fun PermissionScreen(
            uiState: MemoriesUiState,
            onBackClicked: () -> Unit,
            requestPermissionsClicked: () -> Unit,
            openSettingsClicked: () -> Unit,
            onHowToClicked: () -> Unit,
            onActionClicked: (MemoriesUiAction) -> Unit,
            onPageChanged: (Int) -> Unit,
            modifier: Modifier = Modifier,
        ) {
            // While this screen is composed, the system back gesture goes to onBackClicked instead
            // of the default back handling.
            BackHandler {
                onBackClicked()
            }
            Column(
                modifier = modifier,
            ) {
                when {
                    // Order matters: missing permission is checked before loading, so the spinner
                    // only shows once access is granted. Granted with no items and nothing loading
                    // shows the granted message without an action button.
                    uiState.permissionsState != PermissionsState.Granted || (uiState.items.isEmpty() && !uiState.isLoading) -> {
                        PermissionStatusContent(
                            status = uiState.permissionsState,
                            requestPermissionsClicked = requestPermissionsClicked,
                            openSettingsClicked = openSettingsClicked,
                            onHowToClicked = onHowToClicked,
                            modifier = Modifier.padding(horizontal = 24.dp),
                        )
                    }
                    // Reached only when permission is granted and either items exist or loading is
                    // on. For example, Granted with an empty list and isLoading true skips the
                    // first branch and shows the spinner. Granted with items and isLoading true
                    // also shows the spinner, not the pager.
                    uiState.isLoading -> {
                        ProgressIndicator()
                    }
                    else -> {
                        // Here permission is granted, items are not empty and nothing is loading.
                        // The pager takes the remaining height, and the action section sits below
                        // it at its natural size.
                        Column(
                            modifier = Modifier,
                        ) {
                            HowToPager(
                                items = uiState.items,
                                modifier = Modifier.weight(1f),
                                currentPage = uiState.currentPage,
                                onPageChanged = onPageChanged,
                            )
                            ActionSection(actions = uiState.actions, modifier = null, onClick = onActionClicked)
                        }
                    }
                }
            }
        }
    }

    // Atomic compare-and-set and write operations on a future's internal state.
    abstract fun compareAndSetListeners(future: ResolvableFuture, expect: FutureListener?, update: FutureListener?): Boolean

    /**
     * The value is replaced with update only when it currently equals expect. The Boolean tells
     * the caller whether its swap won.
     */
    abstract fun compareAndSetValue(future: ResolvableFuture, expect: Any?, update: Any?): Boolean

    /**
     * The waiter head is swapped with the same expect-then-update rule as listeners and value, so
     * concurrent threads can push or detach waiters without a lock.
     */
    abstract fun compareAndSetWaiters(future: ResolvableFuture, expect: FutureWaiter?, update: FutureWaiter?): Boolean

    /**
     * This is a plain write of the link from one waiter to the next. There is no expected value,
     * so it suits a waiter that no other thread can see yet.
     */
    abstract fun setNextWaiter(waiter: FutureWaiter, next: FutureWaiter?)

    /**
     * A null thread clears the waiter's thread reference. A non-null thread records which thread
     * the waiter belongs to.
     */
    abstract fun setWaiterThread(waiter: FutureWaiter, thread: Thread?)
}
