/*
 * Draws the connected camera header with Compose, driven by the fields of a
 * ConnectedCameraHeaderState and seven click callbacks. Variant 0 emits the header body: a title,
 * a clickable rounded icon box, an image, an overlay box holding a scrim and an action column, an
 * optional popup menu and an optional level indicator. Any other variant emits a box that wraps a
 * new variant-0 instance and hands it to CameraControlsKt.collapsingHeader with the state's
 * progress. The fade and size of most parts come from state.progress, and each click lambda is
 * cached in a remembered slot keyed on its callback. Each layout node follows the same order:
 * startReusableNode, create or reuse the node, set measure policy, locals, key hash and modifier,
 * emit children, then end(true).
 */
package ui.cameraheader

import Aa.ActionRunner2
import Aa.StateContent

import B2.Images

import D0.ComposableLambdas

import H0.Alignments
import H0.BaseModifier
import H0.Modifiers

import O0.ContentScale

import Re.ComposeOutlines

import T6.AlphaModifiers
import T6.CameraControlsKt
import T6.ClipModifiers
import T6.ComposeButtons
import T6.HeaderTitles
import T6.IconPainter
import T6.Indicators
import T6.Interpolation
import T6.StringResources

import Z9.ThemeColors

import composables.ThemeLocals

import androidx.compose.foundation.layout.FillElement
import androidx.compose.material.MinimumInteractiveModifier

import app.camera.presets.AppTypography

import d1.MeasurePolicy

import f1.NodeUpdaters

import g0.InteractionSource

import h0.Arrangements
import h0.BoxLayout
import h0.ColumnLayout
import h0.ColumnMeasure

import m1.SemanticsRole

import n0.CornerShapes

import o1.TextAlignment

import t0.Icons
import t0.Popups
import t0.Ripples

import v0.Composer
import v0.ComposerMarkers
import v0.Updaters

/**
 * Composable content of the connected camera header. Variant 0 draws the header body; any other
 * variant wraps variant 0 in the collapsing header container.
 */
class ContentLambda(
    @JvmField val state: ConnectedCameraHeaderState,
    @JvmField val onPrimary: () -> Unit,
    @JvmField val onSecondary: () -> Unit,
    @JvmField val onToggle: () -> Unit,
    @JvmField val onDetails: () -> Unit,
    @JvmField val onRetry: () -> Unit,
    @JvmField val onCancel: () -> Unit,
    @JvmField val variant: Int,
) : Function2<Composer, Int, Unit> {

    /**
     * Called by the composer with the changed bit flags; each startReplaceGroup is paired with
     * end(false) and each startReusableNode with end(true), so adding or removing a call without
     * its partner breaks the slot table.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(composer: Composer, changed: Int) {
        // Both branches run the same skip test and then emit different trees; only the value of
        // variant, fixed at construction, picks the branch.
        when (variant) {
            0 -> {
                // When the low two bits of changed equal 2 and the composer allows skipping, the
                // whole body is skipped and the last output is kept.
                if ((changed and 3) == 2 && composer.skipping()) {
                    composer.skipToGroupEnd()
                } else {
                    val header = state.header
                    val modifier = BaseModifier.instance
                    val verticalPadding = 8f
                    val startPadding = 12f
                    val titleModifier = androidx.compose.foundation.layout.a_2.k(
                        modifier, startPadding, verticalPadding, 0.0f, verticalPadding, 4
                    )
                    // A progress of 0 gives remaining 1, which fully shows the title and action
                    // column and hides the scrim; at progress 1 the reverse holds.
                    val progress = state.progress
                    val remaining = 1 - progress
                    // The title alpha is remaining, so at progress 0.25 it is drawn at 0.75
                    // opacity.
                    HeaderTitles.headerTitle(header, AlphaModifiers.alpha(titleModifier, remaining), composer, 0, 0)
                    val touchTarget = MinimumInteractiveModifier
                    // The InteractionSource is created only on the first composition, when the
                    // slot still holds the empty marker, and is reused after that; the group key
                    // must stay the same to find that slot again.
                    composer.startReplaceGroup(1849434622)
                    var interactionValue = composer.rememberedValue()
                    val empty = ComposerMarkers.empty
                    if (interactionValue === empty) {
                        interactionValue = InteractionSource()
                        composer.updateRememberedValue(interactionValue)
                    }
                    val interactionSource = interactionValue as InteractionSource
                    composer.end(false)
                    val indication = Ripples.ripple(7)
                    val role = SemanticsRole(0)
                    // The primary click lambda is rebuilt only when composer.changed reports a new
                    // onPrimary or the slot is empty, so recompositions with the same callback
                    // keep the same lambda instance.
                    composer.startReplaceGroup(5004770)
                    val primaryChanged = composer.changed(onPrimary)
                    var primaryValue = composer.rememberedValue()
                    if (primaryChanged || primaryValue === empty) {
                        primaryValue = ActionRunner2(5, onPrimary)
                        composer.updateRememberedValue(primaryValue)
                    }
                    val primaryClick = primaryValue as () -> Unit
                    composer.end(false)
                    // The touch target modifier is made clickable with the remembered interaction
                    // source, the ripple, the role and the cached primary click.
                    val clickable = androidx.compose.foundation.a_2.d(
                        touchTarget, interactionSource, indication, true, role, primaryClick, 8
                    )
                    val innerPadding = 10f
                    // Padding of 10 is added before clipping to a rounded shape of 24, so the clip
                    // covers the padded area.
                    val clipped = ClipModifiers.clip(
                        androidx.compose.foundation.layout.a_2.g(clickable, innerPadding),
                        CornerShapes.rounded(24)
                    )
                    composer.startReplaceGroup(-1427093385)
                    val colorsLocal = ThemeLocals.colors
                    // The theme colors are read from a composition local, so this part recomposes
                    // when the colors local changes.
                    val colors = composer.consume(colorsLocal) as ThemeColors
                    composer.end(false)
                    val background = androidx.compose.foundation.a_2.b(
                        clipped, colors.backgroundColor(), ContentScale.rectangle
                    )
                    // Start of the icon box node; its modifier is the clipped, clickable, colored
                    // chain built above.
                    val boxPolicy: MeasurePolicy = BoxLayout.measurePolicy(Alignments.topStart, false)
                    val keyHash = composer.compoundKeyHash
                    val locals = composer.currentCompositionLocalMap()
                    val boxModifier = Modifiers.materialize(background, composer)
                    val factory = NodeUpdaters.constructor
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(factory)
                    } else {
                        composer.useNode()
                    }
                    val setMeasurePolicy = NodeUpdaters.setMeasurePolicy
                    Updaters.set(boxPolicy, setMeasurePolicy, composer)
                    val setLocals = NodeUpdaters.setCompositionLocals
                    Updaters.set(locals, setLocals, composer)
                    val setKeyHash = NodeUpdaters.setCompositeKeyHash
                    // The compound key hash is written only when the node is new or the remembered
                    // value differs, which avoids a redundant update on each recomposition.
                    if (composer.inserting || composer.rememberedValue() != keyHash) {
                        ComposeOutlines.setKeyHash(keyHash, composer, keyHash, setKeyHash)
                    }
                    val setModifier = NodeUpdaters.setModifier
                    Updaters.set(boxModifier, setModifier, composer)
                    val iconPainter = IconPainter.painterResource(2131231020, 0, composer)
                    val description = StringResources.stringResource(2132018937, composer)
                    val iconModifier = androidx.compose.foundation.layout.a_2.h(modifier, 16f, 4f)
                    composer.startReplaceGroup(-1427093385)
                    val iconColors = composer.consume(colorsLocal) as ThemeColors
                    composer.end(false)
                    // The icon takes its tint from a second read of the same colors local.
                    Icons.icon(iconPainter, description, iconModifier, iconColors.contentColor(), composer, 384, 0)
                    // Closing the icon box here makes the following image a sibling of the box,
                    // not a child.
                    composer.end(true)
                    // The image's top and bottom padding and its size each come from
                    // Interpolation.lerp with progress, using the pairs 12 and 0, 22 and 13, and
                    // 96 and 64.
                    Images.image(
                        IconPainter.painterResource(2131231143, 0, composer), null,
                        androidx.compose.foundation.layout.d_2.g(
                            androidx.compose.foundation.layout.a_2.k(
                                modifier,
                                0.0f, Interpolation.lerp(startPadding, 0f, progress),
                                0.0f, Interpolation.lerp(22f, 13f, progress), 5
                            ),
                            Interpolation.lerp(96f, 64f, progress)
                        ),
                        null, null, 0.0f, composer, 48, 120
                    )

                    // Overlay filling the header: scrim plus the action row.
                    val overlayAlignment = Alignments.overlayAlignment
                    // The overlay box uses the fill element as its modifier and the overlay
                    // alignment, so the scrim and the column are stacked in it.
                    val fillMax: FillElement = androidx.compose.foundation.layout.d_2.a
                    val overlayPolicy: MeasurePolicy = BoxLayout.measurePolicy(overlayAlignment, false)
                    val overlayKeyHash = composer.compoundKeyHash
                    val overlayLocals = composer.currentCompositionLocalMap()
                    val overlayModifier = Modifiers.materialize(fillMax, composer)
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(factory)
                    } else {
                        composer.useNode()
                    }
                    Updaters.set(overlayPolicy, setMeasurePolicy, composer)
                    Updaters.set(overlayLocals, setLocals, composer)
                    if (composer.inserting || composer.rememberedValue() != overlayKeyHash) {
                        ComposeOutlines.setKeyHash(overlayKeyHash, composer, overlayKeyHash, setKeyHash)
                    }
                    Updaters.set(overlayModifier, setModifier, composer)
                    // The scrim alpha is progress while the column alpha is remaining, so at
                    // progress 0.25 the scrim is at 0.25 and the column at 0.75.
                    val scrimModifier = AlphaModifiers.alpha(modifier, progress)
                    composer.startReplaceGroup(5004770)
                    val toggleChanged = composer.changed(onToggle)
                    var toggleValue = composer.rememberedValue()
                    if (toggleChanged || toggleValue === empty) {
                        toggleValue = ActionRunner2(6, onToggle)
                        composer.updateRememberedValue(toggleValue)
                    }
                    val toggleClick = toggleValue as () -> Unit
                    composer.end(false)
                    // The scrim is made clickable with the cached toggle lambda, which is rebuilt
                    // only when onToggle changes.
                    CameraControlsKt.scrim(
                        androidx.compose.foundation.a_2.e(scrimModifier, false, null, null, toggleClick, 7),
                        composer, 0
                    )
                    val rowAlignment = Alignments.rowAlignment
                    val rowModifier = AlphaModifiers.alpha(modifier, remaining)
                    // The action column is laid out with the start arrangement and the row
                    // alignment and is faded by remaining.
                    val rowPolicy: ColumnMeasure = ColumnLayout.measurePolicy(Arrangements.start, rowAlignment, composer, 48)
                    val rowKeyHash = composer.compoundKeyHash
                    val rowLocals = composer.currentCompositionLocalMap()
                    val rowMaterialized = Modifiers.materialize(rowModifier, composer)
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(factory)
                    } else {
                        composer.useNode()
                    }
                    Updaters.set(rowPolicy, setMeasurePolicy, composer)
                    Updaters.set(rowLocals, setLocals, composer)
                    if (composer.inserting || composer.rememberedValue() != rowKeyHash) {
                        ComposeOutlines.setKeyHash(rowKeyHash, composer, rowKeyHash, setKeyHash)
                    }
                    Updaters.set(rowMaterialized, setModifier, composer)
                    // The two branches use different group keys, so switching showActions replaces
                    // the slots of one branch instead of reusing them for the other.
                    val showActions = state.showActions
                    val secondEnabled = state.secondActionEnabled
                    if (showActions) {
                        composer.startReplaceGroup(-1383991667)
                        // Each action is enabled only when its state flag is set and progress is
                        // exactly 0; at progress 0.01 the details button is disabled even if
                        // firstActionEnabled is true.
                        val detailsEnabled = state.firstActionEnabled && progress == 0.0f
                        composer.startReplaceGroup(5004770)
                        val detailsChanged = composer.changed(onDetails)
                        var detailsValue = composer.rememberedValue()
                        if (detailsChanged || detailsValue === empty) {
                            detailsValue = ActionRunner2(7, onDetails)
                            composer.updateRememberedValue(detailsValue)
                        }
                        val detailsClick = detailsValue as () -> Unit
                        composer.end(false)
                        CameraControlsKt.actionButton(
                            2131231024, 2132018968, detailsEnabled, detailsClick, null, null, composer, 0, 48
                        )
                        // The retry button depends on secondActionEnabled and gets a start padding
                        // of 8 taken from verticalPadding.
                        val retryEnabled = secondEnabled && progress == 0.0f
                        composer.startReplaceGroup(5004770)
                        val retryChanged = composer.changed(onRetry)
                        var retryValue = composer.rememberedValue()
                        if (retryChanged || retryValue === empty) {
                            retryValue = ActionRunner2(8, onRetry)
                            composer.updateRememberedValue(retryValue)
                        }
                        val retryClick = retryValue as () -> Unit
                        composer.end(false)
                        CameraControlsKt.actionButton(
                            2131231221, 2132017637, retryEnabled, retryClick,
                            androidx.compose.foundation.layout.a_2.k(modifier, verticalPadding, 0.0f, 0.0f, 0.0f, 14),
                            null, composer, 24576, 32
                        )
                        // The third button is emitted only when showThirdAction is set, inside the
                        // showActions group, so its remembered slot exists only while it is shown.
                        if (state.showThirdAction) {
                            val cancelEnabled = state.thirdActionEnabled && progress == 0.0f
                            composer.startReplaceGroup(5004770)
                            val cancelChanged = composer.changed(onCancel)
                            var cancelValue = composer.rememberedValue()
                            if (cancelChanged || cancelValue === empty) {
                                cancelValue = ActionRunner2(9, onCancel)
                                composer.updateRememberedValue(cancelValue)
                            }
                            val cancelClick = cancelValue as () -> Unit
                            composer.end(false)
                            CameraControlsKt.actionButton(
                                2131231044, 2132017797, cancelEnabled, cancelClick,
                                androidx.compose.foundation.layout.a_2.k(modifier, verticalPadding, 0.0f, 0.0f, 0.0f, 14),
                                null, composer, 24576, 32
                            )
                        }
                        // Closes the group of the showActions branch.
                        composer.end(false)
                    } else {
                        // Without actions, a single text button replaces the column content, using
                        // a label string resource, the button style and a height modifier of 34.
                        composer.startReplaceGroup(-1382445139)
                        val label = StringResources.stringResource(2132017637, composer)
                        val enabled = secondEnabled && progress == 0.0f
                        composer.startReplaceGroup(-2053345820)
                        composer.consume(ThemeLocals.typography) as AppTypography
                        composer.end(false)
                        val buttonStyle: TextAlignment = AppTypography.buttonStyle
                        val buttonModifier = androidx.compose.foundation.layout.d_2.b(modifier, 34f)
                        composer.startReplaceGroup(5004770)
                        val retryChanged = composer.changed(onRetry)
                        var retryValue = composer.rememberedValue()
                        if (retryChanged || retryValue === empty) {
                            // This retry lambda sits in its own slot of the else group, separate
                            // from the one in the showActions branch, so each branch caches its
                            // own instance.
                            retryValue = ActionRunner2(10, onRetry)
                            composer.updateRememberedValue(retryValue)
                        }
                        val retryClick = retryValue as () -> Unit
                        composer.end(false)
                        ComposeButtons.textButton(
                            label, retryClick, buttonModifier, enabled, buttonStyle, null, null, false, composer, 384, 224
                        )
                        composer.end(false)
                    }
                    // The first end(true) closes the action column node and the second closes the
                    // overlay box node.
                    composer.end(true)
                    composer.end(true)
                    // The menu group is started whether or not showMenu is set, so the slots after
                    // it keep the same position in both cases.
                    composer.startReplaceGroup(-568095897)
                    if (state.showMenu) {
                        val menuContent = ComposableLambdas.remember(-752516644, StateContent(5, state), composer)
                        // The popup gets onSecondary as its first argument and the remembered menu
                        // content built from the state.
                        Popups.popup(onSecondary, null, false, menuContent, composer, 24576, 14)
                    }
                    composer.end(false)
                    val indicatorValue = state.indicatorValue
                    // The level indicator is drawn only when indicatorValue is not null, converted
                    // with toInt, and fades out with remaining like the title.
                    if (indicatorValue != null) {
                        Indicators.levelIndicator(
                            indicatorValue.toInt(), 0, 0,
                            androidx.compose.foundation.layout.a_2.h(AlphaModifiers.alpha(modifier, remaining), 14f, innerPadding),
                            composer
                        )
                    }
                }
            }
            else -> {
                // The wrapper variant uses the same skip test as variant 0.
                if ((changed and 3) == 2 && composer.skipping()) {
                    composer.skipToGroupEnd()
                } else {
                    // The wrapper box has a plain modifier and top-start alignment, and holds only
                    // the collapsing header.
                    val modifier = BaseModifier.instance
                    val boxPolicy: MeasurePolicy = BoxLayout.measurePolicy(Alignments.topStart, false)
                    val keyHash = composer.compoundKeyHash
                    val locals = composer.currentCompositionLocalMap()
                    val boxModifier = Modifiers.materialize(modifier, composer)
                    val factory = NodeUpdaters.constructor
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(factory)
                    } else {
                        composer.useNode()
                    }
                    Updaters.set(boxPolicy, NodeUpdaters.setMeasurePolicy, composer)
                    Updaters.set(locals, NodeUpdaters.setCompositionLocals, composer)
                    val setKeyHash = NodeUpdaters.setCompositeKeyHash
                    if (composer.inserting || composer.rememberedValue() != keyHash) {
                        ComposeOutlines.setKeyHash(keyHash, composer, keyHash, setKeyHash)
                    }
                    Updaters.set(boxModifier, NodeUpdaters.setModifier, composer)
                    // Whether an indicator is present is passed on so the collapsing header gets
                    // the same information that variant 0 uses to draw it.
                    val hasIndicator = state.indicatorValue != null
                    // A new variant-0 instance that captures the same state and callbacks is
                    // stored through ComposableLambdas.remember under a fixed key, and serves as
                    // the header's content.
                    val content = ComposableLambdas.remember(
                        589352165,
                        ContentLambda(state, onPrimary, onSecondary, onToggle, onDetails, onRetry, onCancel, 0),
                        composer
                    )
                    val showMenu = state.showMenu
                    // The collapsing header receives progress, showMenu and hasIndicator along
                    // with the content, so the body and its container read the same state.
                    CameraControlsKt.collapsingHeader(state.progress, showMenu, hasIndicator, null, content, composer, 24576)
                    // Closes the wrapper box node opened above.
                    composer.end(true)
                }
            }
        }
    }
}
