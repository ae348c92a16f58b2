/*
 * Renders keyed content slots inside one box node, and also offers a labeled variant that builds
 * the slots from a pair and a label before delegating. renderKeyedContent keeps two remembered
 * values: an ordered list of keys and a map from each key to its content lambda. It first merges
 * the caller's change flags with its own composer checks, then either skips or rebuilds. A rebuild
 * reconciles the key list with the slots' state value, refills the lambda cache when the target
 * key is missing, and emits one movable group per key. Both functions give the composer's restart
 * scope an update object built from their own arguments.
 */
package app.camera.util

import androidx.collection.MutableScatterMap
import app.camera.dispatch.KeyFilter
import app.camera.dispatch.LabeledUpdate
import app.camera.dispatch.SlotContent
import app.camera.dispatch.SlotItemContent
import app.compose.ComposableContent
import app.compose.ComposableLambdaFactory
import app.compose.ScreenContentUpdate
import app.core.ContentRenderer
import app.core.ContentSlotsFactory
import app.core.KeyedSlots
import app.layout.BoxPolicies
import app.model.Pair2
import app.nodes.KeyHashUpdater
import app.runtime.Composer
import app.runtime.ComposerDefaults
import app.runtime.ComposerSetters
import app.snapshots.StateList
import app.ui.Alignments
import app.ui.EmptyModifier
import app.ui.Modifier
import app.ui.ModifierComposed
import app.ui.node.ComposeNodeSetters
import composables.ThemedContent

object ContentSwitchers {
    @JvmStatic
    fun renderKeyedContent(
        slots: KeyedSlots,
        modifier: Modifier,
        renderer: ContentRenderer,
        bottomActions: SlotContent?,
        content: ComposableContent,
        composer: Composer,
        changedparam: Int,
    ) {
        // changed packs three bits per parameter, moving up by a factor of eight per slot: the
        // first parameter uses 2 for unchanged and 4 for changed, the second 16 and 32, and so on.
        // A slot that is already nonzero in changedparam is kept as given, and the composer is not
        // asked about it.
        var changed = changedparam

        composer.startRestartGroup(679005231)

        if ((changedparam and 6) == 0) {
            changed = (if (composer.changed(slots)) 4 else 2) or changedparam
        }
        if ((changedparam and 48) == 0) {
            changed = changed or (if (composer.changed(modifier)) 32 else 16)
        }
        if ((changedparam and 384) == 0) {
            changed = changed or (if (composer.changedInstance(renderer)) 256 else 128)
        }
        // bottomActions is never compared. Setting 1024 and 2048 puts that slot's low bit inside
        // the 9363 mask below, so the parameter always counts as unchanged.
        changed = changed or 3072
        if ((changedparam and 24576) == 0) {
            changed = changed or (if (composer.changedInstance(content)) 16384 else 8192)
        }

        val resolvedBottomActions: SlotContent?
        if ((changed and 9363) != 9362 || !composer.skipping) {
            // Whenever the body runs, the bottomActions argument is replaced by
            // SlotContent.DEFAULT, and that value, not the argument, goes into the restart update.
            resolvedBottomActions = SlotContent.DEFAULT

            // The rememberedValue reads are positional, so this list must stay first and the cache
            // map second. On the first pass the list holds only the current key.
            var orderedKeysValue = composer.rememberedValue()
            val empty = ComposerDefaults.EMPTY
            if (orderedKeysValue === empty) {
                val list = StateList<Any?>()
                orderedKeysValue = list
                list.add(slots.key())
                composer.updateRememberedValue(orderedKeysValue)
            }
            val orderedKeys = orderedKeysValue as StateList<Any?>

            // Maps each key in orderedKeys to its content lambda. It is cleared and fully rebuilt
            // whenever it lacks the state's target key.
            var contentCache = composer.rememberedValue()
            if (contentCache === empty) {
                contentCache = MutableScatterMap<Any?, Any?>()
                composer.updateRememberedValue(contentCache)
            }
            val contentCache2 = contentCache as MutableScatterMap<Any?, Any?>

            val currentKey = slots.key()
            val state = slots.state
            // When the slots' own key matches the state value and the list is not already just
            // that key, the list goes through ThemedContent.move with a KeyFilter. Each
            // alternative opens its own replace group, even the empty ones.
            if (currentKey == state.value) {
                composer.startReplaceGroup(860660313)

                if (orderedKeys.size == 1 && orderedKeys[0] == state.value) {
                    composer.startReplaceGroup(860984945)
                    composer.end(false)
                } else {
                    composer.startReplaceGroup(860794667)

                    // (changed and 14) == 4 means the slots parameter was reported changed, which
                    // forces a new KeyFilter in place of the remembered one.
                    val invalid = (changed and 14) == 4
                    var rememberedValue = composer.rememberedValue()
                    if (invalid || rememberedValue === empty) {
                        rememberedValue = KeyFilter(slots, 0)
                        composer.updateRememberedValue(rememberedValue)
                    }

                    ThemedContent.move(orderedKeys, rememberedValue as Function1<*, *>)
                    // Clearing the cache makes the containsKey test below fail, so the lambdas are
                    // rebuilt for the updated key list.
                    contentCache2.clear()

                    composer.end(false)
                }
                composer.end(false)
            } else {
                composer.startReplaceGroup(860990897)
                composer.end(false)
            }

            val targetKey = state.value
            // Example: orderedKeys is [A] and the state moves to B. B is not cached, so the search
            // ends with index -1, B is appended to give [A, B], and the cache is refilled with
            // lambdas for A and B.
            if (!contentCache2.containsKey(targetKey)) {
                composer.startReplaceGroup(861052122)

                // Linear search for the state value; index ends at -1 when it is absent. A found
                // element is overwritten with the equal state value, so the list only grows, and
                // only by appending.
                val iterator = orderedKeys.listIterator()
                var index = 0
                while (true) {
                    if (!iterator.hasNext()) {
                        index = -1
                        break
                    }
                    if (iterator.next() == state.value) {
                        break
                    }
                    index++
                }

                if (index == -1) {
                    orderedKeys.add(state.value)
                } else {
                    orderedKeys.set(index, state.value)
                }

                contentCache2.clear()

                val size = orderedKeys.size
                for (i in 0 until size) {
                    val key = orderedKeys.get(i)
                    // Each lambda captures slots, renderer, its own key and content, so each
                    // cached entry serves exactly one key.
                    contentCache2[key] = ComposableLambdaFactory.create(
                        -1426421288,
                        SlotItemContent(slots, renderer, key, content),
                        composer,
                    )
                }
                composer.end(false)
            } else {
                composer.startReplaceGroup(861812273)
                composer.end(false)
            }

            // Box node holding one child per visible key
            val measurePolicy = BoxPolicies.measurePolicy(Alignments.TOP_START, false)
            val compoundKeyHash = composer.compoundKeyHash
            val localMap = composer.currentCompositionLocalMap()
            val materializedModifier = ModifierComposed.materialize(modifier, composer)
            val factory = ComposeNodeSetters.constructor
            // The node is created while the composer is inserting and reused otherwise. Its
            // measure policy, local map, key hash and modifier are then applied in that order.
            composer.startReusableNode()

            if (composer.inserting) {
                composer.createNode(factory)
            } else {
                composer.useNode()
            }

            ComposerSetters.set(measurePolicy, ComposeNodeSetters.setMeasurePolicy, composer)
            ComposerSetters.set(localMap, ComposeNodeSetters.setLocalMap, composer)

            val setCompositeKeyHash = ComposeNodeSetters.setCompositeKeyHash
            // The key hash setter runs only on insertion or when the remembered hash differs from
            // the current compound hash.
            if (composer.inserting || composer.rememberedValue() != compoundKeyHash) {
                KeyHashUpdater.update(compoundKeyHash, composer, compoundKeyHash, setCompositeKeyHash)
            }

            ComposerSetters.set(materializedModifier, ComposeNodeSetters.setModifier, composer)
            composer.startReplaceGroup(-187482432)

            val count = orderedKeys.size
            for (i in 0 until count) {
                val key = orderedKeys.get(i)
                // Keying each movable group by its key lets an item keep its composed state when
                // its position in orderedKeys changes.
                composer.startMovableGroup(-1081873445, key)

                val itemContent = contentCache2[key] as ((Composer, Int) -> Any?)?
                if (itemContent == null) {
                    composer.startReplaceGroup(821713034)
                } else {
                    composer.startReplaceGroup(-1081871785)
                    itemContent.invoke(composer, 0)
                }
                composer.end(false)

                composer.end(false)
            }

            composer.end(false)
            // end(false) closes the replace group around the loop, and end(true) closes the box
            // node opened by startReusableNode.
            composer.end(true)
        } else {
            composer.skipToGroupEnd()
            resolvedBottomActions = bottomActions
        }

        val endRestartGroup = composer.endRestartGroup()

        // The update object receives the original changedparam rather than the merged flags,
        // together with the resolved bottomActions.
        if (endRestartGroup != null) {
            endRestartGroup.block = ScreenContentUpdate(
                slots,
                modifier,
                renderer,
                resolvedBottomActions,
                content,
                changedparam,
            )
        }
    }

    @JvmStatic
    fun renderLabeledContent(
        pair: Pair2,
        modifier: EmptyModifier,
        renderer: ContentRenderer,
        label: String,
        content: ComposableContent,
        composer: Composer,
        changedparam: Int,
    ) {
        composer.startRestartGroup(-310686752)

        // pair is always queried, and 48 marks the modifier slot unchanged so it never blocks
        // skipping. The unchanged bits 128, 1024 and 8192 can come only from changedparam for the
        // 9362 test to pass.
        val changedInt = (if (composer.changed(pair)) 4 else 2) or changedparam or 48

        val resolvedModifier: EmptyModifier
        if ((changedInt and 9363) == 9362 && composer.skipping) {
            composer.skipToGroupEnd()
            resolvedModifier = modifier
        } else {
            resolvedModifier = EmptyModifier.INSTANCE
            // 25008 is 16|32, 128|256 and 8192|16384, which presets the modifier, renderer and
            // content slots and leaves bottomActions to be forced inside. The slots slot stays
            // zero, so renderKeyedContent queries the composer only about the slots object. That
            // object is built from the pair's slot bits plus 48.
            renderKeyedContent(
                ContentSlotsFactory.create(
                    pair,
                    label,
                    composer,
                    (changedInt and 14) or 48,
                ),
                resolvedModifier,
                renderer,
                null,
                content,
                composer,
                25008,
            )
        }

        composer.endRestartGroup()?.let {
            it.block = LabeledUpdate(
                pair,
                resolvedModifier,
                renderer,
                label,
                content,
                changedparam,
            )
        }
    }
}
