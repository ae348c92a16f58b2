/*
 * Renders one of several composable pieces of screen content. An integer variant, fixed at
 * construction, picks which piece is drawn when the object is called with a Composer and an Int of
 * change flags. The two stored values, payload and callback, are cast to whatever type the chosen
 * branch needs, so the variant must be paired with matching values or the cast throws
 * ClassCastException. Each branch first checks whether it may skip, then either emits its content
 * directly or builds a layout node by hand and fills it with text and buttons. Click handlers made
 * inside a branch are remembered in the composition and rebuilt only when the object they capture
 * changes.
 */
package app.camera.dispatch

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composer
import androidx.compose.runtime.InternalComposeApi
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.bluetooth.PairingPopupState
import app.camera.settings2.CameraSettingsUiState
import app.camera.util.ButtonRowKt
import app.camera.util.ComposableScreens
import app.camera.util.SettingsComposables
import app.camera.util.ThemeProvider
import app.camera2.LookBase
import app.dialogs.ConfirmDialogs
import app.gallery5.CameraGalleryFragment
import app.gallery5.GalleryActionLambda
import app.instructions.ActivityArgumentProvider
import app.instructions.InstructionUiState
import app.lambdas.DownloadAssistantUiState
import app.pairing.PairingPopupAction
import app.sheets.BottomSheetDialogBase
import app.typography.ThemeTypography
import app.ui.compose.UiComponents
import app.util2.ComposeButtons
import app.util2.DownloadComposables
import app.util2.IconPainter
import app.util2.StringResources
import com.evrerex.feature.instructions.InstructionActivity
import com.evrerex.feature.pairingpopup.PairingPopupActivity
import composables.ThemedContent
import obvaren.ui.ObvaRenManualSelectionUiState
import theme.ThemeColors

/**
 * Implements Function2 so an instance can stand in for a composable lambda that takes a Composer
 * and an Int; the first argument must be a Composer and the second a Number, or the casts in
 * invoke throw.
 */
class LooksDetailContent : Function2<Any?, Any?, Any?> {
    /**
     * Selects the branch of invoke. Values 0 through 8 each pick their own branch, and every other
     * value, negative ones included, falls to the instruction-screen branch.
     */
    val variant: Int
    /**
     * Holds the first captured value, whose type depends on variant: for example a LookBase for 0,
     * a PaddingValues for 5 and a function for 8. The callback field likewise holds the second
     * captured value.
     */
    val payload: Any?
    val callback: Any?

    constructor(variant: Int, payload: Any?, callback: Any?) {
        this.variant = variant
        this.payload = payload
        this.callback = callback
    }

    /**
     * Fills the same fields as the first constructor, but callback must already be a function, so
     * the variant given here must select a branch that expects one there.
     */
    constructor(callback: Function0<*>, payload: Any?, variant: Int) {
        this.variant = variant
        this.callback = callback
        this.payload = payload
    }

    /**
     * Always sets variant 8, the branch that shows a title with two buttons. Here callback drives
     * the primary button and payload drives the secondary one.
     */
    constructor(callback: Function0<*>, payload: Function0<*>) {
        this.variant = 8
        this.callback = callback
        this.payload = payload
    }

    @OptIn(InternalComposeApi::class)
    override fun invoke(arg1: Any?, arg2: Any?): Any {
        when (variant) {
            0 -> {
                val composer = arg1 as Composer
                // In Compose's flag encoding, the low two bits equal 2 when no input has changed;
                // together with composer.skipping, this lets the whole group be skipped and its
                // earlier output kept. With flags 6, 6 and 3 gives 2, so the group skips when
                // allowed; with flags 1 the result is 1, so the content always renders.
                if (((arg2 as Number).toInt() and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    UiComponents.showScaffoldContent(payload as LookBase, callback as () -> Unit, composer, 0)
                }
            }
            1 -> {
                val composer = arg1 as Composer
                if (((arg2 as Number).toInt() and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // The State value is read inside the branch, so a new popup state makes this
                    // lambda run again with the latest value.
                    val pairingPopupState = (callback as State<*>).value as PairingPopupState
                    // Each remembered lambda sits in its own replace group. The two groups must be
                    // entered in this order on every pass, because remembered slots are matched by
                    // their position.
                    composer.startReplaceGroup(5004770)
                    val pairingPopupActivity = payload as PairingPopupActivity
                    val clickChanged = composer.changedInstance(pairingPopupActivity)
                    var onClickLambda = composer.rememberedValue()
                    val empty = Composer.Empty
                    // rememberedValue returns Composer.Empty on the first composition, so the
                    // lambda is built then, and again whenever the activity instance differs from
                    // the one seen last time.
                    if (clickChanged || onClickLambda === empty) {
                        onClickLambda = PairingPopupAction(4, pairingPopupActivity)
                        composer.updateRememberedValue(onClickLambda)
                    }
                    composer.endReplaceGroup()
                    composer.startReplaceGroup(5004770)
                    val dismissChanged = composer.changedInstance(pairingPopupActivity)
                    var onDismissLambda = composer.rememberedValue()
                    if (dismissChanged || onDismissLambda === empty) {
                        onDismissLambda = CameraBoundAction(21, pairingPopupActivity)
                        composer.updateRememberedValue(onDismissLambda)
                    }
                    composer.endReplaceGroup()
                    IconPainter.PairingPopupContent(
                        pairingPopupState,
                        onClickLambda as () -> Unit,
                        onDismissLambda as (Any?) -> Unit,
                        null,
                        composer,
                        0
                    )
                }
            }
            2 -> {
                val composer = arg1 as Composer
                if (((arg2 as Number).toInt() and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val settingsTitle = (payload as CameraSettingsUiState).settingsTitle
                    // -1 means no title was set, so the default title is shown
                    val intSettingsTitle: Int? = if (settingsTitle == -1) null else settingsTitle
                    // A settingsTitle of 5 is passed through as 5, while -1 becomes null, so the
                    // fixed fallback resource id is passed instead.
                    SettingsComposables.SettingsTopBar(intSettingsTitle ?: 2132018976, callback as () -> Unit, composer, 0)
                }
            }
            3 -> {
                val composer = arg1 as Composer
                if (((arg2 as Number).toInt() and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    (payload as D0.d_2).e(callback as Modifier, composer, 6)
                }
            }
            4 -> {
                val composer = arg1 as Composer
                if (((arg2 as Number).toInt() and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // The selection state is wrapped in CardContent with variant 13 and handed to
                    // D0.i_2.b. What that call returns becomes the card's content slot, while
                    // callback becomes the card's click handler.
                    val composableLambda = D0.i_2.b(8349225, CardContent(13, payload as ObvaRenManualSelectionUiState), composer)
                    ButtonRowKt.ActionCard(null, null, false, callback as () -> Unit, null, null, composableLambda, composer, 1572864, 55)
                }
            }
            5 -> {
                val composer = arg1 as Composer
                if (((arg2 as Number).toInt() and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // The content sits inside the given padding, is drawn over the theme
                    // background color, and then stretches to the full width.
                    val background = Modifier.padding(payload as PaddingValues)
                        .background(ThemeProvider.colors(composer).background(), O0.I_2.a)
                    val fillMaxWidth = Modifier.fillMaxWidth()
                    val modifier = androidx.compose.animation.b_2.a(background.then(fillMaxWidth))
                    val measurePolicy = h0.v_2.a(h0.j_2.c, H0.b_2.p, composer, 0)
                    val keyHash = composer.compoundKeyHash
                    val localMap = composer.currentCompositionLocalMap
                    val materializedModifier = H0.a_2.c(modifier, composer)
                    val nodeFactory = f1.i_2.b
                    // Opens a layout node by hand: a new node is created while inserting, and
                    // otherwise the existing node is reused. Every following setter and child
                    // targets this node until endNode at the end of the branch.
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(nodeFactory)
                    } else {
                        composer.useNode()
                    }
                    v0.d_2.S(measurePolicy, f1.i_2.e, composer)
                    v0.d_2.S(localMap, f1.i_2.d, composer)
                    val setKeyHash = f1.i_2.f
                    // The key hash is stored and applied only when inserting or when it differs
                    // from the remembered value, so an unchanged hash causes no update.
                    if (composer.inserting || composer.rememberedValue() != keyHash) {
                        composer.updateRememberedValue(keyHash)
                        composer.apply(keyHash, setKeyHash)
                    }
                    v0.d_2.S(materializedModifier, f1.i_2.c, composer)
                    // The title, body text and button emitted from here on become children of the
                    // node opened above, in this order.
                    val primaryText = StringResources.stringResource(2132017414, composer)
                    val titleStyle = ThemeProvider.typography(composer).title
                    val titleColor = ThemeProvider.colors(composer).textPrimary()
                    t0.P1_2.b(
                        primaryText, Modifier.padding(start = 6.dp, end = 6.dp, bottom = 10.dp), titleColor, 0L, null,
                        0L, TextAlign.Center, 0L, 0, false, 0, 0, null, titleStyle, composer, 0, 0, 65016
                    )
                    val secondaryText = StringResources.stringResource(2132017412, composer)
                    val bodyStyle = ThemeProvider.typography(composer).body
                    val bodyColor = ThemeProvider.colors(composer).textSecondary()
                    t0.P1_2.b(
                        secondaryText, Modifier.padding(bottom = 42.dp).then(fillMaxWidth), bodyColor, 0L,
                        null, 0L, TextAlign.Center, 0L, 0, false, 0, 0, null, bodyStyle, composer, 48, 0, 65016
                    )
                    val buttonText = StringResources.stringResource(2132017959, composer)
                    val buttonStyle = ThemeProvider.typography(composer).button
                    composer.startReplaceGroup(5004770)
                    val onClick = callback as () -> Unit
                    // Unlike the other branches, this one uses changed rather than
                    // changedInstance, so the wrapper is rebuilt whenever the callback compares
                    // unequal to the previous one.
                    val clickChanged = composer.changed(onClick)
                    var onClickAction = composer.rememberedValue()
                    if (clickChanged || onClickAction === Composer.Empty) {
                        onClickAction = CallbackAction(15, onClick)
                        composer.updateRememberedValue(onClickAction)
                    }
                    composer.endReplaceGroup()
                    ComposeButtons.PrimaryButton(
                        buttonText, onClickAction as () -> Unit, fillMaxWidth, false, buttonStyle, null, null, false,
                        composer, 384, 232
                    )
                    // Must pair with startReusableNode above. The two texts and the button emitted
                    // between these calls make up the node's children.
                    composer.endNode()
                }
            }
            6 -> {
                val composer2 = arg1 as Composer
                if (((arg2 as Number).toInt() and 3) == 2 && composer2.skipping) {
                    composer2.skipToGroupEnd()
                } else {
                    // Only the enable flag is taken from the state, so no other field of
                    // DownloadAssistantUiState reaches the content.
                    val enableDownloadButton = (payload as DownloadAssistantUiState).enableDownloadButton
                    DownloadComposables.DownloadAssistantContent(callback as () -> Unit, enableDownloadButton, composer2, 0)
                }
            }
            7 -> {
                val composer = arg1 as Composer
                if (((arg2 as Number).toInt() and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    composer.startReplaceGroup(5004770)
                    val fragment = payload as CameraGalleryFragment
                    val completeChanged = composer.changedInstance(fragment)
                    var onComplete = composer.rememberedValue()
                    val empty = Composer.Empty
                    if (completeChanged || onComplete === empty) {
                        onComplete = GalleryActionLambda(fragment, 4)
                        composer.updateRememberedValue(onComplete)
                    }
                    composer.endReplaceGroup()
                    // This group depends on two objects. Using or instead of || makes both
                    // changedInstance checks run on every pass, so each one records its current
                    // value and the slot order stays the same.
                    composer.startReplaceGroup(-1633490746)
                    val dialogBase = callback as BottomSheetDialogBase
                    val errorChanged = composer.changedInstance(dialogBase) or composer.changedInstance(fragment)
                    var onError = composer.rememberedValue()
                    if (errorChanged || onError === empty) {
                        // DeferredTask captures both the dialog and the fragment, which is why a
                        // change in either object rebuilds it.
                        onError = DeferredTask(22, dialogBase, fragment)
                        composer.updateRememberedValue(onError)
                    }
                    composer.endReplaceGroup()
                    ConfirmDialogs.ConfirmDialog(onComplete as () -> Unit, onError as () -> Unit, null, composer, 0)
                }
            }
            8 -> {
                val composer = arg1 as Composer
                if (((arg2 as Number).toInt() and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val alignment = H0.b_2.q
                    // The 32 dp value serves both as the horizontal padding and as the gap above
                    // the primary button.
                    val topSpacing = 32.dp
                    val modifier = Modifier.padding(horizontal = topSpacing, vertical = 24.dp)
                    val measurePolicy = h0.v_2.a(h0.j_2.c, alignment, composer, 48)
                    val keyHash = composer.compoundKeyHash
                    val localMap = composer.currentCompositionLocalMap
                    val materializedModifier = H0.a_2.c(modifier, composer)
                    val nodeFactory = f1.i_2.b
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(nodeFactory)
                    } else {
                        composer.useNode()
                    }
                    v0.d_2.S(measurePolicy, f1.i_2.e, composer)
                    v0.d_2.S(localMap, f1.i_2.d, composer)
                    val setKeyHash = f1.i_2.f
                    if (composer.inserting || composer.rememberedValue() != keyHash) {
                        composer.updateRememberedValue(keyHash)
                        composer.apply(keyHash, setKeyHash)
                    }
                    v0.d_2.S(materializedModifier, f1.i_2.c, composer)
                    val titleText = StringResources.stringResource(2132017773, composer)
                    composer.startReplaceGroup(-2053345820)
                    // This branch reads typography and colors straight from the ThemedContent
                    // composition locals rather than through ThemeProvider, with each read wrapped
                    // in its own group.
                    val typography = composer.consume(ThemedContent.localTypography) as ThemeTypography
                    composer.endReplaceGroup()
                    val titleStyle = typography.title
                    composer.startReplaceGroup(-1427093385)
                    val localColors = ThemedContent.localColors
                    val themeColors = composer.consume(localColors) as ThemeColors
                    composer.endReplaceGroup()
                    val titleColor = themeColors.textPrimary()
                    val fillMaxWidth = Modifier.fillMaxWidth()
                    t0.P1_2.b(
                        titleText, fillMaxWidth, titleColor, 0L, null, 0L, TextAlign.Center, 0L, 0, false, 0, 0, null,
                        titleStyle, composer, 48, 0, 65016
                    )
                    val primaryText = StringResources.stringResource(2132017772, composer)
                    // A top padding of 32 dp separates the primary button from the title; the
                    // secondary button below gets only 12 dp.
                    val primaryModifier = fillMaxWidth.padding(top = topSpacing)
                    ComposeButtons.PrimaryButton(
                        primaryText, callback as () -> Unit, primaryModifier, false, null, null, null, false,
                        composer, 384, 248
                    )
                    val secondaryText = StringResources.stringResource(2132017771, composer)
                    composer.startReplaceGroup(-1427093385)
                    val secondaryThemeColors = composer.consume(localColors) as ThemeColors
                    composer.endReplaceGroup()
                    val secondaryColor = secondaryThemeColors.textSecondary()
                    val secondaryModifier = fillMaxWidth.padding(top = 12.dp)
                    // The secondary button is handled by payload, not callback, which matches the
                    // two-function constructor that sets variant 8.
                    ComposeButtons.SecondaryButton(
                        secondaryText, payload as () -> Unit, secondaryModifier, secondaryColor, null, null, false,
                        composer, 384, 112
                    )
                    // Closes the node opened by startReusableNode in this branch. The title and
                    // both buttons become its children.
                    composer.endNode()
                }
            }
            else -> {
                // Reached for variant 9 and for any value not matched above. Here callback must be
                // a State holding an InstructionUiState, and payload must be an
                // InstructionActivity.
                val composer = arg1 as Composer
                if (((arg2 as Number).toInt() and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // The State is read here, so a new instruction state makes this branch run
                    // again with the latest value.
                    val instructionUiState = (callback as State<*>).value as InstructionUiState
                    composer.startReplaceGroup(5004770)
                    val instructionActivity = payload as InstructionActivity
                    val activityChanged = composer.changedInstance(instructionActivity)
                    var onPageChanged = composer.rememberedValue()
                    if (activityChanged || onPageChanged === Composer.Empty) {
                        // The page callback is rebuilt only when the activity instance changes;
                        // otherwise the remembered one is reused.
                        onPageChanged = ActivityArgumentProvider(instructionActivity, 4)
                        composer.updateRememberedValue(onPageChanged)
                    }
                    composer.endReplaceGroup()
                    ComposableScreens.InstructionScreen(instructionUiState, onPageChanged as () -> Unit, null, composer, 0)
                }
            }
        }
        // Every branch leaves its output in the composition, so the call itself returns only Unit.
        return Unit
    }
}
