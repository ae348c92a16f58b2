/*
 * Provides one three-argument function whose kind value selects which of nine pieces of Compose
 * content it emits. The first and second values carry whatever that piece needs, p1 holds a scope
 * or padding value, p2 is always cast to the composer and p3 to an integer flag set. Each branch
 * first tests bits of the flags together with composer.y(); when that test passes it calls only
 * composer.M(). Otherwise it emits its content: a live view settings sheet, a centered text, a
 * storage formatting screen, an action button, a delegated row, a lens list, the remote camera
 * screen chosen from the current content state, flash and self-timer option rows, or an intro
 * pager sized by its tallest title. Calls to composer.S(key) are closed by a later
 * composer.q(false), and nodes begun with composer.W() are closed by composer.q(true), so edits
 * must keep those pairings in the same order.
 */
package app.liveview

import android.content.res.Configuration
import androidx.compose.foundation.layout.LayoutWeightElement
import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt
import app.actions.ActionButtonState
import app.common.OptionSelectedAction
import app.components.IconOptionButton
import app.util2.ModalBottomSheetContent
import app.components.PrimaryButton
import app.components.RemoteCapturedScreen
import app.components.RemoteLiveViewScreen
import app.components.RemotePreviewScreen
import app.components.RemoteProgressScreen
import app.components.TextOptionButton
import app.intro.IntroPage
import app.intro.IntroPageContent
import obvaren.ui.ObvaRenManualSelectionUiState
import app.lensselection.LensSelectionListContent
import app.liveviewstate.LiveViewParams
import app.remote.RemoteCapturedContent
import app.remote.RemoteComposableSingletons
import qualara.remote.RemoteFragmentAction
import app.remote.RemoteLiveViewContent
import app.remote.RemoteOverlay
import app.remote.RemotePreviewContent
import app.remote.RemoteProgressContent
import qualara.remote.RemoteUiState
import app.remote.UiFlashOption
import app.remote.UiSelfTimerOption
import app.camera.format.FormatStorageUiState
import app.storagelist.StorageListStyle
import app.theme.LocalAppTypography
import app.typography.AppTypography
import app.ui.AppTheme
import app.ui.StorageOptionList
import com.evrerex.feature.qualara.remote.RemoteFragment
import com.evrerex.oneleicaapp.liveview.LiveViewActivity
import g1.j0_2
import h0.P_2
import h0.X_2
import kotlin.enums.EnumEntries
import kotlin.math.ceil
import t0.P1_2
import T6.F6_2
import T6.a0_2
import T6.d6_2
import T6.g0_2
import T6.g6_2
import T6.i6_2
import T6.o5_2
import U6.J2_2
import v0.K0_2
import v0.Q_2

/**
 * kind is not range-checked: 0 to 8 pick their own branch and any other value falls into the intro
 * pager branch. first and second are cast inside each branch, so a pair that does not match its
 * kind only fails with a ClassCastException when the function is invoked, not when it is built.
 */
class RemoteScreenLambda(val kind: Int, val first: Any?, val second: Any?) : Function3<Any?, Any?, Any?, Any?> {

    /**
     * Builds the storage formatting branch, kind 2. The state becomes first and the selection
     * callback becomes second, and branch 2 casts second to (Any?) -> Unit before handing it to
     * StorageOptionList.
     */
    constructor(state: FormatStorageUiState, onSelect: Function1<Any?, Unit>) : this(2, state, onSelect)

    /**
     * p3 is read as a Number and converted to Int in every branch, so a non-numeric third argument
     * throws. Only branches 2 and 4 to 8 and the last branch read p1. Every path that returns
     * gives Unit.
     */
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        when (kind) {
            0 -> {
                val composer = p2 as v0.n_2
                val flags = (p3 as Number).toInt()
                // The masked bits must equal exactly 16. With flags 16, 16 and 0x11 gives 16, so
                // the content is skipped only if composer.y() is also true. With flags 17 the
                // result is 17, and the sheet is emitted whatever y() returns.
                if ((flags and 0x11) == 16 && composer.y()) {
                    composer.M()
                } else {
                    val settings = first as LiveViewParams
                    val caller = second as LiveViewActivity
                    // The settings and the activity are wrapped in a LiveViewSheetContent, which
                    // D0.i_2.b registers under a fixed key. That result is then passed as the
                    // sheet content, with the three leading nulls and the 3072 and 7 arguments
                    // handed on as they are.
                    ModalBottomSheetContent(null, null, null, D0.i_2.b(1832216884, LiveViewSheetContent(settings, caller), composer), composer, 3072, 7)
                }
            }
            1 -> {
                val composer = p2 as v0.n_2
                val flags = (p3 as Number).toInt()
                if ((flags and 0x11) == 16 && composer.y()) {
                    composer.M()
                } else {
                    // first supplies the text and second is cast to o1.J_2 and passed as the
                    // style. The only other non-default argument is the value from z1.i_2(3).
                    val textAlign = z1.i_2(3)
                    P1_2.b(first as String, null, 0L, 0L, null, 0L, textAlign, 0L, 0, false, 0, 0, null, second as o1.J_2, composer, 0, 0, 65022)
                }
            }
            2 -> {
                val contentPadding = p1 as P_2
                val composer = p2 as v0.n_2
                val flags = (p3 as Number).toInt()
                // When bits 1 and 2 are both clear, a 4 or a 2 is added first, depending on what
                // composer.f(contentPadding) returns. For example, flags 16 with f false becomes
                // 18, and 18 and 0x13 is 18, so only then is composer.y() checked. If f returns
                // true it becomes 20, 20 and 0x13 is 16, and the screen is emitted.
                if (((if ((flags and 6) == 0) flags or (if (composer.f(contentPadding)) 4 else 2) else flags) and 0x13) == 18 && composer.y()) {
                    composer.M()
                } else {
                    // The configuration is read from the composition local on every pass, so
                    // rotation changes the top inset. For example, a landscape device with
                    // smallestScreenWidthDp 360 counts as compact and gets a top inset of 8, while
                    // one with 600 gets 40.
                    val config = composer.l(AndroidCompositionLocals_androidKt.a) as Configuration
                    // Compact landscape screens get a smaller top padding
                    val compact = config.orientation == 2 && config.smallestScreenWidthDp < 400
                    val modifier = H0.l.b
                    // The scaffold contentPadding from p1 is applied to the base modifier before
                    // fillMaxSize is chained. This keeps the outer box inside the area the caller
                    // reserved.
                    val paddedModifier = androidx.compose.foundation.layout.a_2.f(modifier, contentPadding)
                    val fillMaxSize = androidx.compose.foundation.layout.d_2.c
                    val boxModifier = paddedModifier.g(fillMaxSize)
                    val boxPolicy = h0.p_2.e(H0.b_2.h, false)
                    // The key hash, current locals and materialized modifier are captured before
                    // composer.W() so that they belong to the node being started. Reading them
                    // after the node has begun would attach the wrong values.
                    val boxKeyHash = composer.P
                    val boxLocals = composer.n()
                    val boxMaterialized = H0.a_2.c(boxModifier, composer)
                    val nodeConstructor = f1.i_2.b
                    composer.W()
                    // When composer.O is true a new node is built from nodeConstructor; otherwise
                    // composer.f0() is called on the existing one. Only after that are the measure
                    // policy, locals, key hash and modifier written, in that order.
                    if (composer.O) {
                        composer.m(nodeConstructor)
                    } else {
                        composer.f0()
                    }
                    val setMeasurePolicy = f1.i_2.e
                    v0.d_2.S(boxPolicy, setMeasurePolicy, composer)
                    val setLocals = f1.i_2.d
                    v0.d_2.S(boxLocals, setLocals, composer)
                    val setKeyHash = f1.i_2.f
                    // The key hash is written only when a node is new or when the value returned
                    // by composer.H() differs from the captured hash. This avoids rewriting an
                    // unchanged value on later passes.
                    if (composer.O || composer.H() != boxKeyHash) {
                        Re.f_2.t(boxKeyHash, composer, boxKeyHash, setKeyHash)
                    }
                    val setModifier = f1.i_2.c
                    v0.d_2.S(boxMaterialized, setModifier, composer)
                    val centerHorizontally = H0.b_2.q
                    val arrangement = h0.j_2.c
                    // The inner column gets 16 on the start, end and bottom and 8 or 40 on top.
                    // That inset modifier goes to d_2.k with 420f before fillMaxSize is chained,
                    // so the constant 16 is shared by three sides.
                    val padding = 16f
                    val columnModifier = androidx.compose.foundation.layout.d_2.k(androidx.compose.foundation.layout.a_2.j(modifier,
                            padding, if (compact) 8f else 40f, padding, padding), 420f).g(fillMaxSize)
                    // The column node repeats the outer box sequence, reusing nodeConstructor,
                    // setMeasurePolicy, setLocals and setKeyHash. It differs only in its own
                    // policy, built from arrangement and centerHorizontally, its own key hash and
                    // its own materialized modifier.
                    val columnPolicy = h0.v_2.a(arrangement, centerHorizontally, composer, 54)
                    val columnKeyHash = composer.P
                    val columnLocals = composer.n()
                    val columnMaterialized = H0.a_2.c(columnModifier, composer)
                    composer.W()
                    if (composer.O) {
                        composer.m(nodeConstructor)
                    } else {
                        composer.f0()
                    }
                    v0.d_2.S(columnPolicy, setMeasurePolicy, composer)
                    v0.d_2.S(columnLocals, setLocals, composer)
                    if (composer.O || composer.H() != columnKeyHash) {
                        Re.f_2.t(columnKeyHash, composer, columnKeyHash, setKeyHash)
                    }
                    v0.d_2.S(columnMaterialized, setModifier, composer)
                    // The header image comes from a drawable resource through g6_2.c and is drawn
                    // with d_2.g(modifier, 64f). It is the first child of the column, above the
                    // title.
                    B2.e_2.a(g6_2.c(2131231271, 0, composer), null, androidx.compose.foundation.layout.d_2.g(modifier, 64f),
                            null, null, 0f, composer, 432, 120)
                    // The title and the description both pass 350 with d_2.k and are stacked with
                    // top gaps of 32 and 6. In each padding call only the second of the four
                    // values is non-zero.
                    val title = i6_2.d(2132017668, composer)
                    val titleStyle = AppTheme.typography(composer).title
                    val titleColor = AppTheme.colors(composer).textPrimary
                    val textWidth = 350f
                    P1_2.b(title,
                            androidx.compose.foundation.layout.a_2.k(androidx.compose.foundation.layout.d_2.k(modifier,
                            textWidth), 0f, 32f, 0f, 0f, 13), titleColor, 0L, null, 0L, z1.i_2(3), 0L, 0, false, 0, 0,
                            null, titleStyle, composer, 48, 0, 65016)
                    val description = i6_2.d(2132017656, composer)
                    val bodyStyle = AppTheme.typography(composer).body
                    val descriptionColor = AppTheme.colors(composer).textSecondary
                    P1_2.b(description,
                            androidx.compose.foundation.layout.a_2.k(androidx.compose.foundation.layout.d_2.k(modifier,
                            textWidth), 0f, 6f, 0f, 0f, 13), descriptionColor, 0L, null, 0L, z1.i_2(3), 0L, 0, false, 0, 0,
                            null, bodyStyle, composer, 48, 0, 65016)
                    val state = first as FormatStorageUiState
                    // With no storage options, no list is emitted. The warning text appears only
                    // when showNoStorageOptionsWarning is set, so an empty list with the flag off
                    // leaves just the image, title and description.
                    if (state.availableStorageOptions.isEmpty()) {
                        composer.S(954488049)
                        if (state.showNoStorageOptionsWarning) {
                            AppTheme.typography(composer)
                            val warningColor = AppTheme.colors(composer).textPrimary
                            // The warning reuses bodyStyle taken earlier for the description, and
                            // the literal English text is not a string resource.
                            P1_2.b("No storage available for formatting",
                                    androidx.compose.foundation.layout.d_2.l(androidx.compose.foundation.layout.d_2.b),
                                    warningColor, 0L, null, 0L, z1.i_2(3), 0L, 0, false, 0, 0, null, bodyStyle, composer, 54, 0, 65016)
                        }
                        composer.q(false)
                    } else {
                        composer.S(955108824)
                        // A non-empty option list is drawn in the FORMAT style, 48 below the
                        // description.
                        val listStyle = StorageListStyle.FORMAT
                        val listModifier = androidx.compose.foundation.layout.a_2.k(modifier, 0f, 48f, 0f, 0f, 13)
                        if (!(1.0f > 0.0)) {
                            throw IllegalArgumentException("invalid weight 1.0; must be greater than zero")
                        }
                        // The list gets a LayoutWeightElement with weight 1.0 and false as its
                        // second argument, giving it a weighted share of the column height below
                        // the text.
                        val weightedModifier = listModifier.g(LayoutWeightElement(1.0f, false))
                        // state.selectedStorage marks the current choice. Taps go to the callback
                        // stored in second, which was given to the secondary constructor.
                        StorageOptionList(state.availableStorageOptions, second as (Any?) -> Unit, 2131231027, weightedModifier, listStyle, state.selectedStorage, null, composer, 24576, 64)
                        composer.q(false)
                    }
                    // The first q(true) closes the column node and the second closes the outer
                    // box, in the reverse of the order they were started.
                    composer.q(true)
                    composer.q(true)
                }
            }
            3 -> {
                val composer = p2 as v0.n_2
                val flags = (p3 as Number).toInt()
                if ((flags and 0x11) == 16 && composer.y()) {
                    composer.M()
                } else {
                    // The label comes from a string resource. Only the button style is taken from
                    // the AppTypography read from LocalAppTypography.
                    val label = i6_2.d(2132017936, composer)
                    composer.S(-2053345820)
                    val typography = composer.l(LocalAppTypography) as AppTypography
                    composer.q(false)
                    val buttonStyle = typography.button
                    // enabled comes from the ActionButtonState in first, and second is invoked on
                    // click, so a disabled state keeps the button visible but inactive.
                    val enabled = (first as ActionButtonState).enabled
                    PrimaryButton(label, second as () -> Unit, null, 0L, null, buttonStyle, enabled, composer, 0, 28)
                }
            }
            4 -> {
                val rowScope = p1 as X_2
                val composer = p2 as v0.n_2
                var flags = (p3 as Number).toInt()
                // A 4 or a 2 is added only when bits 1 and 2 of the incoming flags are clear, so
                // flags that already carry a value there pass through unchanged.
                if ((flags and 6) == 0) {
                    flags = flags or (if (composer.f(rowScope)) 4 else 2)
                }
                // The skip test needs 18 after masking with 0x13. When the content is emitted
                // instead, flags and 0xe or 0x30 is passed on to D0.d_2.i. For example, flags 4
                // gives 4 and 0xe, which is 4, then or 0x30, which is 0x34 (52).
                if ((flags and 0x13) == 18 && composer.y()) {
                    composer.M()
                } else {
                    (first as D0.d_2).i(rowScope, second as H0.o_2, composer, flags and 0xe or 0x30)
                }
            }
            5 -> {
                val contentPadding = p1 as P_2
                val composer = p2 as v0.n_2
                var flags = (p3 as Number).toInt()
                if ((flags and 6) == 0) {
                    flags = flags or (if (composer.f(contentPadding)) 4 else 2)
                }
                if ((flags and 0x13) == 18 && composer.y()) {
                    composer.M()
                } else {
                    // listModifier is built from the base modifier, a color from O0.I_2.c and
                    // O0.I_2.a, and then passed as the list modifier to o5_2.a.
                    val listModifier = androidx.compose.foundation.a_2.b(H0.l.b, O0.I_2.c(452984831), O0.I_2.a)
                    composer.S(-1633490746)
                    val indication = first as ObvaRenManualSelectionUiState
                    // The list content is rebuilt only when composer.i(indication) or
                    // composer.f(grid) reports true, or when the stored value is the v0.k.a
                    // marker. Otherwise the instance stored by composer.c0 on an earlier pass is
                    // reused.
                    val indicationChanged = composer.i(indication)
                    val grid = second as (Any?) -> Unit
                    val invalid = indicationChanged or composer.f(grid)
                    var remembered = composer.H()
                    if (invalid || remembered == v0.k.a) {
                        // LensSelectionListContent receives 5 together with the UI state and the
                        // callback from second.
                        remembered = LensSelectionListContent(5, indication, grid)
                        composer.c0(remembered)
                    }
                    val listContent = remembered as (Any?) -> Unit
                    composer.q(false)
                    // The flags are shifted into the bits for the third argument: flags 4 becomes
                    // 4 shl 6, which is 256, then and 0x380 gives 256, or 6 gives 262. With flags
                    // 2 the same steps give 134.
                    o5_2.a(listModifier, null, contentPadding, null, null, null, false, listContent, composer, flags shl 6 and 0x380 or 6, 250)
                }
            }
            6 -> {
                val contentPadding = p1 as P_2
                val composer = p2 as v0.n_2
                val flags = (p3 as Number).toInt()
                if (((if ((flags and 6) == 0) flags or (if (composer.f(contentPadding)) 4 else 2) else flags) and 0x13) == 18 && composer.y()) {
                    composer.M()
                } else {
                    // The outer box aligns its children to the top start, fills the screen and
                    // respects contentPadding. Because the loading overlay is added after the
                    // screen content, it is drawn above that content.
                    val topStart = H0.b_2.k
                    val boxModifier = androidx.compose.foundation.layout.a_2.f(androidx.compose.foundation.layout.d_2.c,
                            contentPadding)
                    val boxPolicy = h0.p_2.e(topStart, false)
                    val keyHash = composer.P
                    val locals = composer.n()
                    val materialized = H0.a_2.c(boxModifier, composer)
                    val nodeConstructor = f1.i_2.b
                    composer.W()
                    if (composer.O) {
                        composer.m(nodeConstructor)
                    } else {
                        composer.f0()
                    }
                    v0.d_2.S(boxPolicy, f1.i_2.e, composer)
                    v0.d_2.S(locals, f1.i_2.d, composer)
                    val setKeyHash = f1.i_2.f
                    if (composer.O || composer.H() != keyHash) {
                        Re.f_2.t(keyHash, composer, keyHash, setKeyHash)
                    }
                    v0.d_2.S(materialized, f1.i_2.c, composer)
                    // focus.value is cast to RemoteUiState each time it is read, so all branches
                    // below use the state current at this pass.
                    val focus: K0_2 = second as Q_2
                    // The content type decides which of four screens is shown. Any other content
                    // type closes its group and throws NoWhenBranchMatchedException.
                    val content = (focus.value as RemoteUiState).content
                    val isPreview = content is RemotePreviewContent
                    val empty = v0.k.a
                    val manager = first as RemoteFragment
                    if (isPreview) {
                        composer.S(-2005963687)
                        val camera = (focus.value as RemoteUiState).camera
                        val cameraStatus = (focus.value as RemoteUiState).cameraStatus
                        val preview = content as RemotePreviewContent
                        val bitmap = preview.bitmap
                        composer.S(5004770)
                        val managerChanged = composer.i(manager)
                        var onClose = composer.H()
                        if (managerChanged || onClose == empty) {
                            // RemoteFragmentAction receives the manager and an index. Index 0 is
                            // used for close here, 1 for back in live view and 2 and 3 for the two
                            // actions on the captured screen.
                            onClose = RemoteFragmentAction(manager, 0)
                            composer.c0(onClose)
                        }
                        val onCloseAction = onClose as () -> Unit
                        composer.q(false)
                        val viewModel = manager.viewModel
                        composer.S(5004770)
                        val viewModelChanged = composer.i(viewModel)
                        var onPrint = composer.H()
                        if (viewModelChanged || onPrint == empty) {
                            // The bound reference to onPrintClicked is stored and reused until
                            // composer.i(viewModel) reports a different view model.
                            val reference = viewModel::onPrintClicked
                            composer.c0(reference)
                            onPrint = reference
                        }
                        composer.q(false)
                        val onPrintAction = onPrint as () -> Unit
                        RemotePreviewScreen(camera, cameraStatus, bitmap, preview.details, onCloseAction, onPrintAction, null, composer, 0, 64)
                        composer.q(false)
                    } else if (content is RemoteProgressContent) {
                        composer.S(-2005413127)
                        val camera = (focus.value as RemoteUiState).camera
                        val cameraStatus = (focus.value as RemoteUiState).cameraStatus
                        // The progress screen takes its bitmap, status and progress from the
                        // content and needs no stored callbacks.
                        val bitmap = content.bitmap
                        val progress = content.progress
                        RemoteProgressScreen(camera, cameraStatus, bitmap, content.status, progress, null, composer, 0, 32)
                        composer.q(false)
                    } else if (content is RemoteLiveViewContent) {
                        composer.S(-2004944872)
                        val value = focus.value as RemoteUiState
                        composer.S(5004770)
                        val managerChanged = composer.i(manager)
                        var onBack = composer.H()
                        if (managerChanged || onBack == empty) {
                            onBack = RemoteFragmentAction(manager, 1)
                            composer.c0(onBack)
                        }
                        val onBackAction = onBack as () -> Unit
                        // Re.f_2.m is called with the composer, false and 1849434622, and its
                        // result is used as the stored shutter callback. A new reference is
                        // created and stored only when that result is the marker.
                        var onShutter = Re.f_2.m(composer, false, 1849434622)
                        if (onShutter == empty) {
                            val reference = manager.viewModel::onShutterClicked
                            composer.c0(reference)
                            onShutter = reference
                        }
                        composer.q(false)
                        val onShutterAction = onShutter as () -> Unit
                        composer.S(1849434622)
                        // onShutterMode and onSettings are also created only when the stored value
                        // is the marker. Unlike back, dismiss, flash and self-timer, they are not
                        // recreated when the manager or view model changes.
                        var onShutterMode = composer.H()
                        if (onShutterMode == empty) {
                            val reference = manager.viewModel::onShutterModeChanged
                            composer.c0(reference)
                            onShutterMode = reference
                        }
                        composer.q(false)
                        val onShutterModeAction = onShutterMode as (Any?) -> Unit
                        composer.S(1849434622)
                        var onSettings = composer.H()
                        if (onSettings == empty) {
                            val reference = manager.viewModel::onSettingsClicked
                            composer.c0(reference)
                            onSettings = reference
                        }
                        composer.q(false)
                        val onSettingsAction = onSettings as () -> Unit
                        val dismissViewModel = manager.viewModel
                        composer.S(5004770)
                        val dismissChanged = composer.i(dismissViewModel)
                        var onDismiss = composer.H()
                        // The dismiss, flash and self-timer callbacks are each recreated when
                        // composer.i reports a changed view model, because each one is read again
                        // from manager.viewModel.
                        if (dismissChanged || onDismiss == empty) {
                            val reference = dismissViewModel::onDismissBottomSheet
                            composer.c0(reference)
                            onDismiss = reference
                        }
                        composer.q(false)
                        val onDismissAction = onDismiss as () -> Unit
                        val flashViewModel = manager.viewModel
                        composer.S(5004770)
                        val flashChanged = composer.i(flashViewModel)
                        var onFlash = composer.H()
                        if (flashChanged || onFlash == empty) {
                            onFlash = flashViewModel::onFlashSettingSelected
                            composer.c0(onFlash)
                        }
                        composer.q(false)
                        val onFlashAction = onFlash as (Any?) -> Unit
                        val timerViewModel = manager.viewModel
                        composer.S(5004770)
                        val timerChanged = composer.i(timerViewModel)
                        var onSelfTimer = composer.H()
                        if (timerChanged || onSelfTimer == empty) {
                            val reference = timerViewModel::onSelfTimerSettingSelected
                            composer.c0(reference)
                            onSelfTimer = reference
                        }
                        composer.q(false)
                        // RemoteLiveViewScreen receives the whole RemoteUiState and seven
                        // callbacks in a fixed order. Swapping two of the (Any?) -> Unit callbacks
                        // would still compile but would wire the wrong setting.
                        RemoteLiveViewScreen(value, onBackAction, onShutterAction, onShutterModeAction, onSettingsAction, onDismissAction, onFlashAction, onSelfTimer as (Any?) -> Unit, null, composer, 28032)
                        composer.q(false)
                    } else {
                        // This group is opened and closed before the throw so that the S and q
                        // calls stay paired even on the failing path.
                        if (content !is RemoteCapturedContent) {
                            composer.S(-1034540673)
                            composer.q(false)
                            throw NoWhenBranchMatchedException()
                        }
                        composer.S(-2004129851)
                        val camera = (focus.value as RemoteUiState).camera
                        val cameraStatus = (focus.value as RemoteUiState).cameraStatus
                        val bitmap = content.bitmap
                        composer.S(5004770)
                        val managerChanged = composer.i(manager)
                        var firstAction = composer.H()
                        if (managerChanged || firstAction == empty) {
                            // Two separate stored actions are kept, with indexes 2 and 3, and each
                            // is keyed on the manager. Both are rebuilt together whenever the
                            // manager changes.
                            firstAction = RemoteFragmentAction(manager, 2)
                            composer.c0(firstAction)
                        }
                        val onFirstAction = firstAction as () -> Unit
                        composer.q(false)
                        composer.S(5004770)
                        val managerChangedAgain = composer.i(manager)
                        var secondAction = composer.H()
                        if (managerChangedAgain || secondAction == empty) {
                            secondAction = RemoteFragmentAction(manager, 3)
                            composer.c0(secondAction)
                        }
                        val onSecondAction = secondAction as () -> Unit
                        composer.q(false)
                        RemoteCapturedScreen(camera, cameraStatus, bitmap, onFirstAction, onSecondAction, null, composer, 0)
                        composer.q(false)
                    }
                    // The overlay is visible exactly while overlays contains LOADING. It enters
                    // and leaves with the a0.J_2.a and a0.J_2.b transitions and draws
                    // RemoteComposableSingletons.overlayContent.
                    androidx.compose.animation.a_2.b((focus.value as RemoteUiState).overlays.contains(RemoteOverlay.LOADING), null,
                            a0.J_2.a(null, 3), a0.J_2.b(null, 3), null, RemoteComposableSingletons.overlayContent, composer, 200064)
                    composer.q(true)
                }
            }
            7 -> {
                val rowScope = p1 as X_2
                val composer = p2 as v0.n_2
                val flags = (p3 as Number).toInt()
                // This uses the same flag test as the padding branches, but here it checks the row
                // scope in p1 through composer.f.
                if (((if ((flags and 6) == 0) flags or (if (composer.f(rowScope)) 4 else 2) else flags) and 0x13) == 18 && composer.y()) {
                    composer.M()
                } else {
                    // One button is emitted per UiFlashOption in declaration order. activeLabel is
                    // true only for the entry equal to the option in first, so exactly one button
                    // is active when first holds a valid option.
                    for (item in UiFlashOption.entries) {
                        val activeLabel = first as UiFlashOption == item
                        composer.S(-1633490746)
                        val onSelect = second as (Any?) -> Unit
                        // The click action is keyed on the callback and the option ordinal, so
                        // each loop pass keeps its own stored OptionSelectedAction(25, onSelect,
                        // item).
                        val invalid = composer.f(onSelect) or composer.d(item.ordinal)
                        var remembered = composer.H()
                        if (invalid || remembered == v0.k.a) {
                            remembered = OptionSelectedAction(25, onSelect, item)
                            composer.c0(remembered)
                        }
                        val onClick = remembered as () -> Unit
                        composer.q(false)
                        // Every button gets the same X_2.a(rowScope, H0.l.b, 1.0f) modifier and
                        // shows the option icon resolved from item.iconRes.
                        IconOptionButton(activeLabel, onClick, g6_2.c(item.iconRes, 0, composer), X_2.a(rowScope, H0.l.b, 1.0f), 0L, 0L, 0L, 0L, composer, 0)
                    }
                }
            }
            8 -> {
                val rowScope = p1 as X_2
                val composer = p2 as v0.n_2
                val flags = (p3 as Number).toInt()
                if (((if ((flags and 6) == 0) flags or (if (composer.f(rowScope)) 4 else 2) else flags) and 0x13) == 18 && composer.y()) {
                    composer.M()
                } else {
                    // This mirrors the flash row for UiSelfTimerOption. It uses action kind 26 and
                    // a text label from item.labelRes instead of an icon.
                    for (item in UiSelfTimerOption.entries) {
                        val activeLabel = first as UiSelfTimerOption == item
                        composer.S(-1633490746)
                        val onSelect = second as (Any?) -> Unit
                        val invalid = composer.f(onSelect) or composer.d(item.ordinal)
                        var remembered = composer.H()
                        if (invalid || remembered == v0.k.a) {
                            remembered = OptionSelectedAction(26, onSelect, item)
                            composer.c0(remembered)
                        }
                        val onClick = remembered as () -> Unit
                        composer.q(false)
                        TextOptionButton(activeLabel, onClick, i6_2.d(item.labelRes, composer), X_2.a(rowScope, H0.l.b, 1.0f), 0L, 0L, 0L, 0L, composer, 0)
                    }
                }
            }
            else -> {
                // The last branch also handles any kind above 8. p1 must be the constraints scope,
                // whose c() gives the width available to each title.
                val constraintsScope = p1 as androidx.compose.foundation.layout.c_2
                val composer = p2 as v0.n_2
                val flags = (p3 as Number).toInt()
                if (((if ((flags and 6) == 0) flags or (if (composer.f(constraintsScope)) 4 else 2) else flags) and 0x13) == 18 && composer.y()) {
                    composer.M()
                } else {
                    composer.S(-464126408)
                    composer.S(-464128194)
                    val albums = first as EnumEntries<IntroPage>
                    // All page titles are resolved inside one S and q pair before any measuring,
                    // so labels follows the order of the IntroPage entries.
                    val labels = albums.map { i6_2.d(it.titleRes, composer) }
                    composer.q(false)
                    // Height each page title needs: its line count times the body line height
                    val heights = labels.map { label ->
                        val maxWidth = constraintsScope.c()
                        // Density is read here for the final line height and again below for the
                        // measurer. Both reads use the same local, j0_2.f.
                        val localDensity = j0_2.f
                        val density = composer.l(localDensity) as B1.b_2
                        composer.S(2042563625)
                        composer.S(-2053345820)
                        val localTypography = LocalAppTypography
                        val typography = composer.l(localTypography) as AppTypography
                        composer.q(false)
                        val bodyStyle = typography.body
                        // density.L turns the scope width into pixels, which then go to a0_2.b as
                        // the width for measuring.
                        val maxWidthPx = density.L(maxWidth)
                        composer.S(1721765992)
                        composer.S(-2053345820)
                        val measureTypography = composer.l(localTypography) as AppTypography
                        composer.q(false)
                        val headingStyle = measureTypography.heading
                        val fontFamilyResolver = composer.l(j0_2.i) as t1.h_2
                        val measureDensity = composer.l(localDensity) as B1.b_2
                        val layoutDirection = composer.l(j0_2.l) as B1.k
                        // The text measurer is stored and rebuilt only when the font resolver,
                        // density or layout direction changes, or when composer.d(8) reports true,
                        // or when nothing has been stored yet.
                        val measurerInvalid = composer.f(fontFamilyResolver) or composer.f(measureDensity) or composer.f(layoutDirection) or composer.d(8)
                        var measurer = composer.H()
                        val empty = v0.k.a
                        if (measurerInvalid || measurer == empty) {
                            measurer = o1.H_2(fontFamilyResolver, measureDensity, layoutDirection)
                            composer.c0(measurer)
                        }
                        val textMeasurer = measurer as o1.H_2
                        val constraints = a0_2.b(maxWidthPx, 0, 13)
                        composer.S(-1633490746)
                        // The layout result is stored per title and rebuilt when the label or the
                        // heading style changes. Titles are measured with the heading style, but
                        // the final height multiplies by the body line height.
                        val layoutInvalid = composer.f(label) or composer.f(headingStyle)
                        var layout = composer.H()
                        if (layoutInvalid || layout == empty) {
                            val measureDirection = textMeasurer.c
                            var cached: o1.F_2? = null
                            // input bundles the text, heading style, no placeholders,
                            // Int.MAX_VALUE, true, 1, the measurer density, direction and
                            // resolver, and the constraints. It is both the key for the cache and
                            // the input of the new layout.
                            val text = o1.f_2(6, label, null)
                            val placeholders: List<Nothing> = emptyList()
                            val layoutDensity = textMeasurer.b
                            val resolver = textMeasurer.a
                            val input = o1.E_2(text, headingStyle, placeholders, Int.MAX_VALUE, true, 1, layoutDensity, measureDirection, resolver, constraints)
                            val cache = textMeasurer.d
                            // The cache is optional. A hit is reused only when hit.b.a.b() returns
                            // false; otherwise the text is laid out again.
                            if (cache != null) {
                                val cacheKey = o1.i_2(input)
                                val hit = (cache.e as Lg.d_2).b(cacheKey) as o1.F_2?
                                if (hit != null && !hit.b.a.b()) {
                                    cached = hit
                                }
                            }
                            if (cached != null) {
                                // A cached paragraph is resized to the current constraints. Its
                                // width and height are rounded up first, so 120.3 by 40.0 becomes
                                // 121 by 40 before a0_2.e applies the constraints.
                                val paragraph = cached.b
                                val size = a0_2.e(constraints,
                                        g0_2.a(ceil(paragraph.d).toInt(), ceil(paragraph.e).toInt()))
                                layout = o1.F_2(input, paragraph, size)
                            } else {
                                val resolvedStyle = F6_2.b(headingStyle, measureDirection)
                                val intrinsics = D2.b_2(text, resolvedStyle, placeholders, layoutDensity, resolver)
                                // When B1.a_2.d is true, widthLimit starts at the maximum from
                                // B1.a_2.h; otherwise it is unbounded. Unless min and max are
                                // equal, it then becomes the intrinsic width rounded up and
                                // clamped. For example, with min 0 and max 900, an intrinsic width
                                // of 612.4 gives 613 and 1200.2 gives 900.
                                val minWidth = B1.a_2.j(constraints)
                                var widthLimit: Int
                                if (B1.a_2.d(constraints)) {
                                    widthLimit = B1.a_2.h(constraints)
                                } else {
                                    widthLimit = Int.MAX_VALUE
                                }
                                if (minWidth != widthLimit) {
                                    widthLimit = ceil(intrinsics.c()).toInt().coerceIn(minWidth, widthLimit)
                                }
                                val maxHeight = B1.a_2.g(constraints)
                                // Math.min(0, 262142) is always 0, so the paragraph minimum width
                                // is zero.
                                val paragraphMinWidth = Math.min(0, 262142)
                                val paragraphMaxWidth: Int
                                if (widthLimit == Int.MAX_VALUE) {
                                    paragraphMaxWidth = Int.MAX_VALUE
                                } else {
                                    // A finite width is capped at 262142, so 900 stays 900, while
                                    // an unbounded width stays Int.MAX_VALUE.
                                    paragraphMaxWidth = Math.min(widthLimit, 262142)
                                }
                                // heightLimit comes from a0_2.c, given the width, or 0 when the
                                // width is unbounded. The paragraph maximum height is the smaller
                                // of that and the constraint maximum unless the constraint maximum
                                // is Int.MAX_VALUE.
                                val heightLimit = a0_2.c(if (paragraphMaxWidth == Int.MAX_VALUE) paragraphMinWidth else paragraphMaxWidth)
                                val paragraphMaxHeight = if (maxHeight == Int.MAX_VALUE) Int.MAX_VALUE else Math.min(heightLimit, maxHeight)
                                // Math.min(heightLimit, 0) is 0 for any non-negative heightLimit,
                                // so the paragraph minimum height is normally zero.
                                val paragraphConstraints = a0_2.a(paragraphMinWidth, paragraphMaxWidth, Math.min(heightLimit, 0), paragraphMaxHeight)
                                val paragraph = o1.n_2(intrinsics, paragraphConstraints, Int.MAX_VALUE, false)
                                val size = a0_2.e(constraints,
                                        g0_2.a(ceil(paragraph.d).toInt(), ceil(paragraph.e).toInt()))
                                val measured = o1.F_2(input, paragraph, size)
                                // A freshly measured layout is written back under the same key, so
                                // the next pass with an equal input can take the cached path.
                                if (cache != null) {
                                    val cacheKey = o1.i_2(input)
                                    (cache.e as Lg.d_2).e(cacheKey, measured)
                                }
                                layout = measured
                            }
                            // Both paths reach composer.c0, so a rebuilt layout replaces the
                            // stored one.
                            composer.c0(layout)
                        }
                        val layoutResult = layout as o1.F_2
                        composer.q(false)
                        val measuredParagraph = layoutResult.b
                        composer.q(false)
                        // The height is the paragraph line count f times the body line height in
                        // pixels, passed through density.n0. For example, 2 lines times 24 px
                        // gives 48 before conversion.
                        val lineHeightPx = density.X(bodyStyle.b.c)
                        val height = density.n0(measuredParagraph.f * lineHeightPx)
                        composer.q(false)
                        // The B1.e_2 value built here is the map result for this title, so heights
                        // has one entry per label.
                        B1.e_2(height)
                    }
                    composer.q(false)
                    // The tallest title is chosen by its d value. If there are no pages, heights
                    // is empty and start falls back to 20f.
                    val tallest = heights.maxByOrNull { B1.e_2(it.d) }
                    val start = if (tallest != null) tallest.d else 20f
                    val centerHorizontally = H0.b_2.q
                    val modifier = H0.l.b
                    // The page column centers its children horizontally and uses the same node
                    // creation sequence as the other branches, with the plain base modifier.
                    val columnPolicy = h0.v_2.a(h0.j_2.c, centerHorizontally, composer, 48)
                    val keyHash = composer.P
                    val locals = composer.n()
                    val materialized = H0.a_2.c(modifier, composer)
                    val nodeConstructor = f1.i_2.b
                    composer.W()
                    if (composer.O) {
                        composer.m(nodeConstructor)
                    } else {
                        composer.f0()
                    }
                    v0.d_2.S(columnPolicy, f1.i_2.e, composer)
                    v0.d_2.S(locals, f1.i_2.d, composer)
                    val setKeyHash = f1.i_2.f
                    if (composer.O || composer.H() != keyHash) {
                        Re.f_2.t(keyHash, composer, keyHash, setKeyHash)
                    }
                    v0.d_2.S(materialized, f1.i_2.c, composer)
                    // The pager is given a padding of 24 from a_2.a and the modifier from
                    // h0.y_2.a(modifier, 1.0f).
                    val pagerPadding = androidx.compose.foundation.layout.a_2.a(0f, 24f, 1)
                    val pagerModifier = h0.y_2.a(modifier, 1.0f)
                    // IntroPageContent receives the tallest measured title height and the page
                    // entries. Every page is therefore laid out with the same start value,
                    // whichever title is longest.
                    val pageContent = D0.i_2.b(932887586, IntroPageContent(start, albums), composer)
                    val editorState = second as k0.d_2
                    // The pager state comes from second and is shared with the indicator below, so
                    // both read the same page position.
                    d6_2.a(0f, 384, 8184, pageContent, null, pagerModifier, null, null, pagerPadding, null, editorState, null, composer, false)
                    // The indicator, with 40 below it, appears only when there is more than one
                    // page. A single page passes the same padded modifier to h0.c_2.b instead, so
                    // the space below the pager stays the same.
                    if (albums.size > 1) {
                        composer.S(-275153605)
                        J2_2.a(editorState, albums.size, androidx.compose.foundation.layout.a_2.k(modifier, 0f, 0f, 0f, 40f, 7),
                                null, 0L, 0L, 0f, 0f, 0f, null, composer, 384)
                        composer.q(false)
                    } else {
                        composer.S(-274895933)
                        h0.c_2.b(androidx.compose.foundation.layout.a_2.k(modifier, 0f, 0f, 0f, 40f, 7), composer)
                        composer.q(false)
                    }
                    composer.q(true)
                }
            }
        }
        // Every path that finishes the when returns Unit.
        return Unit
    }
}
