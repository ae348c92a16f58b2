/*
 * Packs many unrelated deferred actions into one Runnable. The kind fixed at construction picks
 * one branch of run, and that branch casts payload to the type it needs. Each branch reads and
 * writes only its payload's state, so running the same instance again acts on whatever that state
 * is by then. A few branches lock a shared object before touching it. The rest assume the thread
 * that runs them may touch the views, sheets or receivers they reach.
 */
package app.tasks

import accessibility.AccessibilityNodeTracker
import actions.DispatchAction
import analytics.SessionEventArg
import analytics.SessionTracker
import android.content.Context
import android.os.SystemClock
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.widget.Button
import android.widget.TextView
import androidx.concurrent.futures.b_2
import androidx.media3.ui.PlayerView
import animation.onAnimationEnd
import animation.scaleXYZ
import audio.AudioSessionHelper
import audio.EventDispatch
import bandwidth.CellLocationReceiver
import bindings.AnimatedBinding
import capture.ContentCaptureUtils
import capture.ViewIds
import com.google.android.material.sidesheet.SideSheetBehavior
import com.google.android.material.textfield.TextInputLayout
import completion.CompleterHolder
import composeview.SemanticsEntry
import composeview.SemanticsSnapshot
import controls.ResourceHolder
import controls.ToggleController
import dropdown.DropdownController
import dropdown.DropdownPresenter
import errors.ErrorReporter
import imaging.AnalysisRunner
import imaging.ImageAnalyzerHolder
import imaging.PendingCallbackHolder
import app.collections2.ListUtils
import media.DrmUtil
import media.EventHandler
import media.GeoCallbackHolder
import playback.ConnectivityReceiver
import playback.EventFlags
import playback.ReceiverHolder
import progress.ProgressDelegate
import progress.ProgressTracker
import app.connection.ui.GeotaggingPromptView
import app.connection.ui.SyncOptionView
import app.connection.ui.ViewAnimationAction
import semantics.SemanticsProperties
import app.common2.SessionInfo
import sheets.SheetBehaviorHolder
import sheets.SheetStateGuard
import sheets.SheetWatcher
import streams.StreamUtils
import app.ui.tab.TabIndicatorLayout
import text.TextItem
import app.util2.DelayUtil
import app.util2.DensityUtil
import app.util2.FontFamilyResolver
import views.RefreshableView
import work.PendingTask
import java.io.ByteArrayInputStream
import java.util.Locale
import java.util.concurrent.ScheduledFuture

/**
 * Each kind from 0 to 28 maps to one payload type, and any other value, negative ones included,
 * falls to the stream-closing branch. A payload of the wrong type for its kind fails with
 * ClassCastException when run is called.
 */
class DispatchTask(
    @JvmField val kind: Int,
    @JvmField val payload: Any?,
) : Runnable {
    /**
     * Runs only the branch that matches kind and returns nothing. All results are side effects on
     * the payload or on objects reached through it.
     */
    override fun run() {
        when (kind) {
            // Clears settlePosted before anything else, so the flag is already false when the
            // settle checks below run.
            0 -> {
                val task = payload as SheetCollapseTask
                task.settlePosted = false
                val behavior = task.behavior as SideSheetBehavior<*>
                val dragHelper = behavior.i
                // While dragHelper reports more settling, it hands off to continueSettlingTo with
                // the same target. Otherwise it calls A only when behavior.h equals 2, and does
                // nothing in any other case.
                if (dragHelper != null && dragHelper.continueSettling()) {
                    task.continueSettlingTo(task.targetState)
                } else if (behavior.h == 2) {
                    behavior.A(task.targetState)
                }
            }
            1 -> {
                val transition = payload as CompleterHolder
                val completer = transition.completer
                // The completer is called once and then dropped, so running this again with no new
                // completer does nothing.
                if (completer != null) {
                    completer.b(null)
                    transition.completer = null
                }
            }
            2 -> {
                val callback = payload as PendingCallbackHolder
                // Clearing scheduled and taking pendingValue happen under the lock, so a value is
                // read and nulled in one step. With no pending value, the run only clears
                // scheduled.
                synchronized(callback.lock) {
                    callback.scheduled = null
                    val value = callback.pendingValue
                    if (value != null) {
                        // The field is nulled before deliver, so each stored value goes out at
                        // most once.
                        callback.pendingValue = null
                        callback.deliver(value)
                    }
                }
            }
            3 -> (payload as AnalysisRunner).execute()
            4 -> {
                val callbackHolder = payload as GeoCallbackHolder
                // If the reference yields null, the whole branch is skipped and the collector is
                // left as it was.
                val receiver = callbackHolder.ref.get() as CellLocationReceiver?
                if (receiver != null) {
                    val networkType = callbackHolder.source.currentNetworkType()
                    val collector = receiver.collector
                    // Everything below runs under the collector's own lock, so the last type, the
                    // country code and the counters change together.
                    synchronized(collector) {
                        val lastNetworkType = collector.lastNetworkType
                        // Proceeds only when the last type is 0 or forced is set, and then only if
                        // the type changed or no country code is known yet. For example,
                        // lastNetworkType 0 with networkType 2 proceeds, while lastNetworkType 3
                        // with forced false is skipped.
                        if ((lastNetworkType == 0 || collector.forced) &&
                            (lastNetworkType != networkType || collector.countryCode == null)
                        ) {
                            // The new type is recorded even when it is 0, 1 or 8, but for those
                            // three values no sample is reported and nothing is reset.
                            collector.lastNetworkType = networkType
                            if (networkType != 1 && networkType != 0 && networkType != 8) {
                                // The country code is looked up only once. After that, later type
                                // changes reuse the stored value.
                                if (collector.countryCode == null) {
                                    val context = collector.context
                                    val schemeVersion = DrmUtil.schemeVersion
                                    // "phone" is the telephony service name. With no context,
                                    // telephonyManager stays null and the locale path below is
                                    // used.
                                    val telephonyManager = if (context != null) {
                                        context.getSystemService("phone") as TelephonyManager?
                                    } else {
                                        null
                                    }
                                    val iso = telephonyManager?.networkCountryIso
                                    // Uses the network country only when a telephony manager
                                    // exists and its ISO is non-empty. Otherwise it uses the
                                    // default locale's country, and both paths go through the same
                                    // normalizer.
                                    val countryIso = if (telephonyManager != null && !TextUtils.isEmpty(iso)) {
                                        FontFamilyResolver.normalizeCountryCode(iso!!)
                                    } else {
                                        FontFamilyResolver.normalizeCountryCode(Locale.getDefault().country)
                                    }
                                    collector.countryCode = countryIso
                                }
                                collector.currentType = collector.toNetworkType(networkType)
                                val elapsed = SystemClock.elapsedRealtime()
                                // The interval is the time since the last sample, or 0 when
                                // eventCount is 0. For example, a lastElapsed of 10000 with
                                // elapsed at 12500 and eventCount 3 reports 2500.
                                collector.reportSample(
                                    if (collector.eventCount > 0) (elapsed - collector.lastElapsed).toInt() else 0,
                                    collector.accumulated,
                                    collector.currentType
                                )
                                // Starts a new measuring window: the timestamp moves forward and
                                // every counter returns to zero.
                                collector.lastElapsed = elapsed
                                collector.accumulated = 0L
                                collector.lastCount = 0L
                                collector.totalCount = 0L
                                // The buffer is emptied and its index, size and offset are reset
                                // together. A lastIndex of -1 leaves no current entry.
                                val buffer = collector.buffer
                                buffer.entries.clear()
                                buffer.lastIndex = -1
                                buffer.size = 0
                                buffer.offset = 0
                            }
                        }
                    }
                }
            }
            5 -> {
                val layout = payload as TabIndicatorLayout
                val context = layout.context
                // The delay is skipped when the layout has no context, and the animations still
                // start.
                if (context != null) {
                    DelayUtil.delay(context, 20L)
                }
                val binding = layout.host as AnimatedBinding
                val animator = binding.indicator.animate()
                // The indicator scales to 0.2 over 250 ms. A ViewAnimationAction with layout and 1
                // runs when that animation ends.
                val collapseAnimation = animator.scaleXYZ(0.2f)
                    .setDuration(/* durationMillis = */ 250L)
                collapseAnimation.onAnimationEnd(
                    ViewAnimationAction(layout, 1)
                )
                    .start()
                // The label moves up by 8 dp, converted to pixels, and fades to full opacity over
                // 500 ms. It starts together with the indicator animation.
                binding.label.animate().yBy(-DensityUtil.dpToPx(8.0f))
                    .alpha(/* value = */ 1.0f).setDuration(/* durationMillis = */ 500L).start()
            }
            6 -> {
                val animateIn = payload as SyncOptionView
                // The offset is negated, so every view below moves up by ANIMATION_OFFSET while
                // fading in.
                val offset = -SyncOptionView.ANIMATION_OFFSET
                // The container starts at once. The message and image follow at 50 ms and the
                // button and footer at 100 ms, and each runs for 350 ms, so the last one ends 450
                // ms after the first starts.
                val scrollDownRecyclerViewAnimation = animateIn.binding.container.animate()
                scrollDownRecyclerViewAnimation
                    .yBy(offset)
                    .alpha(1f)
                    .setDuration(350L)
                    .start()

                val binding = animateIn.binding
                (binding.message as TextView).animate()
                    .setStartDelay(50L)
                    .yBy(offset)
                    .alpha(1f)
                    .setDuration(350L)
                    .start()

                binding.image.animate()
                    .setStartDelay(50L)
                    .yBy(offset)
                    .alpha(1f)
                    .setDuration(350L)
                    .start()

                (binding.button as Button).animate()
                    .setStartDelay(100L)
                    .yBy(offset)
                    .alpha(1f)
                    .setDuration(350L)
                    .start()

                binding.footer.animate()
                    .setStartDelay(100L)
                    .yBy(offset)
                    .alpha(1f)
                    .setDuration(350L)
                    .start()
            }
            7 -> {
                val geotaggingPromptView: GeotaggingPromptView =
                    payload as GeotaggingPromptView
                // Uses the same staggered fade-up as the sync view, with the offset taken from
                // translationOffset instead.
                val offset = -GeotaggingPromptView.translationOffset
                // The container moves first with no delay, the message and image at 50 ms, and the
                // button and footer at 100 ms. All use 350 ms and end fully opaque.
                val scrollDownGeotaggingAnimation =
                    geotaggingPromptView.binding.container.animate()
                scrollDownGeotaggingAnimation
                    .yBy(offset)
                    .alpha(1f)
                    .setDuration(350L)
                    .start()

                val binding = geotaggingPromptView.binding
                (binding.message as TextView).animate()
                    .setStartDelay(50L)
                    .yBy(offset)
                    .alpha(1f)
                    .setDuration(350L)
                    .start()

                binding.image.animate()
                    .setStartDelay(50L)
                    .yBy(offset)
                    .alpha(1f)
                    .setDuration(350L)
                    .start()

                (binding.button as Button).animate()
                    .setStartDelay(100L)
                    .yBy(offset)
                    .alpha(1f)
                    .setDuration(350L)
                    .start()

                binding.footer.animate()
                    .setStartDelay(100L)
                    .yBy(offset)
                    .alpha(1f)
                    .setDuration(350L)
                    .start()
            }
            8 -> {
                // Only checks that the session is a non-null SessionInfo.
                (payload as ImageAnalyzerHolder).session as SessionInfo
            }
            9 -> {
                // Calls refresh on each run, with no checks.
                val refreshable = payload as RefreshableView
                refreshable.refresh()
            }
            // Kinds 10 and 11 both just invoke the payload's action.
            10 -> (payload as DispatchAction).invoke()
            11 -> (payload as DispatchAction).invoke()
            12 -> (payload as DropdownPresenter).isDropdown = true
            13 -> {
                // Both flags are set to whether the popup is showing right now, so after this run
                // they always agree.
                val menu = payload as DropdownController
                val showing = menu.dropdownMenu.isPopupShowing
                menu.isDropdown = showing
                menu.wasDropdown = showing
            }
            14 -> {
                val layout = payload as TextInputLayout
                // Calls requestLayout on the layout's g field and does nothing else.
                layout.g.requestLayout()
            }
            15 -> {
                val holder = payload as SheetBehaviorHolder
                // Closes the sheet with false only when the watcher's state is 4. Any other state
                // leaves it alone.
                if (holder.watcher.state == 4) {
                    holder.watcher.close(false)
                }
            }
            16 -> {
                val stateGuard = payload as SheetStateGuard
                // Reopens only when the sheet reports state 9, so running this in any other state
                // does nothing.
                if ((stateGuard.sheet as SheetWatcher).state == 9) {
                    (stateGuard.sheet as SheetWatcher).reopen()
                }
            }
            // Cancels with true as its argument. For kind 24, true lets a running ScheduledFuture
            // be interrupted, and a future that has already finished stays as it is.
            17 -> (payload as PendingTask).cancel(true)
            18 -> {
                val controller = payload as ToggleController
                controller.setSelected(false)
            }
            // Calls update on the holder with no checks.
            19 -> (payload as ResourceHolder).update()
            20 -> {
                val playerView = payload as PlayerView
                // Asks the player view to redraw itself.
                playerView.invalidate()
            }
            21 -> {
                val holder = payload as ReceiverHolder
                (holder.context as Context).unregisterReceiver(holder.receiver as ConnectivityReceiver)
            }
            22 -> {
                val receiver = payload as ConnectivityReceiver
                // setState with 3 and false is called only while the receiver's state is enabled.
                if (receiver.state.enabled) {
                    receiver.owner.controller.setState(3, false)
                }
            }
            23 -> {
                val player = payload as EventFlags
                val schemeVersion = DrmUtil.schemeVersion
                // A new audio session id is generated on every run. The value read from
                // schemeVersion is not used.
                val audioSessionId: Int = AudioSessionHelper.getAudioManager(player.context).generateAudioSessionId()
                val dispatcher = player.sessionDispatcher
                // The id is stored on the dispatcher before the event is posted, so the posted
                // EventDispatch and the dispatcher hold the same id.
                dispatcher.audioSessionId = audioSessionId
                val dispatch = EventDispatch(7, dispatcher, audioSessionId)
                (dispatcher.handler as EventHandler).post(dispatch)
            }
            24 -> (payload as ScheduledFuture<*>).cancel(true)
            25 -> (payload as b_2).b(null)
            26 -> {
                val sessionTracker = payload as SessionTracker
                // Records event 1028 with argument 2, stamped with the tracker's current event
                // time. The queue is then flushed so the event is not left buffered.
                sessionTracker.notifyEvent(
                    sessionTracker.currentEventTime(),
                    1028,
                    SessionEventArg(2)
                )
                sessionTracker.eventQueue.flush()
            }
            27 -> {
                val tracker = payload as AccessibilityNodeTracker
                // When the tracker is inactive, nothing runs and dirty keeps its value.
                if (tracker.isActive()) {
                    val owner = tracker.owner
                    // Runs measure and layout before the semantics root is read, so the
                    // comparisons below use the current tree.
                    owner.measureAndLayout(true)
                    tracker.updateAddedNodes(owner.semanticsOwner.rootNode(), tracker.lastSnapshot)
                    tracker.updateRemovedNodes(owner.semanticsOwner.rootNode(), tracker.lastSnapshot)
                    val currentNodes = tracker.currentNodes()
                    val keys = currentNodes.b
                    val metadata = currentNodes.a
                    // Metadata holds one 64-bit word per eight slots. With a size of 3, lastGroup
                    // is 1, so group 0 covers slots 0 to 7 and group 1 covers slots 8 to 14.
                    val lastGroup = metadata.size - 2
                    val snapshots = tracker.snapshots
                    // Walks the occupied slots of the current node map, eight slots per metadata word.
                    if (lastGroup >= 0) {
                        var group = 0
                        while (true) {
                            var word = metadata[group]
                            // Bit 7 of each byte in this test is set only when that byte has its
                            // high bit set and its low bit clear. A group where every byte matches
                            // gives the full mask and is skipped without a slot loop.
                            if ((word.inv() shl 7 and word and -0x7f7f7f7f7f7f7f80L) != -0x7f7f7f7f7f7f7f80L) {
                                // For any group before the last, the difference is negative, its
                                // inverse is non-negative and the shift gives 0, so the count is
                                // 8. On the last group the shift gives 1, so only 7 slots are
                                // read.
                                val count = 8 - ((group - lastGroup).inv() ushr 31)
                                for (slot in 0 until count) {
                                    // A low byte below 128, meaning its high bit is clear, marks
                                    // an occupied slot. The word then shifts eight bits to bring
                                    // the next slot's byte down.
                                    if ((word and 0xffL) < 128L) {
                                        // The key index is group times eight plus slot. For
                                        // example, group 1, slot 3 reads keys[11].
                                        val key = keys[(group shl 3) + slot]
                                        // A null snapshot means this node had no entry after the
                                        // last pass. In that case its text is always reported,
                                        // with no comparison.
                                        val snapshot = snapshots.f(key) as SemanticsSnapshot?
                                        val entry = currentNodes.f(key) as SemanticsEntry?
                                        val node = entry?.node
                                            ?: ErrorReporter.fail("no value for specified key")
                                        val config = node.config
                                        val id = node.id
                                        val props = config.props
                                        if (snapshot == null) {
                                            for (property in config) {
                                                val propertyKey = property.key
                                                val textKey = SemanticsProperties.textKey
                                                if (propertyKey == textKey) {
                                                    val list = props[textKey] as List<*>?
                                                    val text = (if (list != null) ListUtils.firstOrNull(list) as TextItem? else null).toString()
                                                    val contentCapture = tracker.contentCapture
                                                    if (contentCapture != null) {
                                                        val session = contentCapture.session
                                                        // Content capture is skipped entirely while
                                                        // contentCapture is null. A null autofill id goes to
                                                        // ErrorReporter.fail instead of being notified.
                                                        val autofillId = ContentCaptureUtils.newAutofillId(
                                                            session,
                                                            ViewIds.autofillIdOf(contentCapture.view),
                                                            id
                                                        ) ?: ErrorReporter.fail("Invalid content capture ID")
                                                        ContentCaptureUtils.notifyViewTextChanged(session, autofillId, text)
                                                    }
                                                }
                                            }
                                        } else {
                                            for (property in config) {
                                                val propertyKey = property.key
                                                val textKey = SemanticsProperties.textKey
                                                if (propertyKey == textKey) {
                                                    val oldList = snapshot.config.props[textKey] as List<*>?
                                                    val oldText = if (oldList != null) ListUtils.firstOrNull(oldList) as TextItem? else null
                                                    val newList = props[textKey] as List<*>?
                                                    val newText = if (newList != null) {
                                                        ListUtils.firstOrNull(newList) as TextItem?
                                                    } else {
                                                        null
                                                    }
                                                    // For a node seen before, text is sent only when the
                                                    // first item differs from the snapshot's first item.
                                                    // Unchanged text sends nothing.
                                                    if (oldText != newText) {
                                                        val text = newText.toString()
                                                        val contentCapture = tracker.contentCapture
                                                        if (contentCapture != null) {
                                                            val session = contentCapture.session
                                                            val autofillId = ContentCaptureUtils.newAutofillId(
                                                                session,
                                                                ViewIds.autofillIdOf(contentCapture.view),
                                                                id
                                                            ) ?: ErrorReporter.fail("Invalid content capture ID")
                                                            ContentCaptureUtils.notifyViewTextChanged(session, autofillId, text)
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    word = word shr 8
                                }
                                // A count below 8 means the last group was just read, so the scan
                                // stops.
                                if (count != 8) {
                                    break
                                }
                            }
                            if (group == lastGroup) {
                                break
                            }
                            group++
                        }
                    }
                    // Runs after the reporting pass, so the comparisons above read the snapshots
                    // from the previous run, before this pass rebuilds them.
                    snapshots.a()
                    val latestNodes = tracker.currentNodes()
                    val latestKeys = latestNodes.b
                    // This pass reads values by slot index instead of looking them up by key, and
                    // builds one SemanticsSnapshot per occupied slot.
                    val latestValues = latestNodes.c
                    val latestMetadata = latestNodes.a
                    val lastLatestGroup = latestMetadata.size - 2
                    // Stores a fresh snapshot for every occupied slot.
                    if (lastLatestGroup >= 0) {
                        var group = 0
                        while (true) {
                            var word = latestMetadata[group]
                            if ((word.inv() shl 7 and word and -0x7f7f7f7f7f7f7f80L) != -0x7f7f7f7f7f7f7f80L) {
                                // Uses the same count rule as the first scan: 8 slots for every
                                // group except the last, which gets 7.
                                val count = 8 - ((group - lastLatestGroup).inv() ushr 31)
                                for (slot in 0 until count) {
                                    if ((word and 0xffL) < 128L) {
                                        val index = (group shl 3) + slot
                                        val key = latestKeys[index]
                                        val entry = latestValues[index] as SemanticsEntry
                                        snapshots.i(key, SemanticsSnapshot(entry.node, tracker.currentNodes()))
                                    }
                                    word = word shr 8
                                }
                                if (count != 8) {
                                    break
                                }
                            }
                            if (group == lastLatestGroup) {
                                break
                            }
                            group++
                        }
                    }
                    // The root snapshot and the cleared dirty flag are written last, after all
                    // per-node snapshots are stored.
                    tracker.lastSnapshot = SemanticsSnapshot(owner.semanticsOwner.rootNode(), tracker.currentNodes())
                    tracker.dirty = false
                }
            }
            28 -> {
                val tracker = payload as ProgressTracker
                // At an elapsed value of 300000 or more, the delegate is flagged and elapsed
                // restarts from 0. At 299999, nothing changes.
                if (tracker.elapsed >= 300000L) {
                    (tracker.player.delegate as ProgressDelegate).needsReset = true
                    tracker.elapsed = 0L
                }
            }
            else -> StreamUtils.closeQuietly(payload as ByteArrayInputStream)
        }
    }
}
