/*
 * Bundles many small zero-argument actions into one Function0, whose invoke picks a branch by the
 * integer kind and casts the inherited receiver to the type that branch expects. Most branches
 * forward a single call to a view model, fragment, presenter or view and return Unit. Kinds 3 and
 * 18 return a step title, and kind 27 returns a content capture session wrapper or null. Kind 5
 * runs a three-phase focus pass over a FocusInvalidationManager's pending properties, event and
 * target nodes, and the phases must run in that order because each one fills collections the next
 * reads. A kind paired with a receiver of the wrong type fails with ClassCastException at the
 * cast.
 */
package app.camera.dispatch

import analytics4.AnalyticsEvent
import android.os.Build
import android.view.View
import android.view.contentcapture.ContentCaptureSession
import androidx.compose.runtime.collection.MutableVector
import androidx.compose.runtime.collection.mutableVectorOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusInvalidationManager
import androidx.compose.ui.focus.FocusOwnerImpl
import androidx.compose.ui.focus.FocusStateImpl
import androidx.compose.ui.focus.FocusTargetNode
import androidx.compose.ui.focus.getFocusState
import androidx.compose.ui.focus.refreshFocusEventNodes
import androidx.compose.ui.node.DelegatingNode
import androidx.compose.ui.node.addLayoutNodeChildren
import androidx.compose.ui.node.pop
import androidx.compose.ui.platform.AndroidComposeView
import androidx.compose.ui.platform.coreshims.ContentCaptureSessionCompat
import androidx.lifecycle.viewModelScope
import app.camera.connection.ConnectionManager
import app.camera.format.Confirmation
import app.camera.format.FormatStorageViewModel
import app.camera.live.LiveViewPresenter
import app.camera.settings.CameraSettingsViewModel
import app.camera.settings.SettingsStateUpdate
import app.navigation.BackDispatcher
import app.state.StateUpdate
import app.ui.actions.LooksSettingsViewModel
import app.ui.actions.LooksStateUpdate
import camera.metadata.ContentCredentialsEvent
import camera.metadata.ContentCredentialsViewModel
import com.evrerex.oneleicaapp.settings.camera.contentCredentials.ContentCredentialsFragment
import com.evrerex.oneleicaapp.settings.camera.leicaLooks.LeicaLooksSettingsFragment
import feature.whatsnew.WhatsNewEvent
import feature.whatsnew.WhatsNewViewModel
import kotlin.NoWhenBranchMatchedException
import kotlin.jvm.internal.j_2
import kotlinx.coroutines.launch
import lens.LensEvent
import lens.LensViewModel

/**
 * Only kind is kept as a property here; the other constructor arguments go unchanged to j_2, and
 * the receiver that invoke casts is inherited rather than declared in this class.
 */
class ActionFunction(
    arity: Int,
    callableRef: Any?,
    instance: Class<*>?,
    functionName: String,
    signature: String,
    enumOrdinal: Int,
    val kind: Int,
) : j_2(arity, enumOrdinal, instance, callableRef, functionName, signature), Function0<Any?> {
    /**
     * Kinds 0 through 28 have explicit branches. Any other value, negative ones included, falls
     * into the final branch and is treated as an AndroidComposeView action, so an out-of-range
     * kind never raises an error by itself.
     */
    override fun invoke(): Any? =
        when (this.kind) {
            // Moves the action state forward with ActionStateUpdate(1); no job is started or
            // cancelled here.
            0 -> {
                (this.receiver as CameraActionViewModel).setState(ActionStateUpdate(1))
                Unit
            }
            1 -> {
                // The request is read from the state value at the moment of the call, so the
                // request submitted is whatever the state holds then, not one captured earlier.
                val viewModel = this.receiver as CameraActionViewModel
                viewModel.submit(viewModel.state.value.request)
                Unit
            }
            2 -> {
                // Kind 2 cancels the pending job, if there is one, before resetting the state with
                // ActionStateUpdate(0). When pendingJob is null, the safe call skips the cancel
                // and only the reset happens.
                val viewModel = this.receiver as CameraActionViewModel
                viewModel.pendingJob?.cancel()
                viewModel.setState(ActionStateUpdate(0))
                Unit
            }
            // Unlike most kinds, this returns a value instead of Unit: the title of the current
            // step, read from the latest state.
            3 ->
                (this.receiver as CameraActionViewModel).state.value.stepState.step.title
            4 -> {
                (this.receiver as LiveViewPresenter).close()
                Unit
            }
            5 -> {
                // Phase one walks every pending focus-properties node and gathers the focus
                // targets reachable from it into focusTargetNodes. Phase two reads that
                // collection, so this phase has to come first.
                val manager = this.receiver as FocusInvalidationManager
                val focusPropertiesNodes = manager.focusPropertiesNodes
                val focusTargetNodes = manager.focusTargetNodes
                // 0x400 is the kind bit of focus target nodes.
                focusPropertiesNodes.forEach { propertiesNode ->
                    val self = propertiesNode.node
                    // Detached properties nodes are skipped entirely, but they are still dropped
                    // by the clear after the loop.
                    if (self.isAttached) {
                        // The node itself and its delegates.
                        var current: Modifier.Node? = self
                        var delegates: MutableVector<Modifier.Node>? = null
                        while (current != null) {
                            if (current is FocusTargetNode) {
                                focusTargetNodes.add(current)
                            } else if (current.kindSet and 0x400 != 0 && current is DelegatingNode) {
                                var delegate = current.delegate
                                // Worked example: a delegate chain A (bit set), B (no bit), C (bit
                                // set). At A, count becomes 1 and current becomes A. At C, count
                                // becomes 2, so the vector is created, A is pushed and current is
                                // set to null, then C is pushed. Because count is 2 there is no
                                // continue, and the pop returns C, with A still waiting.
                                var count = 0
                                while (delegate != null) {
                                    if (delegate.kindSet and 0x400 != 0) {
                                        count++
                                        if (count == 1) {
                                            current = delegate
                                        } else {
                                            if (delegates == null) {
                                                delegates = mutableVectorOf()
                                            }
                                            if (current != null) {
                                                delegates.add(current)
                                                current = null
                                            }
                                            delegates.add(delegate)
                                        }
                                    }
                                    delegate = delegate.child
                                }
                                // With exactly one matching delegate, the loop resumes directly on
                                // it and no vector is allocated. With zero or several matches,
                                // control falls through to take the next stacked node.
                                if (count == 1) {
                                    continue
                                }
                            }
                            // The walk over this node and its delegates ends once this leaves
                            // current null.
                            current = delegates.pop()
                        }
                        // The children of the node.
                        val parent = propertiesNode.node
                        if (!parent.isAttached) {
                            throw IllegalStateException("visitChildren called on an unattached node")
                        }
                        // The depth-first stack starts from the node's next modifier in its chain.
                        // When the node is the last modifier in its chain, it starts from its
                        // layout node's children instead.
                        val stack = mutableVectorOf<Modifier.Node>()
                        val firstChild = parent.child
                        if (firstChild == null) {
                            stack.addLayoutNodeChildren(parent)
                        } else {
                            stack.add(firstChild)
                        }
                        while (stack.isNotEmpty()) {
                            // Taking from the end makes the stack LIFO, so the traversal is
                            // depth-first.
                            val next = stack.removeAt(stack.size - 1)
                            // If neither this chain nor anything below it carries the focus target
                            // bit, the chain is not scanned, and the search moves straight to its
                            // layout children.
                            if (next.aggregateChildKindSet and 0x400 == 0) {
                                stack.addLayoutNodeChildren(next)
                                continue
                            }
                            var child: Modifier.Node? = next
                            while (child != null) {
                                if (child.kindSet and 0x400 != 0) {
                                    var node: Modifier.Node? = child
                                    var childDelegates: MutableVector<Modifier.Node>? = null
                                    while (node != null) {
                                        if (node is FocusTargetNode) {
                                            focusTargetNodes.add(node)
                                        } else if (node.kindSet and 0x400 != 0 && node is DelegatingNode) {
                                            var delegate = node.delegate
                                            var count = 0
                                            while (delegate != null) {
                                                if (delegate.kindSet and 0x400 != 0) {
                                                    count++
                                                    if (count == 1) {
                                                        node = delegate
                                                    } else {
                                                        if (childDelegates == null) {
                                                            childDelegates = mutableVectorOf()
                                                        }
                                                        if (node != null) {
                                                            childDelegates.add(node)
                                                            node = null
                                                        }
                                                        childDelegates.add(delegate)
                                                    }
                                                }
                                                delegate = delegate.child
                                            }
                                            if (count == 1) {
                                                continue
                                            }
                                        }
                                        node = childDelegates.pop()
                                    }
                                    // Only the first node with the bit in each branch is visited,
                                    // together with its delegates. Nothing below it is pushed, so
                                    // focus targets nested deeper in that branch are not collected
                                    // from here.
                                    break
                                }
                                child = child.child
                            }
                        }
                    }
                }
                // Every queued properties node has now been handled, attached or not, so the queue
                // is emptied before phase two.
                focusPropertiesNodes.clear()

                // Phase two works out, for each pending focus-event node, which focus target it
                // observes, and sends it a focus event unless that target is already queued for
                // invalidation.
                val focusEventNodes = manager.focusEventNodes
                val invalidatedTargets = manager.f
                focusEventNodes.forEach { eventNode ->
                    val self = eventNode.node
                    if (!self.isAttached) {
                        // A detached event node gets Inactive without any search.
                        eventNode.onFocusEvent(FocusStateImpl.Inactive)
                    } else {
                        var focusTarget: FocusTargetNode? = null
                        // requiresUpdate is cleared as soon as any found target is already in
                        // focusTargetNodes. aggregatedNode is set once a second target is found.
                        var requiresUpdate = true
                        var aggregatedNode = false
                        // The node itself and its delegates.
                        var current: Modifier.Node? = self
                        var delegates: MutableVector<Modifier.Node>? = null
                        while (current != null) {
                            if (current is FocusTargetNode) {
                                // Finding a target while one is already recorded means this node
                                // spans several targets, so its state must be aggregated rather
                                // than copied.
                                if (focusTarget != null) {
                                    aggregatedNode = true
                                }
                                // Such a target is handed to phase three through
                                // invalidatedTargets. Its refreshFocusEventNodes call then informs
                                // this node, so no event is sent here, which avoids notifying it
                                // twice.
                                if (focusTargetNodes.contains(current)) {
                                    invalidatedTargets.add(current)
                                    requiresUpdate = false
                                }
                                focusTarget = current
                            } else if (current.kindSet and 0x400 != 0 && current is DelegatingNode) {
                                var delegate = current.delegate
                                var count = 0
                                while (delegate != null) {
                                    if (delegate.kindSet and 0x400 != 0) {
                                        count++
                                        if (count == 1) {
                                            current = delegate
                                        } else {
                                            if (delegates == null) {
                                                delegates = mutableVectorOf()
                                            }
                                            if (current != null) {
                                                delegates.add(current)
                                                current = null
                                            }
                                            delegates.add(delegate)
                                        }
                                    }
                                    delegate = delegate.child
                                }
                                if (count == 1) {
                                    continue
                                }
                            }
                            current = delegates.pop()
                        }
                        // The children of the node.
                        val parent = eventNode.node
                        if (!parent.isAttached) {
                            throw IllegalStateException("visitChildren called on an unattached node")
                        }
                        val stack = mutableVectorOf<Modifier.Node>()
                        val firstChild = parent.child
                        if (firstChild == null) {
                            stack.addLayoutNodeChildren(parent)
                        } else {
                            stack.add(firstChild)
                        }
                        while (stack.isNotEmpty()) {
                            val next = stack.removeAt(stack.size - 1)
                            if (next.aggregateChildKindSet and 0x400 == 0) {
                                stack.addLayoutNodeChildren(next)
                            } else {
                                var child: Modifier.Node? = next
                                while (child != null) {
                                    if (child.kindSet and 0x400 != 0) {
                                        var node: Modifier.Node? = child
                                        var childDelegates: MutableVector<Modifier.Node>? = null
                                        while (node != null) {
                                            if (node is FocusTargetNode) {
                                                // The same rule as in the self walk: any second
                                                // target found among the children also marks the
                                                // node as aggregated.
                                                if (focusTarget != null) {
                                                    aggregatedNode = true
                                                }
                                                // A child target already queued for invalidation
                                                // defers the event in the same way.
                                                if (focusTargetNodes.contains(node)) {
                                                    invalidatedTargets.add(node)
                                                    requiresUpdate = false
                                                }
                                                focusTarget = node
                                            } else if (node.kindSet and 0x400 != 0 && node is DelegatingNode) {
                                                var delegate = node.delegate
                                                var count = 0
                                                while (delegate != null) {
                                                    if (delegate.kindSet and 0x400 != 0) {
                                                        count++
                                                        if (count == 1) {
                                                            node = delegate
                                                        } else {
                                                            if (childDelegates == null) {
                                                                childDelegates = mutableVectorOf()
                                                            }
                                                            if (node != null) {
                                                                childDelegates.add(node)
                                                                node = null
                                                            }
                                                            childDelegates.add(delegate)
                                                        }
                                                    }
                                                    delegate = delegate.child
                                                }
                                                if (count == 1) {
                                                    continue
                                                }
                                            }
                                            node = childDelegates.pop()
                                        }
                                        break
                                    }
                                    child = child.child
                                }
                            }
                        }
                        // Example: no target found gives Inactive. Exactly one target gives that
                        // target's focusState. Two or more targets make aggregatedNode true, so
                        // getFocusState combines them.
                        if (requiresUpdate) {
                            eventNode.onFocusEvent(
                                if (aggregatedNode) {
                                    eventNode.getFocusState()
                                } else {
                                    focusTarget?.focusState ?: FocusStateImpl.Inactive
                                },
                            )
                        }
                    }
                }
                // All queued event nodes have been handled, either notified here or deferred, so
                // the queue is emptied.
                focusEventNodes.clear()

                // Phase three re-evaluates each queued target. Detached targets are skipped, and
                // they are removed by the clear that follows.
                focusTargetNodes.forEach { focusTarget ->
                    if (focusTarget.isAttached) {
                        // The state is captured before invalidateFocus so that a change it causes
                        // can be detected. Refresh happens when the state changed, or when phase
                        // two deferred an event node to this target.
                        val previousState = focusTarget.focusState
                        focusTarget.invalidateFocus()
                        if (previousState != focusTarget.focusState || invalidatedTargets.contains(focusTarget)) {
                            focusTarget.refreshFocusEventNodes()
                        }
                    }
                }
                // Both target collections are cleared before manager.b is invoked.
                focusTargetNodes.clear()
                invalidatedTargets.clear()
                manager.b.invoke()
                // These checks run after manager.b is invoked. Anything added to the three queues
                // during that call makes the matching check throw IllegalStateException with the
                // message shown.
                check(focusPropertiesNodes.isEmpty()) { "Unprocessed FocusProperties nodes" }
                check(focusEventNodes.isEmpty()) { "Unprocessed FocusEvent nodes" }
                check(focusTargetNodes.isEmpty()) { "Unprocessed FocusTarget nodes" }
                Unit
            }
            6 -> {
                // owner.c is invoked only when owner.f's focusState is exactly Inactive; any other
                // state leaves the owner unchanged.
                val owner = this.receiver as FocusOwnerImpl
                if (owner.f.focusState == FocusStateImpl.Inactive) {
                    owner.c.invoke()
                }
                Unit
            }
            7 -> {
                val viewModel = this.receiver as WhatsNewViewModel
                val state = viewModel.state
                val pages = state.value.pages
                // Example: with three pages and the third one current, indexOf gives 2, which
                // equals lastIndex 2, so Finish is emitted. With an empty list, indexOf gives -1,
                // which also equals lastIndex -1, so that case finishes too.
                if (pages.indexOf(state.value.currentPage) == state.value.pages.lastIndex) {
                    viewModel.setState(EventStateUpdate(28, WhatsNewEvent.Finish))
                } else {
                    // Before the last page, the result depends on the origin type. Ordinal 0
                    // applies StateUpdate(5) and ordinal 1 finishes at once. Any other ordinal
                    // throws NoWhenBranchMatchedException.
                    when (state.value.origin.type.ordinal) {
                        0 -> viewModel.setState(StateUpdate(5))
                        1 -> viewModel.setState(EventStateUpdate(28, WhatsNewEvent.Finish))
                        else -> throw NoWhenBranchMatchedException()
                    }
                }
                Unit
            }
            8 -> {
                (this.receiver as CameraSettingsViewModel).refresh()
                Unit
            }
            // Kinds 8, 9 and 10 perform the same refresh.
            9 -> {
                (this.receiver as CameraSettingsViewModel).refresh()
                Unit
            }
            10 -> {
                (this.receiver as CameraSettingsViewModel).refresh()
                Unit
            }
            11 -> {
                (this.receiver as ConnectionManager).connect()
                Unit
            }
            12 -> {
                // The view model is dismissed before the screen is closed. Kind 13 does exactly
                // the same.
                val fragment = this.receiver as ContentCredentialsFragment
                fragment.viewModel.onDismiss()
                fragment.closeScreen()
                Unit
            }
            13 -> {
                val fragment = this.receiver as ContentCredentialsFragment
                fragment.viewModel.onDismiss()
                fragment.closeScreen()
                Unit
            }
            // This only dismisses through the view model; unlike kinds 12 and 13, no screen is
            // closed here.
            14 -> {
                (this.receiver as ContentCredentialsViewModel).onDismiss()
                Unit
            }
            15 -> {
                val viewModel = this.receiver as ContentCredentialsViewModel
                // The analytics event is recorded before the state update that emits LearnMore.
                viewModel.analytics.track(AnalyticsEvent("CAI Learn More tapped", emptyMap()))
                viewModel.setState(SettingsStateUpdate(7, ContentCredentialsEvent.LearnMore))
                Unit
            }
            16 -> {
                val viewModel = this.receiver as FormatStorageViewModel
                val step = viewModel.state.value.stepState.step
                // Confirming outside the Confirmation step throws IllegalArgumentException naming
                // that step, and no format is launched.
                require(step is Confirmation) {
                    "Attempted to confirm formatting but UiState was in step $step"
                }
                // The storage is captured before launching, so the coroutine formats the storage
                // from the confirmed step even if the state changes while it runs.
                val storage = step.storage
                // The format runs on the view model's io dispatcher inside viewModelScope, so
                // clearing the view model cancels it.
                viewModel.viewModelScope.launch(viewModel.dispatchers.io) {
                    viewModel.format(storage)
                }
                Unit
            }
            17 -> {
                val viewModel = this.receiver as FormatStorageViewModel
                // Any running format job is cancelled before the state is reset with
                // StateUpdate(28); a null job only skips the cancel.
                viewModel.formatJob?.cancel()
                viewModel.setState(StateUpdate(28))
                Unit
            }
            18 ->
                (this.receiver as FormatStorageViewModel).state.value.stepState.step.title
            // Kinds 19 and 20 both navigate back.
            19 -> {
                (this.receiver as LeicaLooksSettingsFragment).navigateBack()
                Unit
            }
            20 -> {
                (this.receiver as LeicaLooksSettingsFragment).navigateBack()
                Unit
            }
            21 -> {
                val viewModel = this.receiver as LooksSettingsViewModel
                val value = viewModel.state.value
                // The branch follows the ordinal of the looks status. Ordinal 0 applies
                // SettingsStateUpdate(12) with the current value. Ordinal 1 applies
                // LooksStateUpdate(0) and then saves. Any other ordinal throws
                // NoWhenBranchMatchedException.
                when (value.status.ordinal) {
                    0 -> viewModel.setState(SettingsStateUpdate(12, value))
                    1 -> {
                        viewModel.setState(LooksStateUpdate(0))
                        viewModel.viewModelScope.launch {
                            // The save uses the value captured before the state update, not the
                            // state as it stands after it.
                            viewModel.saveLooks(value)
                        }
                    }
                    else -> throw NoWhenBranchMatchedException()
                }
                Unit
            }
            22 -> {
                val viewModel = this.receiver as LooksSettingsViewModel
                // The reload runs in viewModelScope, and this call returns without waiting for it
                // to finish.
                viewModel.viewModelScope.launch {
                    viewModel.reloadLooks()
                }
                Unit
            }
            23 -> {
                (this.receiver as LensViewModel).setState(SettingsStateUpdate(15, LensEvent.Close))
                Unit
            }
            24 -> {
                (this.receiver as LensViewModel).setState(SettingsStateUpdate(15, LensEvent.Close))
                Unit
            }
            25 -> {
                (this.receiver as BackDispatcher).updateCallbacks()
                Unit
            }
            26 -> {
                (this.receiver as BackDispatcher).updateCallbacks()
                Unit
            }
            27 -> {
                val view = this.receiver as View
                // Marking the view as important for content capture is only done on API 30 and
                // above; on older versions the call is skipped.
                if (Build.VERSION.SDK_INT >= 30) {
                    view.importantForContentCapture = View.IMPORTANT_FOR_CONTENT_CAPTURE_YES
                }
                // The session can only be read on API 29 and above. Below that, or when the view
                // has no session, the branch returns null instead of a compat wrapper.
                val session: ContentCaptureSession? =
                    if (Build.VERSION.SDK_INT >= 29) view.contentCaptureSession else null
                if (session != null) {
                    ContentCaptureSessionCompat.toContentCaptureSessionCompat(session, view)
                } else {
                    null
                }
            }
            28 -> {
                val view = this.receiver as AndroidComposeView
                // Focus is cleared only when the view itself or one of its descendants holds it;
                // otherwise nothing is called.
                if (view.isFocused || view.hasFocus()) {
                    view.clearFocus()
                }
                Unit
            }
            else ->
                (this.receiver as AndroidComposeView).s()
        }
}
