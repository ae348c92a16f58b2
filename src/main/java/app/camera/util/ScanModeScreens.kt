/*
 * Builds the scan mode settings screens and adds a helper that joins scope strings.
 * ScanModeScaffold wraps a back action and a body built from ScaffoldBodyContent in a scaffold.
 * ModeChoices and ResultChoices each lay out a column of two rows separated by a divider, and each
 * remembers one click callback per row, built from the caller's handler and a tag number.
 * ModeChoices draws its rows with OptionRow, which shows a label, the current value's title and a
 * trailing icon. ResultChoices uses CheckableLabel, which adds a check mark to the active entry.
 * Every composable here reads change flags, skips when nothing changed, and registers an update
 * object built from its arguments for restarts.
 */
package app.camera.util

import android.text.TextUtils
import app.camera.model.DetectionMode
import app.camera.model.LensAuto
import app.camera.model.ObvaRenMode
import app.camera.model.ObvaRenSelection
import app.camera.model.LensManual
import app.camera.model.ManualLensMode
import app.gallery.SelectionCallback
import lens.ObvaRenUiState
import app.camera.state.ModeChoicesUpdate
import app.camera.ui.BackNavigationContent
import app.camera.ui.CheckableLabelUpdate
import app.common.ResultChoicesUpdate
import app.common.ScaffoldBodyContent
import app.compose.ComposableLambdaFactory
import app.graphics.GraphicsDefaults
import app.layout.Arrangements
import app.layout.ColumnPolicies
import app.layout.InsetsHolders
import app.layout.RowPolicies
import app.layout.RowScopeImpl
import app.layout.SpacerLayout
import app.material.ImageLayout
import app.material.ScaffoldLayout
import app.material.TextLabel
import app.nodes.KeyHashUpdater
import app.runtime.Composer
import app.runtime.ComposerDefaults
import app.runtime.ComposerSetters
import app.shared.OptionRowUpdate
import app.text.TextAlignment
import app.theme.AppColors
import app.theming.AppColorLocals
import app.ui.Alignments
import app.ui.EmptyModifier
import app.ui.Modifier
import app.ui.ModifierComposed
import app.ui.node.ComposeNodeSetters
import app.util2.IconPainter
import app.util2.StringResources
import app.widgets.ArraySetFactory
import java.util.LinkedHashSet

object ScanModeScreens {
    @JvmStatic
    fun ScanModeScaffold(
        uiState: ObvaRenUiState,
        onBackClicked: () -> Unit,
        onDetectionModeClicked: (DetectionMode) -> Unit,
        onManualSelectionClicked: (LensManual) -> Unit,
        composer: Composer,
        changedparam: Int,
    ) {
        composer.startRestartGroup(-1313908884)

        // uiState is queried regardless of changedparam, while each callback is queried only if
        // its slot in changedparam is still zero.
        var changed = (if (composer.changedInstance(uiState)) 4 else 2) or changedparam
        if ((changedparam and 48) == 0) {
            changed = changed or (if (composer.changedInstance(onBackClicked)) 32 else 16)
        }
        if ((changedparam and 384) == 0) {
            changed = changed or (if (composer.changedInstance(onDetectionModeClicked)) 256 else 128)
        }
        if ((changedparam and 3072) == 0) {
            changed = changed or (if (composer.changedInstance(onManualSelectionClicked)) 2048 else 1024)
        }

        // 1171 is bit 1 plus the unchanged bits 2, 16, 128 and 1024 of the four slots, so equality
        // with 1170 means all four are unchanged. A new onBackClicked instance sets 32 instead of
        // 16, the masked value becomes 1154, and the scaffold is rebuilt.
        if ((changed and 1171) == 1170 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            val insetsHolder = InsetsHolders.current(composer)
            // The back action and the body are wrapped as composable lambdas for the scaffold. The
            // body captures the state and both selection callbacks.
            val backContent = ComposableLambdaFactory.create(
                742636646,
                BackNavigationContent(2, onBackClicked),
                composer,
            )
            val content = ComposableLambdaFactory.create(
                2587917,
                ScaffoldBodyContent(uiState, onDetectionModeClicked, onManualSelectionClicked, 6),
                composer,
            )

            // Only the content insets, the back slot and the body are supplied; the other
            // positional arguments are passed as null or zero.
            ScaffoldLayout.scaffold(
                insetsHolder.contentInsets,
                null,
                null,
                backContent,
                null,
                null,
                null,
                0,
                false,
                null,
                0.0f,
                0L,
                0L,
                0L,
                0L,
                0L,
                content,
                composer,
                3072,
                100663296,
                262134,
            )
        }

        // The update object gets the four arguments, the original changedparam and the constant 4.
        composer.endRestartGroup()?.block = ArraySetFactory(
            uiState,
            onBackClicked,
            onDetectionModeClicked,
            onManualSelectionClicked,
            changedparam,
            4,
        )
    }

    @JvmStatic
    fun ModeChoices(
        detection: DetectionMode?,
        manual: LensManual?,
        selected: Boolean,
        onSelect: (ObvaRenSelection) -> Unit,
        modifier: Modifier,
        composer: Composer,
        flags: Int,
    ) {
        composer.startRestartGroup(1597691388)
        // detection and manual are compared by ordinal, with -1 standing for null. Going from no
        // detection mode to one with ordinal 0 compares -1 against 0 and sets 4. All five
        // parameters are queried whatever flags holds.
        val changed = flags or (if (composer.changed(detection?.ordinal ?: -1)) 4 else 2)
        val dirty = (if (composer.changed(manual?.ordinal ?: -1)) 32 else 16) or
            changed or
            (if (composer.changed(selected)) 256 else 128) or
            (if (composer.changedInstance(onSelect)) 2048 else 1024) or
            (if (composer.changed(modifier)) 16384 else 8192)

        // The five unchanged bits (2, 16, 128, 1024, 8192) plus bit 1 form 9363. The body is
        // skipped only when the masked value is 9362 and the composer permits skipping.
        if ((dirty and 9363) == 9362 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            val background = androidx.compose.foundation.a_2.b(
                modifier,
                GraphicsDefaults.color(452984831),
                GraphicsDefaults.RECTANGLE_SHAPE,
            )
            // The background modifier is materialized and applied to a column node laid out
            // top-start, using the same create-or-reuse sequence as the other nodes here.
            val columnPolicy = ColumnPolicies.measurePolicy(Arrangements.TOP, Alignments.START, composer, 0)
            val compoundKeyHash = composer.compoundKeyHash
            val localMap = composer.currentCompositionLocalMap()
            val materializedModifier = ModifierComposed.materialize(background, composer)
            val factory = ComposeNodeSetters.constructor
            composer.startReusableNode()

            if (composer.inserting) {
                composer.createNode(factory)
            } else {
                composer.useNode()
            }

            ComposerSetters.set(columnPolicy, ComposeNodeSetters.setMeasurePolicy, composer)
            ComposerSetters.set(localMap, ComposeNodeSetters.setLocalMap, composer)

            val setCompositeKeyHash = ComposeNodeSetters.setCompositeKeyHash
            if (composer.inserting || composer.rememberedValue() != compoundKeyHash) {
                KeyHashUpdater.update(compoundKeyHash, composer, compoundKeyHash, setCompositeKeyHash)
            }

            ComposerSetters.set(materializedModifier, ComposeNodeSetters.setModifier, composer)

            val string = StringResources.get(2132017672, composer)
            val emptyModifier = EmptyModifier.INSTANCE
            composer.startReplaceGroup(5004770)
            // 7168 masks the onSelect slot (1024, 2048, 4096). A value of exactly 2048 means
            // onSelect was reported changed, which replaces the remembered callback; otherwise the
            // object stored on the first pass is returned again.
            val callbackFlags = dirty and 7168
            val invalid = callbackFlags == 2048
            // The two remembered callbacks are read in a fixed order. Swapping them would hand
            // each row the other's stored object.
            var selectedfile = composer.rememberedValue()
            val empty = ComposerDefaults.EMPTY

            if (invalid || selectedfile === empty) {
                selectedfile = SelectionCallback(onSelect, 3)
                composer.updateRememberedValue(selectedfile)
            }
            val onDetectionClick = selectedfile as () -> Unit
            composer.end(false)

            // (dirty shl 3) and 112 moves the detection slot (bits 2 to 14) into OptionRow's value
            // slot (16 to 112). A detection flag of 4 becomes 32, so OptionRow treats the value as
            // changed without querying again. Its label and modifier slots stay zero and are
            // queried there.
            OptionRow(
                string,
                detection,
                androidx.compose.foundation.a_2.e(emptyModifier, selected, null, null, onDetectionClick, 6),
                composer,
                (dirty shl 3) and 112,
            )
            Dividers.horizontal(0L, 0.0f, 0.0f, null, composer, 0, 15)

            val string2 = StringResources.get(2132017673, composer)
            composer.startReplaceGroup(5004770)
            val invalid2 = callbackFlags == 2048
            var selectedfile2 = composer.rememberedValue()

            if (invalid2 || selectedfile2 === empty) {
                selectedfile2 = SelectionCallback(onSelect, 4)
                composer.updateRememberedValue(selectedfile2)
            }
            val onManualClick = selectedfile2 as () -> Unit
            composer.end(false)

            // manual already sits in the second slot, so dirty and 112 passes its flag unshifted.
            // Both rows receive the same selected flag.
            OptionRow(
                string2,
                manual,
                androidx.compose.foundation.a_2.e(emptyModifier, selected, null, null, onManualClick, 6),
                composer,
                dirty and 112,
            )
            // Closes the column node.
            composer.end(true)
        }

        composer.endRestartGroup()
            ?.block = ModeChoicesUpdate(
                detection,
                manual,
                selected,
                onSelect,
                modifier,
                flags,
            )
    }

    @JvmStatic
    fun OptionRow(
        label: String,
        value: ObvaRenSelection?,
        modifier: Modifier,
        composer: Composer,
        changedparam: Int,
    ) {
        composer.startRestartGroup(781568810)

        var changed = changedparam
        if ((changedparam and 6) == 0) {
            changed = (if (composer.changed(label)) 4 else 2) or changedparam
        }
        if ((changedparam and 48) == 0) {
            // Bit 64 in the value slot selects an identity comparison through changedInstance;
            // without it, the value is compared with changed.
            val valueChanged = if ((changedparam and 64) == 0) {
                composer.changed(value)
            } else {
                composer.changedInstance(value)
            }
            changed = changed or (if (valueChanged) 32 else 16)
        }
        if ((changedparam and 384) == 0) {
            changed = changed or (if (composer.changed(modifier)) 256 else 128)
        }

        // 147 is bit 1 plus the unchanged bits 2, 16 and 128 of label, value and modifier, so 146
        // means all three are unchanged.
        if ((changed and 147) == 146 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            val sizeModifier = androidx.compose.foundation.layout.d_2.a(modifier, Float.NaN, 48)
            val rowPolicy = RowPolicies.measurePolicy(
                Arrangements.START,
                Alignments.CENTER_VERTICALLY,
                composer,
                48,
            )
            val compoundKeyHash = composer.compoundKeyHash
            val localMap = composer.currentCompositionLocalMap()
            val materializedModifier = ModifierComposed.materialize(sizeModifier, composer)
            val factory = ComposeNodeSetters.constructor
            composer.startReusableNode()

            if (composer.inserting) {
                composer.createNode(factory)
            } else {
                composer.useNode()
            }

            ComposerSetters.set(rowPolicy, ComposeNodeSetters.setMeasurePolicy, composer)
            ComposerSetters.set(localMap, ComposeNodeSetters.setLocalMap, composer)

            val setCompositeKeyHash = ComposeNodeSetters.setCompositeKeyHash
            if (composer.inserting || composer.rememberedValue() != compoundKeyHash) {
                KeyHashUpdater.update(compoundKeyHash, composer, compoundKeyHash, setCompositeKeyHash)
            }

            ComposerSetters.set(materializedModifier, ComposeNodeSetters.setModifier, composer)

            val rowScope = RowScopeImpl.INSTANCE
            val emptyModifier = EmptyModifier.INSTANCE
            val horizontalPadding = 16f

            // The label text receives only the label slot bits (changed and 14).
            TextLabel.show(
                label,
                androidx.compose.foundation.layout.a_2.h(emptyModifier, horizontalPadding, 13),
                0L,
                0L,
                null,
                0L,
                null,
                0L,
                0,
                false,
                0,
                0,
                null,
                null,
                composer,
                changed and 14,
                0,
                131068,
            )

            // With a value, its title fills the remaining width through weight 1f; without one, a
            // weighted spacer takes that width. Either way the icon stays at the row's end, and
            // each branch has its own replace group key.
            if (value != null) {
                composer.startReplaceGroup(-75990541)
                val stringResource = StringResources.get(value.title, composer)
                // Colors are read from AppColorLocals.COLORS inside a replace group. The value
                // text and the icon below both take contentColor from it.
                composer.startReplaceGroup(-1427093385)
                val colors = composer.consume(AppColorLocals.COLORS) as AppColors
                composer.end(false)
                val valueColor = colors.contentColor()

                TextLabel.show(
                    stringResource,
                    RowScopeImpl.weight(rowScope, emptyModifier, 1.0f),
                    valueColor,
                    0L,
                    null,
                    0L,
                    TextAlignment(6),
                    0L,
                    2,
                    false,
                    1,
                    0,
                    null,
                    null,
                    composer,
                    0,
                    3120,
                    120312,
                )
                composer.end(false)
            } else {
                composer.startReplaceGroup(-75674186)
                SpacerLayout.spacer(RowScopeImpl.weight(rowScope, emptyModifier, 1.0f), composer)
                composer.end(false)
            }

            // The trailing icon gets the same content color as the value text.
            val painter = IconPainter.get(2131231027, 0, composer)
            composer.startReplaceGroup(-1427093385)
            val iconColors = composer.consume(AppColorLocals.COLORS) as AppColors
            composer.end(false)
            val iconTint = iconColors.contentColor()
            ImageLayout.show(
                painter,
                null,
                androidx.compose.foundation.layout.a_2.k(emptyModifier, 4f, 0.0f, horizontalPadding, 0.0f, 10),
                iconTint,
                composer,
                432,
                0,
            )

            // Closes the row node.
            composer.end(true)
        }

        // OptionRowUpdate is built from the original changedparam, not the merged flags.
        composer.endRestartGroup()
            ?.block = OptionRowUpdate(
                label,
                value,
                modifier,
                changedparam,
            )
    }

    @JvmStatic
    fun ResultChoices(
        mode: ObvaRenMode,
        scope: (ObvaRenMode) -> Unit,
        modifier: EmptyModifier,
        composer: Composer,
        changedparam: Int,
    ) {
        composer.startRestartGroup(-1084746437)

        // mode and scope are always queried, and 384 presets the modifier slot so it never blocks
        // the 146 test.
        val changed = changedparam or
            (if (composer.changed(mode)) 4 else 2) or
            (if (composer.changedInstance(scope)) 32 else 16) or
            384

        val resolvedModifier: EmptyModifier
        if ((changed and 147) == 146 && composer.skipping) {
            composer.skipToGroupEnd()
            resolvedModifier = modifier
        } else {
            // When the body runs, the modifier argument is ignored and EmptyModifier.INSTANCE is
            // used, both for the layout and in the restart update.
            resolvedModifier = EmptyModifier.INSTANCE
            val applyBackground = androidx.compose.foundation.a_2.b(
                resolvedModifier,
                GraphicsDefaults.color(452984831),
                GraphicsDefaults.RECTANGLE_SHAPE,
            )
            val columnPolicy = ColumnPolicies.measurePolicy(Arrangements.TOP, Alignments.START, composer, 0)
            val compoundKeyHash = composer.compoundKeyHash
            val localMap = composer.currentCompositionLocalMap()
            val materializedModifier = ModifierComposed.materialize(applyBackground, composer)
            val factory = ComposeNodeSetters.constructor
            composer.startReusableNode()

            if (composer.inserting) {
                composer.createNode(factory)
            } else {
                composer.useNode()
            }

            ComposerSetters.set(columnPolicy, ComposeNodeSetters.setMeasurePolicy, composer)
            ComposerSetters.set(localMap, ComposeNodeSetters.setLocalMap, composer)

            val setCompositeKeyHash = ComposeNodeSetters.setCompositeKeyHash
            if (composer.inserting || composer.rememberedValue() != compoundKeyHash) {
                KeyHashUpdater.update(compoundKeyHash, composer, compoundKeyHash, setCompositeKeyHash)
            }

            ComposerSetters.set(materializedModifier, ComposeNodeSetters.setModifier, composer)

            val string = StringResources.get(2132017674, composer)
            // isManual and isAuto test the runtime type of mode; a mode of neither type leaves
            // both rows unchecked.
            val isManual = mode is ManualLensMode
            composer.startReplaceGroup(5004770)
            // scopeFlags holds the scope slot. If scope's instance changed, the slot holds 32 and
            // both remembered callbacks (tagged 1 and 2) are rebuilt; with 16 they are reused.
            val scopeFlags = changed and 112
            val invalid = scopeFlags == 32
            var selectionFile = composer.rememberedValue()
            val empty = ComposerDefaults.EMPTY

            if (invalid || selectionFile === empty) {
                selectionFile = SelectionCallback(scope, 1)
                composer.updateRememberedValue(selectionFile)
            }
            val onManualClick = selectionFile as () -> Unit
            composer.end(false)

            // CheckableLabel gets 0 flags, so it queries text, checked and modifier itself.
            CheckableLabel(
                string,
                isManual,
                androidx.compose.foundation.a_2.e(resolvedModifier, false, null, null, onManualClick, 7),
                composer,
                0,
            )

            Dividers.horizontal(0L, 0.0f, 0.0f, null, composer, 0, 15)

            val string2 = StringResources.get(2132017671, composer)
            val isAuto = mode is LensAuto
            composer.startReplaceGroup(5004770)
            val invalid2 = scopeFlags == 32
            var selectionFile2 = composer.rememberedValue()

            if (invalid2 || selectionFile2 === empty) {
                selectionFile2 = SelectionCallback(scope, 2)
                composer.updateRememberedValue(selectionFile2)
            }
            val onAutoClick = selectionFile2 as () -> Unit
            composer.end(false)

            CheckableLabel(
                string2,
                isAuto,
                androidx.compose.foundation.a_2.e(resolvedModifier, false, null, null, onAutoClick, 7),
                composer,
                0,
            )
            composer.end(true)
        }

        // ResultChoicesUpdate receives the resolved modifier rather than the argument, along with
        // 8 and false.
        composer.endRestartGroup()
            ?.block = ResultChoicesUpdate(
                mode,
                scope,
                resolvedModifier,
                changedparam,
                8,
                false,
            )
    }

    @JvmStatic
    fun CheckableLabel(
        text: String,
        checked: Boolean,
        modifier: Modifier,
        composer: Composer,
        changedparam: Int,
    ) {
        composer.startRestartGroup(1927447432)

        // All three parameters are queried, and any bits already in changedparam are OR'ed on top.
        val changed = changedparam or
            (if (composer.changed(text)) 4 else 2) or
            (if (composer.changed(checked)) 32 else 16) or
            (if (composer.changed(modifier)) 256 else 128)

        if ((changed and 147) == 146 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            val sizeModifier = androidx.compose.foundation.layout.d_2.a(modifier, Float.NaN, 48)
            val rowPolicy = RowPolicies.measurePolicy(
                Arrangements.START,
                Alignments.CENTER_VERTICALLY,
                composer,
                48,
            )
            val compoundKeyHash = composer.compoundKeyHash
            val localMap = composer.currentCompositionLocalMap()
            val materializedModifier = ModifierComposed.materialize(sizeModifier, composer)
            val factory = ComposeNodeSetters.constructor
            composer.startReusableNode()

            if (composer.inserting) {
                composer.createNode(factory)
            } else {
                composer.useNode()
            }

            ComposerSetters.set(rowPolicy, ComposeNodeSetters.setMeasurePolicy, composer)
            ComposerSetters.set(localMap, ComposeNodeSetters.setLocalMap, composer)

            val setCompositeKeyHash = ComposeNodeSetters.setCompositeKeyHash
            if (composer.inserting || composer.rememberedValue() != compoundKeyHash) {
                KeyHashUpdater.update(compoundKeyHash, composer, compoundKeyHash, setCompositeKeyHash)
            }

            ComposerSetters.set(materializedModifier, ComposeNodeSetters.setModifier, composer)

            val rowScope = RowScopeImpl.INSTANCE
            val emptyModifier = EmptyModifier.INSTANCE
            val horizontalPadding = 16f

            // Weight 1f on the text pushes the optional check mark to the row's end.
            TextLabel.show(
                text,
                RowScopeImpl.weight(
                    rowScope,
                    androidx.compose.foundation.layout.a_2.h(emptyModifier, horizontalPadding, 13),
                    1.0f,
                ),
                0L,
                0L,
                null,
                0L,
                null,
                0L,
                0,
                false,
                0,
                0,
                null,
                null,
                composer,
                changed and 14,
                0,
                131068,
            )

            // The replace group wraps the check mark whether or not it is shown, so the group
            // structure is the same when checked flips.
            composer.startReplaceGroup(1552695919)

            // Check mark only for the selected entry
            if (checked) {
                ImageLayout.show(
                    IconPainter.get(2131231025, 0, composer),
                    null,
                    androidx.compose.foundation.layout.a_2.i(emptyModifier, horizontalPadding, 0.0f, 2),
                    0L,
                    composer,
                    432,
                    8,
                )
            }

            composer.end(false)
            composer.end(true)
        }

        composer.endRestartGroup()
            ?.block = CheckableLabelUpdate(
                text,
                checked,
                modifier,
                changedparam,
                1,
            )
    }

    /**
     * Joins the distinct scopes with single spaces in first-seen order, or returns null for a null
     * list or an empty result. Example: ["read", "write", "read"] yields "read write", while an
     * empty list leaves the set empty and yields null.
     */
    @JvmStatic
    fun joinScopes(list: List<String>?): String? {
        if (list != null) {
            val linkedHashSet = LinkedHashSet<String>()
            for (str in list) {
                // TextUtils.isEmpty is true for null or zero length, so checkArgument receives
                // false for such an element before it is added.
                InputFieldUtils.checkArgument(
                    "individual scopes cannot be null or empty",
                    !TextUtils.isEmpty(str),
                )
                // LinkedHashSet drops repeats but keeps insertion order, so the joined string
                // follows the list's order.
                linkedHashSet.add(str)
            }
            if (!linkedHashSet.isEmpty()) {
                return TextUtils.join(" ", linkedHashSet)
            }
        }
        return null
    }
}
