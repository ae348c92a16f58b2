/*
 * Holds stateless Compose helpers for camera screens plus two window-level utilities, all on one
 * singleton object. Most helpers arrange layout primitives and pass callbacks through.
 * showStatusMessage turns a CameraSupport's pairing state and status into strings and hands them
 * to showMessageCard, and showScaffoldContent reuses showTitleText. showDialogContent ties a
 * Material modal bottom sheet to LooksDetailUiState and keeps the sheet and the state in step in
 * both directions. setLightStatusBar picks a status-bar path by API level, and
 * getDynamiteClassLoader finds or creates a named thread once, caching the thread and its context
 * class loader in the object's two mutable fields under the object's monitor.
 */
package app.ui.compose

import android.os.Build
import android.os.Looper
import android.view.Window
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.Text
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.camera.dispatch.CameraSupport
import app.camera.dispatch.LooksDetailContent
import app.camera.dispatch.LooksDetailSheet
import app.camera.dispatch.LooksDetailUiState
import app.camera.dispatch.PageListContent
import app.camera.dispatch.StatusBusy
import app.camera.dispatch.StatusIdle
import app.camera.dispatch.StatusMessage
import app.camera2.CameraDisplayName
import app.camera2.LookDetail
import appearance.LocalAppTypography
import appearance.LocalThemeColors
import controls.SheetDialog
import kotlin.NoWhenBranchMatchedException
import kotlinx.collections.immutable.ImmutableCollection
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.launch
import theme.ColorPalette
import ui.cameraheader.CameraHeaderItem
import widgets.ActionButton
import widgets.BeforeAfterImage
import widgets.ChipRow
import widgets.loadImage

object UiComponents {

    /**
     * Loads both resources with loadImage and shows them in a BeforeAfterImage, with the caller's
     * modifier chained before the fixed modifiers.
     */
    @Composable
    fun showLabeledPair(labelRes: Int, valueRes: Int, modifier: Modifier = Modifier) {
        BeforeAfterImage(
            loadImage(labelRes),
            loadImage(valueRes),
            androidx.compose.foundation.layout.d_2.b(
                androidx.compose.foundation.a_2.h(modifier.then(androidx.compose.foundation.layout.d_2.a)),
                250f,
            ),
            false,
            false,
            null,
            d1.i_2.a,
            null,
        )
    }

    @Composable
    fun showPageList(pages: ImmutableList<*>, modifier: Modifier = Modifier, onClick: (Int) -> Unit) {
        val pagerState = rememberPagerState { pages.size }
        val scope = rememberCoroutineScope()
        // Mirrors the pager's current page into plain int state that PageListContent reads. It
        // starts at 0, matching the pager's default first page.
        val currentPage = remember { mutableIntStateOf(0) }
        // Keyed on pagerState, so the collector starts once per remembered pager and is cancelled
        // when this call leaves composition.
        LaunchedEffect(pagerState) {
            // snapshotFlow emits the current page when collection starts and then only when it
            // changes. So onClick fires with 0 on first composition and once per page change,
            // never twice in a row for the same page.
            snapshotFlow { pagerState.currentPage }.collect { page ->
                currentPage.intValue = page
                onClick(page)
            }
        }
        BoxWithConstraints(
            modifier = androidx.compose.foundation.a_2.h(modifier),
        ) {
            PageListContent(pagerState, pages, scope, currentPage)
        }
    }

    @Composable
    fun showToggleIcon(enabled: Boolean, size: Int, modifier: Modifier, onClick: () -> Unit) {
        // The box is clipped to the 10dp rounded shape before clickable, so the click ripple is
        // drawn inside the rounded corners.
        Box(
            modifier = modifier
                .clip(RoundedCornerShape(10.dp))
                .clickable { onClick() },
            contentAlignment = H0.b_2.h,
        ) {
            Image(
                painter = painterResource(size),
                contentDescription = null,
                modifier = if (enabled) {
                    Modifier.border(2.dp, ColorPalette.selectedBorder, RoundedCornerShape(10.dp))
                } else {
                    Modifier
                },
                contentScale = d1.i_2.a,
            )
        }
    }

    @Composable
    fun showGradientBar(
        column: androidx.compose.foundation.layout.c_2,
        enabled: Boolean,
        width: Float,
    ) {
        // The disabled case reverses these two stops below, and the alignment argument switches
        // with the same flag, so both flip together.
        val gradientStops = listOf(
            Color(O0.s_2.b.toULong()),
            Color(O0.s_2.h.toULong()),
        )
        val barModifier = column.a(
            androidx.compose.foundation.layout.d_2.b(
                androidx.compose.foundation.layout.d_2.j(Modifier, 32f),
                width,
            ),
            if (enabled) H0.b_2.g else H0.b_2.i,
        )
        val finalGradient = if (!enabled) gradientStops.reversed() else gradientStops
        Spacer(barModifier.background(Brush.horizontalGradient(finalGradient)))
    }

    @Composable
    fun showGradientSpacer(modifier: Modifier = Modifier, width: Float) {
        val spacerModifier = androidx.compose.foundation.layout.d_2.d(
            androidx.compose.foundation.layout.b_2.a.a(
                modifier.then(androidx.compose.foundation.layout.d_2.a),
                H0.b_2.k,
            ),
            width,
        )
        // Uses the same two colours as showGradientBar, in the opposite order and running top to
        // bottom.
        val gradientStops = listOf(
            Color(O0.s_2.h.toULong()),
            Color(O0.s_2.b.toULong()),
        )
        Spacer(spacerModifier.background(Brush.verticalGradient(gradientStops)))
    }

    @OptIn(ExperimentalMaterialApi::class)
    @Composable
    fun showDialogContent(
        ui: LooksDetailUiState,
        onNavigateBack: () -> Unit,
        onLookClick: (Int) -> Unit,
        onOptionClick: (Int) -> Unit,
        onSheetClosed: () -> Unit,
        onDismissSheet: () -> Unit,
    ) {
        // confirmValueChange always accepts the change, and any move to Hidden that it sees also
        // calls onDismissSheet so the caller's state can follow. skipHalfExpanded makes show() go
        // straight to full expansion.
        val sheetState = rememberModalBottomSheetState(
            initialValue = ModalBottomSheetValue.Hidden,
            confirmValueChange = { value ->
                if (value == ModalBottomSheetValue.Hidden) {
                    onDismissSheet()
                }
                true
            },
            skipHalfExpanded = true,
        )
        val scope = rememberCoroutineScope()

        // The effect exists only while the sheet is not Hidden. When the sheet reaches Hidden, the
        // effect leaves composition and its onDispose calls onSheetClosed; the same happens if the
        // whole call is disposed while the sheet is open.
        if (sheetState.currentValue != ModalBottomSheetValue.Hidden) {
            DisposableEffect(Unit) {
                onDispose { onSheetClosed() }
            }
        }

        // Drives the sheet from state. It re-runs whenever isOpen changes, and a false or null
        // value hides the sheet. A show or hide still running is cancelled when the key changes
        // again.
        LaunchedEffect(ui.sheet.isOpen) {
            if (ui.sheet.isOpen == true) sheetState.show() else sheetState.hide()
        }

        // Back is intercepted only while the sheet is visible; otherwise it falls through to outer
        // handlers. hide() suspends, so it runs in scope, while onDismissSheet is called at once
        // without waiting for the animation.
        BackHandler(enabled = sheetState.isVisible) {
            scope.launch { sheetState.hide() }
            onDismissSheet()
        }

        ModalBottomSheetLayout(
            sheetContent = { LooksDetailSheet(ui, onOptionClick, onSheetClosed) },
            sheetState = sheetState,
            sheetBackgroundColor = Color(O0.s_2.i.toULong()),
            sheetContentColor = LocalThemeColors.current.contentColor,
            scrimColor = ColorPalette.scrimBase.copy(alpha = 0.4f),
        ) {
            LooksDetailContent(ui, onNavigateBack, onLookClick)
        }
    }

    @Composable
    fun showTitleText(item: LookDetail, modifier: Modifier = Modifier) {
        val color = LocalThemeColors.current.titleColor
        Text(
            text = stringResource(item.titleRes),
            modifier = modifier.padding(32.dp), // Apply the 32.dp padding
            color = color, // Set text color
            textAlign = TextAlign.Center,
            style = LocalAppTypography.current.title,
        )
    }

    @Composable
    fun showScaffoldContent(item: LookDetail, onClick: () -> Unit) {
        // Shows the title inside SheetDialog, passing onClick as its callback and null or false
        // for its other parameters.
        SheetDialog(null, null, false, onClick, null, null) {
            showTitleText(item)
        }
    }

    @Composable
    fun showStatusMessage(status: CameraSupport, modifier: Modifier, onClick: (CameraSupport) -> Unit) {
        // Maps the pairing state by ordinal: the first constant gives no subtitle, and the next
        // three each pick a string. Any further constant throws, so adding one to that enum needs
        // a branch here.
        val subtitle = when (status.getPairingState().ordinal) {
            0 -> null
            1 -> stringResource(2132017982)
            2 -> stringResource(2132017980)
            3 -> stringResource(2132017981)
            else -> throw NoWhenBranchMatchedException()
        }
        val pairingStatus = status.getPairingStatus()
        // Idle and busy are compared by equality, so they act as single instances. A StatusMessage
        // formats its own message resource into the title as the only argument. Any other status
        // type throws.
        val title = when {
            pairingStatus == StatusIdle -> stringResource(2132017983)
            pairingStatus == StatusBusy -> stringResource(2132017984)
            pairingStatus is StatusMessage ->
                stringResource(2132017985, stringResource(pairingStatus.messageRes))
            else -> throw NoWhenBranchMatchedException()
        }
        // The pairing-availability flag decides whether the button shows its icon, and the click
        // callback hands back the same status object.
        showMessageCard(title = title, subtitle = subtitle, status.isPairingAvailable(), modifier) { onClick(status) }
    }

    @Composable
    fun showMessageCard(
        title: String,
        subtitle: String?,
        showIcon: Boolean,
        modifier: Modifier,
        onClick: () -> Unit,
    ) {
        Column(
            modifier = modifier,
            verticalArrangement = h0.j_2.c,
            horizontalAlignment = H0.b_2.q,
        ) {
            // A present subtitle sits above the button with 20dp below it; a null subtitle leaves
            // only the button.
            if (subtitle != null) {
                Text(
                    text = subtitle,
                    modifier = Modifier.padding(bottom = 20.dp),
                    textAlign = TextAlign.Center,
                )
            }

            // Button at bottom
            ActionButton(
                text = title,
                onClick = onClick,
                modifier = androidx.compose.foundation.layout.d_2.a,
                showIcon = showIcon,
            )
        }
    }

    @Composable
    fun showItemChips(items: ImmutableCollection<CameraDisplayName>, modifier: Modifier) {
        Row(
            modifier = modifier,
            horizontalArrangement = h0.j_2.f,
            verticalAlignment = H0.b_2.n,
        ) {
            // Weight 1f lets the label take all the width the chips leave, which pushes the chip
            // row to the end.
            Text(stringResource(2132018047), Modifier.weight(1f))
            // Each display name becomes a header item with its name resource and 0 as the second
            // value, collected into an immutable list for ChipRow.
            ChipRow(items.map { CameraHeaderItem(it.nameRes, 0) }.toImmutableList())
        }
    }

    fun setLightStatusBar(window: Window, isLight: Boolean) {
        // Checks run from the newest API down: API 35 and above use the first helper, API 30 to 34
        // the second, and older devices fall back to the view flags below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            G.d_2.g(window, isLight)
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            G.d_2.f(window, isLight)
        } else {
            // 0x700: layout-stable, layout-hide-navigation and layout-fullscreen flags
            @Suppress("DEPRECATION")
            val decor = window.decorView
            var flags = decor.systemUiVisibility
            // Light clears those bits and dark sets them, leaving all other bits alone. For
            // example, flags 0x704 become 0x004 when light, and 0x004 become 0x704 when dark.
            flags = if (isLight) {
                flags and 0x700.inv()
            } else {
                flags or 0x700
            }
            decor.systemUiVisibility = flags
        }
    }

    // Finds or starts the "GmsDynamite" thread in the "dynamiteLoader" group and caches its context class loader.
    @Synchronized
    fun getDynamiteClassLoader(): ClassLoader? {
        // Only a null cached loader starts the search. A null result, from no thread or a
        // SecurityException, is retried on the next call, while a found loader is returned from
        // then on.
        if (dynamiteClassLoader == null) {
            // A thread cached by an earlier call is reused, which skips the group enumeration.
            var theThread: Thread? = loaderThread
            var loader: ClassLoader? = null
            if (theThread == null) {
                // The search starts from the main thread's group, under which the named subgroup
                // is looked up or created.
                val group = Looper.getMainLooper().thread.threadGroup
                if (group != null) {
                    // Locking Void's class object serializes this find-or-create step with any
                    // other code that locks the same object, on top of this method's own monitor.
                    synchronized(Void::class.java) {
                        try {
                            val groupCount = group.activeGroupCount()
                            val groups = arrayOfNulls<ThreadGroup>(groupCount)
                            group.enumerate(groups)
                            var mixAndMax: ThreadGroup? = null
                            for (g in 0 until groupCount) {
                                val candidate = groups[g]!!
                                if ("dynamiteLoader" == candidate.name) {
                                    mixAndMax = candidate
                                    break
                                }
                            }
                            // If no subgroup with that name exists, a new one is created under the
                            // main thread's group.
                            val loaderGroup = mixAndMax ?: ThreadGroup(group, "dynamiteLoader")
                            val threadCount = loaderGroup.activeCount()
                            val threads = arrayOfNulls<Thread>(threadCount)
                            loaderGroup.enumerate(threads)
                            var found: Thread? = null
                            for (a in 0 until threadCount) {
                                val candidate = threads[a]!!
                                if ("GmsDynamite" == candidate.name) {
                                    found = candidate
                                    break
                                }
                            }
                            theThread = found
                            // A newly created thread gets a null context class loader before it
                            // starts.
                            if (found == null) {
                                val created = D5.a_2(loaderGroup, "GmsDynamite")
                                theThread = created
                                created.contextClassLoader = null
                                created.start()
                            }
                        } catch (e: SecurityException) {
                            android.util.Log.w("DynamiteLoaderV2CL", "Failed to enumerate thread/threadgroup " + e.message)
                        }
                    }
                }
                // Caches the thread even when it is null, so a later call searches again.
                loaderThread = theThread
            }
            val current = theThread
            if (current != null) {
                // Reads the loader while holding the thread's monitor; a SecurityException here
                // leaves the loader null.
                synchronized(current) {
                    try {
                        loader = current.contextClassLoader
                    } catch (e: SecurityException) {
                        android.util.Log.w("DynamiteLoaderV2CL", "Failed to get thread context classloader " + e.message)
                    }
                }
            }
            dynamiteClassLoader = loader
        }
        return dynamiteClassLoader
    }

    /**
     * Cached result of getDynamiteClassLoader; null means no loader has been found yet.
     */
    var dynamiteClassLoader: ClassLoader? = null
    /**
     * The named thread found or created by getDynamiteClassLoader, reused on later calls.
     */
    var loaderThread: Thread? = null
}
