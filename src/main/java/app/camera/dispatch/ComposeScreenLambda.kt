/*
 * Renders one of many screen fragments from a two-argument composable call that receives a
 * composer and a change mask. The integer kind picks the fragment, and the untyped slots first,
 * second and third carry the model, an event or action callback, and a further callback or value.
 * There are fourteen branches, and the last takes every kind outside 0 to 12. Each branch first
 * tests the mask and skips its group when the composer allows it. Otherwise it emits layout nodes
 * through a fixed start, create-or-reuse, update and end sequence, reads theme values from
 * composer locals, caches click lambdas in composer slots, and passes the state to shared view
 * helpers. Which slot holds what depends on the kind, so the constructors must fill the slots in
 * the order each branch reads them.
 */
package app.camera.dispatch

import actions.ActionHandler
import android.graphics.Bitmap
import common.Buttons
import common.MessageHost
import common.PainterLoader
import common.Strings
import components.AppTheme
import components.Sections
import components.SelectionLists
import components.StatusViews
import components.TopBars
import editor.EditorAction
import editor.EditorModel
import editor.EditorTitles
import editor.ScreenMode
import editor.SelectionModel
import fonts.FontWeights
import graphics.ColorConstants
import graphics.ShapeConstants
import images.BitmapLambda
import imaging.ImageElement
import items.ItemInfo
import java.time.LocalDateTime
import keys.CompositeKeys
import kinds.OptionKind
import kotlin.NoWhenBranchMatchedException
import lambdas.ComposableLambdas
import lambdas.StoredLambda
import layout.Arrangements
import layout.BoxPolicies
import layout.ColumnPolicies
import layout.InsetsConversions
import layout.InsetsHolders
import layout.RowPolicies
import layout.SideLimitedInsets
import layout.WeightModifiers
import lists.ListState
import material.ButtonColorDefaults
import material.ScaffoldLayout
import material.TextElement
import navigation.IconLambda
import nodes.NodeOps
import options.OptionModel
import painting.PainterSource
import panels.PanelLambda
import persistent.FixedCollection
import persistent.FixedList
import platform.PlatformLocals
import preview.PreviewViews
import progress.ProgressModel
import progress.ProgressViews
import runtime.ComposerSentinels
import runtime.GroupComposer
import runtime.NodeUpdates
import runtime.ObservedValue
import scroll.ListScroll
import semantics.SemanticRole
import session.NoticeState
import session.ProgressState
import session.PromptState
import session.SessionModel
import session.SessionState
import session.WarningState
import sheets.SheetMetrics
import states.StateContent
import text.TextAlignment
import theme.Palette
import themelocals.ThemeLocals
import typography.TextStyles
import ui.Alignments
import ui.ModifierMaterializer
import ui.ModifierRoot
import units.ScreenDensity

/**
 * Composable content blocks; [kind] selects the block and [first], [second] and [third]
 * carry the state and callbacks that block reads.
 */
@Suppress("UNCHECKED_CAST")
class ComposeScreenLambda(
    @JvmField
    val kind: Int,
    @JvmField
    val first: Any?,
    @JvmField
    val second: Any?,
    @JvmField
    val third: Any?,
    // Only tells this constructor apart from the one taking the kind last.
    marker: Boolean
) : (Any?, Any?) -> Any? {

    /**
     * Takes the kind last and the slots in the order first, third, second. It forwards them to the
     * primary constructor in kind, first, second, third order, so a caller must pass the middle
     * pair swapped compared with the primary constructor.
     */
    constructor(first: Any?, third: Any?, second: Any?, kind: Int) : this(kind, first, second, third, false)

    /**
     * Builds kind 5. The session model goes to first, the event callback to second and the back
     * callback to third, which is where branch 5 casts them.
     */
    constructor(onBack: () -> Unit, model: SessionModel, onEvent: (Any?) -> Unit) :
        this(5, model, onEvent, onBack, false)

    /**
     * Composer and change mask arrive untyped. Every branch casts composerArg to GroupComposer and
     * changedArg to Number, so any other argument type fails with ClassCastException at the cast.
     * A slot that does not hold the type its kind expects fails the same way at its cast.
     */
    override fun invoke(composerArg: Any?, changedArg: Any?): Any? {
        // Shared values are read once up front. The rectangle shape and the modifier root build
        // the background modifiers of kinds 1 and 4, and the modifier root also starts chains in
        // kinds 10 to 12 and the default branch. The empty sentinel marks a slot that has not yet
        // stored a cached lambda.
        val rectangle = ShapeConstants.rectangle
        val empty = ComposerSentinels.empty
        val modifierRoot = ModifierRoot.instance
        val third = third
        val second = second
        val first = first
        // Every branch repeats the same skip test on the low two bits of the mask. For a mask of
        // 6, 6 and 3 gives 2, so the group is skipped when canSkip allows it. A mask of 1 gives 1,
        // so the content is emitted.
        when (kind) {
            // Detail screen: a scaffold whose top bar and content are remembered lambdas. Both are
            // built from the model's data, with the back callback from third feeding the top bar
            // and the event callback from second feeding the content.
            0 -> {
                val composer = composerArg as GroupComposer
                // Nothing changed and the group may be skipped.
                if (((changedArg as Number).toInt() and 3) == 2 && composer.canSkip()) {
                    composer.skipGroup()
                } else {
                    val model = first as DetailModel
                    val data = model.data
                    // The current insets holder is read here, and its main insets go to the
                    // scaffold; kind 5 passes the alternate insets instead.
                    val insets = InsetsHolders.current(composer)
                    val onBack = third as () -> Unit
                    val topBar = ComposableLambdas.remember(1232146168, TopBarLambda(0, data, onBack), composer)
                    val onEvent = second as (Any?) -> Unit
                    // The content lambda gets the whole model as well as its data and the event
                    // callback, while the top bar gets only the data and the back callback.
                    val content = ComposableLambdas.remember(614807519, ContentLambda(model, onEvent, data, 1), composer)
                    // Only the insets, top bar and content carry values. Every other scaffold
                    // parameter is null, zero or false, and the three trailing integers are passed
                    // unchanged.
                    ScaffoldLayout.scaffold(
                        insets.mainInsets, null, null, topBar, null, null, null, 0, false, null, 0.0f, 0L, 0L, 0L, 0L, 0L,
                        content, composer, 3072, 100663296, 262134
                    )
                }
            }

            // Full-screen state view: a box painted with the palette's screen background holds
            // exactly one block, chosen from the model's current state.
            1 -> {
                val composer = composerArg as GroupComposer
                if (((changedArg as Number).toInt() and 3) == 2 && composer.canSkip()) {
                    composer.skipGroup()
                } else {
                    // The palette is read from the theme locals inside a small group opened and
                    // closed around that single read.
                    composer.startGroup(-1427093385)
                    val palette = composer.readLocal(ThemeLocals.palette) as Palette
                    composer.endGroup(false)
                    val modifier = androidx.compose.animation.b_2.a(
                        androidx.compose.foundation.a_2.b(modifierRoot, palette.screenBackground(), rectangle)
                    )
                    val policy = BoxPolicies.measurePolicy(Alignments.boxStart, false)
                    // The key hash and the locals map are captured before the node starts. They
                    // are written to the node after it has been created or reused.
                    val keyHash = composer.keyHash
                    val locals = composer.localsMap()
                    val materialized = ModifierMaterializer.materialize(modifier, composer)
                    val constructor = NodeOps.constructor
                    // Emits the layout node and applies its policy, locals and modifier.
                    composer.startNode()
                    // A new node is created only while the composer is inserting. On recomposition
                    // the node already at this position is reused, and the setters below update
                    // it.
                    if (composer.inserting) {
                        composer.createNode(constructor)
                    } else {
                        composer.reuseNode()
                    }
                    NodeUpdates.set(policy, NodeOps.setPolicy, composer)
                    NodeUpdates.set(locals, NodeOps.setLocals, composer)
                    val setKeyHash = NodeOps.setKeyHash
                    // The key hash is written only when the node is new or when it differs from
                    // the value stored in the slot, so an unchanged hash causes no update.
                    if (composer.inserting || composer.storedValue() != keyHash) {
                        CompositeKeys.update(keyHash, composer, keyHash, setKeyHash)
                    }
                    NodeUpdates.set(materialized, NodeOps.setModifier, composer)
                    val model = first as ScreenModel
                    val initial = InitialState
                    val state = model.state
                    // Initial and pending states are matched by equality and the rest by type, in
                    // this order. A state that is none of the six opens and closes an empty group
                    // and then throws NoWhenBranchMatchedException.
                    if (state == initial) {
                        // Each case sits in its own group under its own key, so a change of state
                        // swaps in a different group instead of reusing the previous case's slots.
                        composer.startGroup(1923658301)
                        StateContent.initialContent(0, composer)
                        composer.endGroup(false)
                    } else if (state == PendingState) {
                        composer.startGroup(1923660127)
                        StateContent.pendingContent(0, composer)
                        composer.endGroup(false)
                    } else {
                        val isChoice = state is ChoiceState
                        val onEvent = second as (Any?) -> Unit
                        if (isChoice) {
                            composer.startGroup(1923661944)
                            StateContent.choiceContent(state as ChoiceState, onEvent, composer, 0)
                            composer.endGroup(false)
                        } else if (state is ActionState) {
                            composer.startGroup(1923664916)
                            // Only the action case also receives the third slot, cast to a
                            // no-argument callback.
                            StateContent.actionContent(state, onEvent, third as () -> Unit, composer, 0)
                            composer.endGroup(false)
                        } else if (state is InfoState) {
                            composer.startGroup(1923668481)
                            StateContent.infoContent(state, composer, 0)
                            composer.endGroup(false)
                        } else {
                            if (state !is ResultState) {
                                composer.startGroup(1923656308)
                                composer.endGroup(false)
                                throw NoWhenBranchMatchedException()
                            }
                            composer.startGroup(1923670399)
                            StateContent.resultContent(state, composer, 0)
                            composer.endGroup(false)
                        }
                    }
                    // Closes the box node. endGroup(true) pairs with startNode, and
                    // endGroup(false) pairs with startGroup; the two must stay matched.
                    composer.endGroup(true)
                }
            }

            // Confirmation column: heading, the item's image, the item's title, a filled confirm
            // button, and a plain second button that calls third.
            2 -> {
                val composer = composerArg as GroupComposer
                if (((changedArg as Number).toInt() and 3) == 2 && composer.canSkip()) {
                    composer.skipGroup()
                } else {
                    val root = ModifierRoot.instance
                    val fillWidth = androidx.compose.foundation.layout.d_2.a
                    val modifier = androidx.compose.foundation.layout.a_2.h(fillWidth, 48f, 20f)
                    val centerH = Alignments.horizontalCenter
                    val policy = ColumnPolicies.measurePolicy(Arrangements.top, centerH, composer, 48)
                    val keyHash = composer.keyHash
                    val locals = composer.localsMap()
                    val materialized = ModifierMaterializer.materialize(modifier, composer)
                    val constructor = NodeOps.constructor
                    composer.startNode()
                    if (composer.inserting) {
                        composer.createNode(constructor)
                    } else {
                        composer.reuseNode()
                    }
                    NodeUpdates.set(policy, NodeOps.setPolicy, composer)
                    NodeUpdates.set(locals, NodeOps.setLocals, composer)
                    val setKeyHash = NodeOps.setKeyHash
                    if (composer.inserting || composer.storedValue() != keyHash) {
                        CompositeKeys.update(keyHash, composer, keyHash, setKeyHash)
                    }
                    NodeUpdates.set(materialized, NodeOps.setModifier, composer)
                    // The heading text is resolved through Strings and drawn with the theme's
                    // heading style and heading color.
                    val heading = Strings.resolve(2132018269, composer)
                    AppTheme.typography(composer)
                    val headingStyle = TextStyles.heading
                    val headingColor = AppTheme.colors(composer).headingColor()
                    // The same 16 goes into the heading's modifier and into the second button's
                    // modifier.
                    val gap = 16f
                    TextElement.text(
                        heading, androidx.compose.foundation.layout.a_2.k(root, 0.0f, 0.0f, 0.0f, gap, 7), headingColor,
                        0L, null, 0L, null, 0L, 0, false, 0, 0, null, headingStyle, composer, 48, 0, 65528
                    )
                    val item = first as ItemInfo
                    // The painter is loaded from the item's image reference, which is the only use
                    // of that field here.
                    val painter = PainterLoader.load(item.imageRes, 0, composer)
                    val sidePadded = androidx.compose.foundation.layout.a_2.i(root, 12f, 0.0f, 2)
                    // The same 8 goes into the image modifier twice: once in the innermost padded
                    // chain and once on the outermost call.
                    val inset = 8f
                    ImageElement.image(
                        painter, null,
                        androidx.compose.foundation.layout.a_2.g(
                            androidx.compose.foundation.layout.d_2.c(
                                androidx.compose.foundation.layout.a_2.b(
                                    androidx.compose.foundation.layout.a_2.k(sidePadded, 0.0f, inset, 0.0f, 0.0f, 13),
                                    1.5f
                                ), 140f, Float.NaN
                            ), inset
                        ), null, null, 0.0f, composer, 432, 120
                    )
                    // The title comes from the item's entry and uses the label style in the
                    // theme's secondary color.
                    val title = item.entry.title
                    AppTheme.typography(composer)
                    val titleStyle = TextStyles.label
                    TextElement.text(
                        title, null, AppTheme.colors(composer).secondaryColor(), 0L, null, 0L, null, 0L, 0, false, 0, 0,
                        null, titleStyle, composer, 0, 0, 65530
                    )
                    val confirmText = Strings.resolve(2132018268, composer)
                    // Button colors pair the accent and on-accent colors, followed by a clear
                    // color and the muted color.
                    val buttonColors = ButtonColorDefaults.colors(
                        AppTheme.colors(composer).accentColor(), AppTheme.colors(composer).onAccentColor(),
                        ColorConstants.clear, AppTheme.colors(composer).mutedColor(), composer, 384, 0
                    )
                    val buttonTop = androidx.compose.foundation.layout.a_2.k(root, 0.0f, 40f, 0.0f, 0.0f, 13)
                    // The same 320 width value goes into both button modifiers, and each is then
                    // chained with the fill-width modifier.
                    val buttonWidth = 320f
                    val confirmModifier = androidx.compose.foundation.layout.d_2.k(buttonTop, buttonWidth).chain(fillWidth)
                    // Callback cache: the stored confirm lambda is rebuilt only when the event
                    // callback instance or the item value has changed, or when the slot still
                    // holds the empty sentinel on first composition. Otherwise the stored object
                    // is passed again unchanged.
                    composer.startGroup(-1633490746)
                    val onEvent = second as (Any?) -> Unit
                    // This uses or rather than ||, so both change checks run on every pass
                    // whatever the first one returns.
                    val invalid = composer.instanceChanged(onEvent) or composer.valueChanged(item)
                    var onConfirm = composer.storedValue()
                    if (invalid || onConfirm === empty) {
                        // The rebuilt lambda wraps the event callback and the item under action
                        // kind 8, and it is stored back so the next pass can reuse it.
                        onConfirm = ActionLambda(8, onEvent, item)
                        composer.storeValue(onConfirm)
                    }
                    composer.endGroup(false)
                    Buttons.filled(
                        confirmText, onConfirm as () -> Unit, confirmModifier, false, null, buttonColors, null, false,
                        composer, 12583296, 88
                    )
                    val laterText = Strings.resolve(2132017926, composer)
                    AppTheme.typography(composer)
                    val laterStyle = TextStyles.action
                    val laterColor = AppTheme.colors(composer).secondaryColor()
                    val laterModifier = androidx.compose.foundation.layout.d_2.k(
                        androidx.compose.foundation.layout.a_2.k(root, 0.0f, gap, 0.0f, 0.0f, 13), buttonWidth
                    ).chain(fillWidth)
                    // The second button calls third directly, without a cached wrapper, and uses
                    // the action style in the secondary color.
                    Buttons.plain(
                        laterText, third as () -> Unit, laterModifier, laterColor, null, laterStyle, false, composer,
                        384, 80
                    )
                    composer.endGroup(true)
                }
            }

            // Row with an icon painter from first beside a column of two texts: third as the title
            // in the strong weight, and second as the body in caption style.
            3 -> {
                val composer = composerArg as GroupComposer
                if (((changedArg as Number).toInt() and 3) == 2 && composer.canSkip()) {
                    composer.skipGroup()
                } else {
                    val centerV = Alignments.verticalCenter
                    val root = ModifierRoot.instance
                    val rowPolicy = RowPolicies.measurePolicy(Arrangements.start, centerV, composer, 48)
                    val keyHash = composer.keyHash
                    val locals = composer.localsMap()
                    val materialized = ModifierMaterializer.materialize(root, composer)
                    val constructor = NodeOps.constructor
                    composer.startNode()
                    if (composer.inserting) {
                        composer.createNode(constructor)
                    } else {
                        composer.reuseNode()
                    }
                    // The node setters are held in locals because the nested column node below
                    // reuses the same setters and constructor.
                    val setPolicy = NodeOps.setPolicy
                    NodeUpdates.set(rowPolicy, setPolicy, composer)
                    val setLocals = NodeOps.setLocals
                    NodeUpdates.set(locals, setLocals, composer)
                    val setKeyHash = NodeOps.setKeyHash
                    if (composer.inserting || composer.storedValue() != keyHash) {
                        CompositeKeys.update(keyHash, composer, keyHash, setKeyHash)
                    }
                    val setModifier = NodeOps.setModifier
                    NodeUpdates.set(materialized, setModifier, composer)
                    val iconModifier = androidx.compose.foundation.layout.d_2.g(
                        androidx.compose.foundation.layout.a_2.g(root, 8f), 48f
                    )
                    ImageElement.image(first as PainterSource, null, iconModifier, null, null, 0.0f, composer, 432, 120)
                    val centerH = Alignments.horizontalCenter
                    val centered = Arrangements.centered
                    val textsModifier = androidx.compose.foundation.layout.a_2.k(
                        androidx.compose.foundation.layout.d_2.b(root, 64f), 24f, 0.0f, 40f, 0.0f, 10
                    )
                    // The inner column is a second node emitted inside the row with the same
                    // create-or-reuse and update steps. Its key hash, locals and modifier are
                    // captured separately from the row's.
                    val columnPolicy = ColumnPolicies.measurePolicy(centered, centerH, composer, 54)
                    val columnKeyHash = composer.keyHash
                    val columnLocals = composer.localsMap()
                    val columnMaterialized = ModifierMaterializer.materialize(textsModifier, composer)
                    composer.startNode()
                    if (composer.inserting) {
                        composer.createNode(constructor)
                    } else {
                        composer.reuseNode()
                    }
                    NodeUpdates.set(columnPolicy, setPolicy, composer)
                    NodeUpdates.set(columnLocals, setLocals, composer)
                    if (composer.inserting || composer.storedValue() != columnKeyHash) {
                        CompositeKeys.update(columnKeyHash, composer, columnKeyHash, setKeyHash)
                    }
                    NodeUpdates.set(columnMaterialized, setModifier, composer)
                    val strong = FontWeights.strong
                    // The palette is read once for the title and again further down for the body,
                    // each time inside its own small group.
                    composer.startGroup(-1427093385)
                    val paletteLocal = ThemeLocals.palette
                    val palette = composer.readLocal(paletteLocal) as Palette
                    composer.endGroup(false)
                    val titleColor = palette.titleText()
                    val titleModifier = androidx.compose.foundation.layout.a_2.k(root, 0.0f, 0.0f, 0.0f, 3f, 7)
                    val titleAlign = TextAlignment(3)
                    TextElement.text(
                        third as String, titleModifier, titleColor, 0L, strong, 0L, titleAlign, 0L, 0, false, 0, 0,
                        null, null, composer, 196656, 0, 130520
                    )
                    composer.startGroup(-2053345820)
                    composer.readLocal(ThemeLocals.typography) as TextStyles
                    composer.endGroup(false)
                    val captionStyle = TextStyles.caption
                    val plain = FontWeights.plain
                    composer.startGroup(-1427093385)
                    val bodyPalette = composer.readLocal(paletteLocal) as Palette
                    composer.endGroup(false)
                    val bodyColor = bodyPalette.bodyText()
                    val bodyAlign = TextAlignment(3)
                    TextElement.text(
                        second as String, null, bodyColor, 0L, plain, 0L, bodyAlign, 0L, 0, false, 0, 0, null,
                        captionStyle, composer, 196608, 0, 64986
                    )
                    // The first endGroup(true) closes the column node and the second closes the
                    // row node. Both are needed to match the two startNode calls.
                    composer.endGroup(true)
                    composer.endGroup(true)
                }
            }

            // Session status box on the palette background: shows a prompt dialog, a progress
            // view, a notice or a warning, chosen from the session state held in first.
            4 -> {
                val composer = composerArg as GroupComposer
                if (((changedArg as Number).toInt() and 3) == 2 && composer.canSkip()) {
                    composer.skipGroup()
                } else {
                    composer.startGroup(-1427093385)
                    val palette = composer.readLocal(ThemeLocals.palette) as Palette
                    composer.endGroup(false)
                    val modifier = androidx.compose.animation.b_2.a(
                        androidx.compose.foundation.a_2.b(modifierRoot, palette.screenBackground(), rectangle)
                    )
                    val policy = BoxPolicies.measurePolicy(Alignments.boxStart, false)
                    val keyHash = composer.keyHash
                    val locals = composer.localsMap()
                    val materialized = ModifierMaterializer.materialize(modifier, composer)
                    val constructor = NodeOps.constructor
                    composer.startNode()
                    if (composer.inserting) {
                        composer.createNode(constructor)
                    } else {
                        composer.reuseNode()
                    }
                    NodeUpdates.set(policy, NodeOps.setPolicy, composer)
                    NodeUpdates.set(locals, NodeOps.setLocals, composer)
                    val setKeyHash = NodeOps.setKeyHash
                    if (composer.inserting || composer.storedValue() != keyHash) {
                        CompositeKeys.update(keyHash, composer, keyHash, setKeyHash)
                    }
                    NodeUpdates.set(materialized, NodeOps.setModifier, composer)
                    val state = (first as SessionState).state
                    // Prompt, notice and warning states are matched by type, and each reads its
                    // message from its reason. Progress is matched by equality. Any other state
                    // throws NoWhenBranchMatchedException after an empty group.
                    if (state is PromptState) {
                        composer.startGroup(1845131063)
                        val message = Strings.resolve(state.reason.promptRes, composer)
                        val onSecond = second as () -> Unit
                        // third is passed to promptDialog before second, the reverse of the slot
                        // order.
                        StatusViews.promptDialog(message, third as () -> Unit, onSecond, null, composer, 0)
                        composer.endGroup(false)
                    } else if (state == ProgressState) {
                        composer.startGroup(-1880132033)
                        StatusViews.progressView(null, composer, 0)
                        composer.endGroup(false)
                    } else if (state is NoticeState) {
                        composer.startGroup(1845512642)
                        StatusViews.noticeView(Strings.resolve(state.reason.noticeRes, composer), null, composer, 0)
                        composer.endGroup(false)
                    } else {
                        if (state !is WarningState) {
                            composer.startGroup(-1880144728)
                            composer.endGroup(false)
                            throw NoWhenBranchMatchedException()
                        }
                        composer.startGroup(1845669223)
                        StatusViews.warningView(Strings.resolve(state.reason.warningRes, composer), null, composer, 0)
                        composer.endGroup(false)
                    }
                    composer.endGroup(true)
                }
            }

            // Scaffold like kind 0 but with the alternate insets, an icon top bar around the back
            // callback, and a panel built from the session model and the event callback.
            5 -> {
                val composer = composerArg as GroupComposer
                if (((changedArg as Number).toInt() and 3) == 2 && composer.canSkip()) {
                    composer.skipGroup()
                } else {
                    val insets = InsetsHolders.current(composer)
                    val onBack = third as () -> Unit
                    val topBar = ComposableLambdas.remember(-2042699429, IconLambda(1, onBack), composer)
                    val onEvent = second as (Any?) -> Unit
                    val model = first as SessionModel
                    val content = ComposableLambdas.remember(336194050, PanelLambda(model, onEvent), composer)
                    ScaffoldLayout.scaffold(
                        insets.altInsets, null, null, topBar, null, null, null, 0, false, null, 0.0f, 0L, 0L, 0L, 0L, 0L,
                        content, composer, 3072, 100663296, 262134
                    )
                }
            }

            // Pair list built from two collections, first and third, with second as the callback.
            // All optional parameters are left null.
            6 -> {
                val composer = composerArg as GroupComposer
                if (((changedArg as Number).toInt() and 3) == 2 && composer.canSkip()) {
                    composer.skipGroup()
                } else {
                    SelectionLists.pairList(
                        first as FixedCollection<*>, third as FixedCollection<*>, second as (Any?) -> Unit,
                        null, null, null, null, composer, 72
                    )
                }
            }

            // Editor top bar in the palette's bar color. It has an action area only in edit mode
            // and a back action that goes through the editor.
            7 -> {
                val composer = composerArg as GroupComposer
                if (((changedArg as Number).toInt() and 3) == 2 && composer.canSkip()) {
                    composer.skipGroup()
                } else {
                    composer.startGroup(-1427093385)
                    val palette = composer.readLocal(ThemeLocals.palette) as Palette
                    composer.endGroup(false)
                    val barColor = palette.barColor()
                    val editor = first as EditorModel
                    val mode = editor.mode
                    // editMode is the mode itself in Edit mode and null in any other mode. When it
                    // is null, actions stays null and the bar gets no action content.
                    val editMode = if (mode != ScreenMode.Edit) null else mode
                    // The conditional remember is wrapped in its own group, so the slots after it
                    // keep their positions whether or not the actions lambda was remembered.
                    composer.startGroup(178909146)
                    val actions: StoredLambda?
                    if (editMode == null) {
                        actions = null
                    } else {
                        val onEdit = second as () -> Unit
                        actions = ComposableLambdas.remember(577237168, PanelLambda(3, editor, onEdit), composer)
                    }
                    composer.endGroup(false)
                    val title = EditorTitles.title
                    // The back action, an EditorAction over the editor and third, is rebuilt when
                    // the editor value or the close callback instance changes, or on first use.
                    // Otherwise the stored one is reused.
                    composer.startGroup(-1633490746)
                    val editorChanged = composer.valueChanged(editor)
                    val onClose = third as () -> Unit
                    val invalid = editorChanged or composer.instanceChanged(onClose)
                    var onBack = composer.storedValue()
                    if (invalid || onBack === empty) {
                        onBack = EditorAction(editor, onClose, 1)
                        composer.storeValue(onBack)
                    }
                    composer.endGroup(false)
                    TopBars.topBar(title, onBack as () -> Unit, null, actions, null, barColor, 0L, composer, 6, 84)
                }
            }

            // Selection list over the selection model from first and the collection from third,
            // with second as the callback.
            8 -> {
                val composer = composerArg as GroupComposer
                if (((changedArg as Number).toInt() and 3) == 2 && composer.canSkip()) {
                    composer.skipGroup()
                } else {
                    SelectionLists.list(
                        first as SelectionModel, third as FixedCollection<*>, second as (Any?) -> Unit,
                        null, null, null, composer, 0, 120
                    )
                }
            }

            // Column of option rows, one per element of first. Each row is clickable through
            // second and marked as chosen when it equals third, and dividers separate the rows.
            9 -> {
                val composer = composerArg as GroupComposer
                if (((changedArg as Number).toInt() and 3) == 2 && composer.canSkip()) {
                    composer.skipGroup()
                } else {
                    val root = ModifierRoot.instance
                    val policy = ColumnPolicies.measurePolicy(Arrangements.top, Alignments.horizontalStart, composer, 0)
                    val keyHash = composer.keyHash
                    val locals = composer.localsMap()
                    val materialized = ModifierMaterializer.materialize(root, composer)
                    val constructor = NodeOps.constructor
                    composer.startNode()
                    if (composer.inserting) {
                        composer.createNode(constructor)
                    } else {
                        composer.reuseNode()
                    }
                    NodeUpdates.set(policy, NodeOps.setPolicy, composer)
                    NodeUpdates.set(locals, NodeOps.setLocals, composer)
                    val setKeyHash = NodeOps.setKeyHash
                    if (composer.inserting || composer.storedValue() != keyHash) {
                        CompositeKeys.update(keyHash, composer, keyHash, setKeyHash)
                    }
                    NodeUpdates.set(materialized, NodeOps.setModifier, composer)
                    composer.startGroup(1611285252)
                    val options = first as FixedList<*>
                    // Elements are cast to OptionKind one at a time. An empty list emits no rows
                    // and no dividers, only the empty wrapping group.
                    options.forEachIndexed { index, element ->
                        val option = element as OptionKind
                        val role = SemanticRole(3)
                        composer.startGroup(-1633490746)
                        val onSelect = second as (Any?) -> Unit
                        // The click lambda is keyed on the select callback instance and the
                        // option's ordinal. Each row reads its own slot inside its own group, so
                        // each row keeps its own cached ActionLambda under action kind 18.
                        val invalid = composer.instanceChanged(onSelect) or composer.intChanged(option.ordinal)
                        var onClick = composer.storedValue()
                        if (invalid || onClick === empty) {
                            onClick = ActionLambda(18, onSelect, option)
                            composer.storeValue(onClick)
                        }
                        composer.endGroup(false)
                        val rowModifier = androidx.compose.foundation.layout.a_2.g(
                            androidx.compose.foundation.a_2.e(root, false, null, role, onClick as () -> Unit, 3), 16f
                        )
                        // as binds tighter than ==, so the chosen flag is true when third, cast to
                        // OptionKind, equals this row's option.
                        com.bumptech.glide.c_2.c(option, third as OptionKind == option, rowModifier, composer, 0)
                        // The divider check sits in a group of its own, so a row with a divider
                        // and the last row without one keep the same slot shape around it. With
                        // three options, dividers follow indexes 0 and 1 only.
                        composer.startGroup(1611300707)
                        // Divider between rows, none after the last one.
                        if (index < options.size - 1) {
                            Sections.divider(0L, 0.0f, 0.0f, null, composer, 0, 15)
                        }
                        composer.endGroup(false)
                    }
                    composer.endGroup(false)
                    composer.endGroup(true)
                }
            }

            // Selection list over the option model from first and the entries in third, with
            // second as the callback and a height fixed by the entry count.
            10 -> {
                val composer = composerArg as GroupComposer
                if (((changedArg as Number).toInt() and 3) == 2 && composer.canSkip()) {
                    composer.skipGroup()
                } else {
                    // With three entries the height modifier gets 3 × 64 = 192. An empty list gets
                    // 0.
                    val entries = third as FixedList<*>
                    // One 64 high row per entry.
                    val heightModifier = androidx.compose.foundation.layout.d_2.b(modifierRoot, entries.size.toFloat() * 64)
                    SelectionLists.list(
                        first as OptionModel, entries, second as (Any?) -> Unit, heightModifier, null, null,
                        composer, 0, 112
                    )
                }
            }

            // Preview column: a remembered preview state, a preview with weight 1.0 drawing the
            // bitmap from second, and a message host bound to the preview state's host.
            11 -> {
                val composer = composerArg as GroupComposer
                if (((changedArg as Number).toInt() and 3) == 2 && composer.canSkip()) {
                    composer.skipGroup()
                } else {
                    val centerH = Alignments.horizontalCenter
                    val sidePadding = 32f
                    val modifier = androidx.compose.foundation.layout.a_2.j(modifierRoot, sidePadding, 48f, sidePadding, 24f)
                    val policy = ColumnPolicies.measurePolicy(Arrangements.top, centerH, composer, 48)
                    val keyHash = composer.keyHash
                    val locals = composer.localsMap()
                    val materialized = ModifierMaterializer.materialize(modifier, composer)
                    val constructor = NodeOps.constructor
                    composer.startNode()
                    if (composer.inserting) {
                        composer.createNode(constructor)
                    } else {
                        composer.reuseNode()
                    }
                    NodeUpdates.set(policy, NodeOps.setPolicy, composer)
                    NodeUpdates.set(locals, NodeOps.setLocals, composer)
                    val setKeyHash = NodeOps.setKeyHash
                    if (composer.inserting || composer.storedValue() != keyHash) {
                        CompositeKeys.update(keyHash, composer, keyHash, setKeyHash)
                    }
                    NodeUpdates.set(materialized, NodeOps.setModifier, composer)
                    val previewState = PreviewViews.rememberState(composer)
                    // The time from first is used only while the observed flag in third is true;
                    // otherwise null is used. The value is written to capturedTime on every pass
                    // through this branch, so turning the flag off clears it.
                    val time = if ((third as ObservedValue<*>).value as Boolean) first as LocalDateTime else null
                    previewState.capturedTime.value = time
                    val weighted = WeightModifiers.weight(modifierRoot, 1.0f)
                    val bitmap = second as Bitmap
                    // The bitmap is wrapped in a remembered BitmapLambda and passed as the
                    // preview's content.
                    PreviewViews.preview(
                        weighted, previewState, 0.0f, 0L,
                        ComposableLambdas.remember(1079545175, BitmapLambda(bitmap, 5), composer), composer, 24576, 12
                    )
                    // The message host comes after the preview in the column and shows the preview
                    // host's message state.
                    MessageHost.show(previewState.host.messageState(), composer, 0)
                    composer.endGroup(true)
                }
            }

            // Sectioned list column: the header from the list state, a body weighted 1.0 with the
            // scroll from third, and an optional footer.
            12 -> {
                val composer = composerArg as GroupComposer
                if (((changedArg as Number).toInt() and 3) == 2 && composer.canSkip()) {
                    composer.skipGroup()
                } else {
                    val centerH = Alignments.horizontalCenter
                    val policy = ColumnPolicies.measurePolicy(Arrangements.top, centerH, composer, 48)
                    val keyHash = composer.keyHash
                    val locals = composer.localsMap()
                    val materialized = ModifierMaterializer.materialize(modifierRoot, composer)
                    val constructor = NodeOps.constructor
                    composer.startNode()
                    if (composer.inserting) {
                        composer.createNode(constructor)
                    } else {
                        composer.reuseNode()
                    }
                    NodeUpdates.set(policy, NodeOps.setPolicy, composer)
                    NodeUpdates.set(locals, NodeOps.setLocals, composer)
                    val setKeyHash = NodeOps.setKeyHash
                    if (composer.inserting || composer.storedValue() != keyHash) {
                        CompositeKeys.update(keyHash, composer, keyHash, setKeyHash)
                    }
                    NodeUpdates.set(materialized, NodeOps.setModifier, composer)
                    val listState = first as ListState
                    Sections.header(listState, composer, 0)
                    val items = listState.items
                    val weighted = WeightModifiers.weight(modifierRoot, 1.0f)
                    val scroll = third as ListScroll
                    Sections.body(items, scroll, weighted, composer, 0)
                    // The footer gets the scroll, the list state and the action handler from
                    // second, and it appears only while showFooter is true. Its group is emitted
                    // either way.
                    composer.startGroup(144942595)
                    if (listState.showFooter) {
                        Sections.footer(scroll, listState, second as ActionHandler, composer, 0)
                    }
                    composer.endGroup(false)
                    composer.endGroup(true)
                }
            }

            else -> {
                // Any kind outside 0 to 12 lands here: a steps view for the progress model in
                // first, sized and filled from the sheet metrics in second.
                val composer = composerArg as GroupComposer
                if (((changedArg as Number).toInt() and 3) == 2 && composer.canSkip()) {
                    composer.skipGroup()
                } else {
                    val steps = (first as ProgressModel).steps
                    // When current equals limit the fraction is 1. When limit minus current equals
                    // span it is 0. The fraction therefore falls as current moves away from limit.
                    val metrics = second as SheetMetrics
                    // Share of the sheet that is currently shown.
                    val fraction = 1 - (metrics.limit - metrics.current()) / metrics.span
                    val fillWidth = androidx.compose.foundation.layout.d_2.a
                    val insets = InsetsHolders.current(composer).mainInsets
                    // The height is the sheet's current pixel value converted to dp with the
                    // screen density. The width fills the parent, padded by the main insets
                    // limited through SideLimitedInsets.
                    val modifier = androidx.compose.foundation.layout.d_2.b(
                        androidx.compose.foundation.layout.a_2.k(
                            androidx.compose.foundation.layout.a_2.f(
                                fillWidth,
                                InsetsConversions.toPadding(SideLimitedInsets(insets, 16), composer)
                            ), 0.0f, 0.0f, 0.0f, 24f, 7
                        ),
                        (composer.readLocal(PlatformLocals.density) as ScreenDensity).pxToDp(metrics.current())
                    )
                    // The progress steps and the computed fraction go to the steps view, together
                    // with third as its callback.
                    ProgressViews.stepsView(steps, fraction, third as () -> Unit, modifier, composer, 0)
                }
            }
        }
        // Every branch that does not throw ends here and returns Unit.
        return Unit
    }
}
