/*
 * Builds composable content for a live-view info sheet, with three levels picked by index that
 * nest into one another. Any index other than 0 or 1 wraps the index-1 content in ThemedContent.
 * Index 1 sets up the sheet state, a dispose effect and a back handler, then hosts the index-0
 * content inside the sheet. Index 0 emits a column with the title and subtitle from InfoSheetText
 * and a primary button. The button, the back handler and the effect all end up calling
 * clearOverlayContent through LiveViewCallback or LiveViewValueListener.
 */
package app.liveview

import androidx.compose.foundation.layout.FillElement

import app.camera.util.ThemeAccess
import app.common.BackPressHandler
import app.common.Buttons
import app.util2.StringResources

import com.evrerex.oneleicaapp.liveview.LiveViewActivity

import util.codec.CommonUtils
import graphics.ColorUtils
import graphics.Shapes
import lambdas.ComposableLambdaFactory
import layout.Arrangements
import layout.RowColumnHelper
import node.ComposeNodeSetters
import app.camera.presets.CameraPresets
import runtime.ComposerDefaults
import runtime.ComposerSetters
import runtime.SlotComposer
import sheet.SheetVisibility
import sheet.TextLabel
import composables.ThemedContent
import ui.Alignments
import ui.BaseModifier
import ui.ModifierComposed
import viewstate.InfoSheetText

class LiveViewContent2 : (Any?, Any?) -> Any? {
    /**
     * 0 emits the sheet content, 1 emits the sheet itself, and any other value emits the themed
     * wrapper.
     */
    val index: Int
    val info: InfoSheetText
    val activity: LiveViewActivity

    /**
     * This constructor always sets index 0. The index-1 branch uses it to build the sheet's
     * content.
     */
    constructor(info: InfoSheetText, activity: LiveViewActivity) {
        index = 0
        this.info = info
        this.activity = activity
    }

    /**
     * Takes its parameters in a different order from the first constructor, and the caller chooses
     * the index.
     */
    constructor(activity: LiveViewActivity, info: InfoSheetText, index: Int) {
        this.index = index
        this.activity = activity
        this.info = info
    }

    override fun invoke(value: Any?, counter: Any?): Any? {
        when (index) {
            0 -> {
                val composer = value as SlotComposer
                // When the low two bits of counter equal 2 and the composer reports skipping, the
                // group is skipped and nothing is emitted. For example, counter 6 gives 6 and 3 =
                // 2.
                if (((counter as Number).toInt() and 3) == 2 && composer.isSkipping()) {
                    composer.skipToGroupEnd()
                } else {
                    val centerHorizontally = Alignments.centerHorizontally
                    val base = BaseModifier.instance
                    // The 36f is also used as the last value in the subtitle's modifier call.
                    val spacing = 36f
                    val backgroundModifier = androidx.compose.foundation.a_2.b(
                        androidx.compose.foundation.layout.a_2.h(base, spacing, 24f),
                        ThemeAccess.colors(composer).background(), Shapes.rectangle
                    )
                    // The same FillElement is applied both to the column's modifier and to the
                    // button.
                    val fillWidth: FillElement = androidx.compose.foundation.layout.d_2.a
                    val sizedModifier = androidx.compose.foundation.layout.d_2.k(backgroundModifier.then(fillWidth), 360f)
                    val columnMeasurePolicy = RowColumnHelper.columnMeasurePolicy(Arrangements.top, centerHorizontally, composer, 48)
                    val compositeKeyHash = composer.compoundKeyHash
                    val compositionLocalMap = composer.currentCompositionLocalMap()
                    val materializedModifier = ModifierComposed.materialize(sizedModifier, composer)
                    val nodeFactory = ComposeNodeSetters.nodeFactory

                    // Emits the column node: created while inserting, reused otherwise.
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(nodeFactory)
                    } else {
                        composer.useNode()
                    }
                    // The node's properties are written in this order: measure policy, composition
                    // locals, key hash, then modifier.
                    ComposerSetters.set(columnMeasurePolicy, ComposeNodeSetters.setMeasurePolicy, composer)
                    ComposerSetters.set(compositionLocalMap, ComposeNodeSetters.setCompositionLocals, composer)
                    val setKeyHash = ComposeNodeSetters.setCompositeKeyHash
                    // The key hash is written only on insert or when it differs from the
                    // remembered value.
                    if (composer.inserting || composer.rememberedValue() != compositeKeyHash) {
                        CommonUtils.updateCompositeKeyHash(compositeKeyHash, composer, compositeKeyHash, setKeyHash)
                    }
                    ComposerSetters.set(materializedModifier, ComposeNodeSetters.setModifier, composer)

                    val title = StringResources.stringResource(info.titleRes, composer)
                    ThemeAccess.typography(composer)
                    val titleStyle = CameraPresets.presetThree
                    val titleColor = ThemeAccess.colors(composer).primaryText()
                    TextLabel.text(
                        title, androidx.compose.foundation.layout.a_2.k(base, 0.0f, 8f, 0.0f, 0.0f, 13),
                        titleColor, 0L, null, 0L, null, 0L, 0, false, 0, 0, null,
                        titleStyle, composer, 48, 0, 65528
                    )

                    val subtitle = StringResources.stringResource(info.subtitleRes, composer)
                    ThemeAccess.typography(composer)
                    val subtitleStyle = CameraPresets.presetSeven
                    val subtitleColor = ThemeAccess.colors(composer).secondaryText()
                    TextLabel.text(
                        subtitle, androidx.compose.foundation.layout.a_2.k(base, 0.0f, 16f, 0.0f, spacing, 5),
                        subtitleColor, 0L, null, 0L, null, 0L, 0, false, 0, 0, null,
                        subtitleStyle, composer, 48, 0, 65528
                    )

                    // Unlike the title and subtitle, the button label comes from a fixed resource,
                    // not from info.
                    val buttonText = StringResources.stringResource(2132017959, composer)
                    ThemeAccess.typography(composer)
                    val buttonStyle = CameraPresets.presetFour
                    // The click lambda is remembered inside this group. It is rebuilt only when
                    // the activity instance changed or the slot is still empty, so recompositions
                    // reuse the same LiveViewCallback.
                    composer.startReplaceGroup(5004770)
                    val changed = composer.changedInstance(activity)
                    var onClickSlot: Any? = composer.rememberedValue()
                    if (changed || onClickSlot == ComposerDefaults.empty) {
                        // Index 9 falls into LiveViewCallback's else branch, so the click clears
                        // the overlay.
                        onClickSlot = LiveViewCallback(activity, 9)
                        composer.updateRememberedValue(onClickSlot)
                    }
                    @Suppress("UNCHECKED_CAST")
                    val onClick = onClickSlot as () -> Any?
                    composer.end(false)
                    Buttons.primaryButton(
                        buttonText, onClick, fillWidth, false, buttonStyle,
                        null, null, false, composer, 384, 232
                    )

                    // Closes the reusable node started for the column.
                    composer.end(true)
                }
                return Unit
            }
            1 -> {
                val composer = value as SlotComposer
                val flags = (counter as Number).toInt() and 3
                if (flags == 2 && composer.isSkipping()) {
                    composer.skipToGroupEnd()
                } else {
                    // Created from SheetVisibility.Expanded. Its currentValue() and isVisible()
                    // gate the two blocks below.
                    val sheetState = androidx.compose.material.a_2.c(
                        SheetVisibility.Expanded, null, false, composer, 3078, 6
                    )
                    // Each conditional block sits in its own replace group with its own key, so
                    // each keeps its own slots whether or not it emits.
                    composer.startReplaceGroup(-1878862502)
                    val empty = ComposerDefaults.empty
                    // The effect is registered only while the sheet state is not Hidden.
                    // LiveViewValueListener index 8 falls into its else branch and clears the
                    // overlay.
                    if (sheetState.currentValue() != SheetVisibility.Hidden) {
                        composer.startReplaceGroup(5004770)
                        val changed = composer.changedInstance(activity)
                        var effectSlot: Any? = composer.rememberedValue()
                        if (changed || effectSlot == empty) {
                            effectSlot = LiveViewValueListener(activity, 8)
                            composer.updateRememberedValue(effectSlot)
                        }
                        @Suppress("UNCHECKED_CAST")
                        val disposeEffect = effectSlot as (Any?) -> Any?
                        composer.end(false)
                        // Keyed on Unit, so no key change restarts the effect.
                        ComposerSetters.disposableEffect(Unit, disposeEffect, composer)
                    }
                    composer.end(false)

                    composer.startReplaceGroup(-1878855122)
                    // The back handler exists only while the sheet is visible. It uses
                    // LiveViewCallback index 8, which clears the overlay.
                    if (sheetState.isVisible()) {
                        composer.startReplaceGroup(5004770)
                        val changed = composer.changedInstance(activity)
                        var backSlot: Any? = composer.rememberedValue()
                        if (changed || backSlot == empty) {
                            backSlot = LiveViewCallback(activity, 8)
                            composer.updateRememberedValue(backSlot)
                        }
                        @Suppress("UNCHECKED_CAST")
                        val onBack = backSlot as () -> Any?
                        composer.end(false)
                        BackPressHandler.handle(false, onBack, composer, 0, 1)
                    }
                    composer.end(false)

                    val transparent = ColorUtils.transparent
                    // Hosts the index-0 content, built with the two-argument constructor and
                    // remembered under its own key, together with the sheet state, transparent
                    // colours and LiveViewComposables.sheetBody.
                    androidx.compose.material.a_2.a(
                        ComposableLambdaFactory.rememberLambda(-912447628, LiveViewContent2(info, activity), composer),
                        null, sheetState, false, null, 0, transparent, 0L, transparent,
                        LiveViewComposables.sheetBody, composer, 907739654, 154
                    )
                }
                return Unit
            }
            else -> {
                val composer = value as SlotComposer
                if (((counter as Number).toInt() and 3) == 2 && composer.isSkipping()) {
                    composer.skipToGroupEnd()
                } else {
                    // Wraps the index-1 sheet in ThemedContent, passing false.
                    ThemedContent(
                        false,
                        ComposableLambdaFactory.rememberLambda(1405864546,
                            LiveViewContent2(activity, info, 1), composer),
                        composer, 48, 1
                    )
                }
                return Unit
            }
        }
    }
}
