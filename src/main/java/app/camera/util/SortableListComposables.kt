package app.camera.util

import androidx.collection.mutableScatterMapOf
import androidx.compose.animation.AnimatedContentMeasurePolicy
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.AnimatedContentTransitionScopeImpl
import androidx.compose.animation.ContentTransform
import androidx.compose.animation.core.Transition
import androidx.compose.animation.core.VectorConverter
import androidx.compose.animation.core.createDeferredAnimation
import androidx.compose.animation.core.updateTransition
import androidx.compose.runtime.Composable
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.IntSize

/**
 * Shows the content for [listState] and animates from the old content to the new one
 * whenever it changes.
 *
 * @param T The type of the state.
 * @param listState The state whose content is shown.
 * @param modifier Modifier for the layout holding the contents.
 * @param key The transition used between the old and the new content.
 * @param verticalAlignment Alignment of the contents within the layout.
 * @param enabledTag Label of the underlying transition.
 * @param dragHandleKey Key of a state; states with equal keys share one content slot.
 * @param itemContent Content shown for a state.
 */
@Composable
internal fun <T> SortableListItem(
    listState: T,
    modifier: Modifier,
    key: AnimatedContentTransitionScope<T>.() -> ContentTransform,
    verticalAlignment: Alignment,
    enabledTag: String,
    dragHandleKey: (T) -> Any? = { it },
    itemContent: @Composable AnimatedContentScope.(targetState: T) -> Unit
) {
    // Transition driven by the changes of the state
    val itemState = updateTransition(listState, enabledTag)

    // Delegate to internal reusable content
    SortableListContent(
        listState = itemState,
        modifier = modifier,
        key = key,
        verticalAlignment = verticalAlignment,
        dragHandleKey = dragHandleKey,
        itemContent = itemContent
    )
}

/**
 * Shows the contents of the states of [listState], animating between them.
 */
@Composable
internal fun <T> SortableListContent(
    listState: Transition<T>,
    modifier: Modifier,
    key: AnimatedContentTransitionScope<T>.() -> ContentTransform,
    verticalAlignment: Alignment,
    dragHandleKey: (T) -> Any?,
    itemContent: @Composable AnimatedContentScope.(targetState: T) -> Unit
) {
    val layoutDirection = LocalLayoutDirection.current
    // These are keyed to the transition, so a new transition gets a fresh scope, item list and
    // content map.
    val dragHandleData = remember(listState) {
        AnimatedContentTransitionScopeImpl(listState, verticalAlignment)
    }
    dragHandleData.layoutDirection = layoutDirection

    // States whose contents are currently shown
    val items = remember(listState) {
        mutableStateListOf(listState.currentState)
    }
    val itemRemoteMap = remember(listState) {
        mutableScatterMapOf<T, @Composable () -> Unit>()
    }

    // If the current state is no longer shown, for example after its slot went to a state with an
    // equal key, the list restarts with only the current state.
    if (!items.contains(listState.currentState)) {
        items.clear()
        items.add(listState.currentState)
    }

    if (listState.currentState == listState.targetState) {
        if (items.size != 1 || items[0] != listState.currentState) {
            items.clear()
            items.add(listState.currentState)
        }
        if (itemRemoteMap.size != 1 || itemRemoteMap.containsKey(listState.currentState))
            itemRemoteMap.clear()

        // Alignment changes are applied only while no transition runs.
        dragHandleData.contentAlignment = verticalAlignment
    }

    // During a transition the target is added once; a shown state with an equal key is overwritten
    // in place, keeping its position.
    if (listState.currentState != listState.targetState && !items.contains(listState.targetState)) {
        // A shown state with the same key gives its slot to the target state
        val existingIndex = items.indexOfFirst { dragHandleKey(it) == dragHandleKey(listState.targetState) }

        if (existingIndex == -1)
            items.add(listState.targetState)
        else
            items[existingIndex] = listState.targetState
    }

    // Rebuild the content lambdas when the current or the target state has none
    if (!itemRemoteMap.containsKey(listState.targetState) || !itemRemoteMap.containsKey(listState.currentState)) {
        // The map is rebuilt from scratch, with one lambda per shown state and all of them sharing
        // the same items list.
        itemRemoteMap.clear()
        for (item in items) {
            itemRemoteMap[item] = {
                SortableItemRow(
                    items = items,
                    item = item,
                    listState = listState,
                    data = dragHandleData,
                    itemContent = itemContent,
                    key = key
                )
            }
        }
    }

    val sortableState = listState.segment
    // The transform is computed again only when the transition's segment changes, that is, for
    // each new pair of initial and target states.
    val dragIconUnit = remember(dragHandleData, sortableState) {
        dragHandleData.key()
    }

    // Once a size transform is seen during a transition, this stays true until the transition
    // settles, even if the transform later becomes null.
    val handlerHovering = remember(dragHandleData) { mutableStateOf(false) }
    // Updated state lets the remembered modifier read the latest size transform without being
    // rebuilt.
    val fixedColor = rememberUpdatedState(dragIconUnit.sizeTransform)

    // The size is animated while a transition with a size transform runs
    if (dragHandleData.transition.currentState == dragHandleData.transition.targetState) {
        handlerHovering.value = false
    } else if (fixedColor.value != null) {
        handlerHovering.value = true
    }

    val isGlowing = handlerHovering.value

    val finalModifier = if (isGlowing) {
        val glow = dragHandleData.transition.createDeferredAnimation(IntSize.VectorConverter)

        // The modifier is rebuilt only when a new deferred size animation is created.
        remember(glow) {
            val sizeTransform = fixedColor.value
            Modifier
                .drawWithoutColorFilter()
                .then(a0.o_2(dragHandleData, glow, fixedColor))
        }
    } else {
        Modifier
    }

    val measurePolicy = remember { AnimatedContentMeasurePolicy(dragHandleData) }

    Layout(
        modifier = modifier.then(finalModifier),
        measurePolicy = measurePolicy,
        content = {
            for (item in items) {
                // Keying by dragHandleKey keeps an item's composition when its state is replaced
                // by one with an equal key.
                key(dragHandleKey(item)) {
                    // A state without a content lambda draws nothing.
                    itemRemoteMap[item]?.invoke()
                }
            }
        }
    )
}
