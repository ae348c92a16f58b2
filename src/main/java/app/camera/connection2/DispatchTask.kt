/*
 * Runs one of several unrelated jobs, chosen by an integer kind, using up to three untyped
 * argument slots that each branch casts to its own types. Different constructors fill the slots in
 * different orders, so which slot a value lands in depends on the constructor used, not on the
 * parameter names. The branches update a connection card's indicator, schedule work into a serial
 * handle, build and send a log event with cached device languages, post a call's result to a
 * handler, step a header scroll animation, toggle constraint proxy components from a broadcast,
 * invoke a method reflectively, drain an operation queue, and acknowledge a received message. The
 * casts are unchecked, so an argument of the wrong type throws at run time.
 */
package app.camera.connection2

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.work.impl.background.systemalarm.ConstraintProxy.BatteryChargingProxy
import androidx.work.impl.background.systemalarm.ConstraintProxy.BatteryNotLowProxy
import androidx.work.impl.background.systemalarm.ConstraintProxy.NetworkStateProxy
import androidx.work.impl.background.systemalarm.ConstraintProxy.StorageNotLowProxy
import androidx.work.impl.background.systemalarm.ConstraintProxyUpdateReceiver
import behavior.ScrollingHeaderBehavior
import ble.BleLog
import bleutil.LogFormat
import bus.Subscription
import com.google.android.gms.tasks.Tasks
import com.google.android.material.appbar.AppBarLayout
import com.evrerex.oneleicaapp.connection.recentconnections.CameraConnectionCardView
import com.evrerex.oneleicaapp.widget.TransitioningProgressAnimation
import core.EventPayload
import core.ResultConsumer
import handles.HandleSlots
import handles.SerialHandle
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.util.concurrent.CountDownLatch
import java.util.concurrent.PriorityBlockingQueue
import languages.LanguageTags
import listeners.LatchListener
import locales.LocaleListWrapper
import locales.PlatformLocales
import messaging.InlineExecutor
import messaging.MessageRequest
import app.messenger.MessengerIpcClient
import messaging.ReceivedMessage
import observers.TaskObserver
import pending.PendingTask
import provider.ResultCall
import queue.OperationQueue
import queue.QueuedOperation
import runner.PostedTask
import rx.TaskScheduler
import scheduling.SchedulerWorker
import streams.CreateSource
import support.ArrayBackedList
import support.EventLogger
import support.EventOptions
import support.EventType
import support.ListBase
import support.StringCheck
import sync.ReleaseLatch
import tasks.CallbackTask
import tasks.LogRecord
import util.LogEventBuilder
import viewcompat.ViewSupport
import workutil.ComponentToggle
import worklog.WorkLogger

/**
 * Dispatches work for a given kind of task.
 */
class DispatchTask : Runnable {
    // kind selects what run() does; the meaning of the args depends on it
    @JvmField
    val kind: Int

    /**
     * run() reads this as an IdleState, IndeterminateState, DeterminateState, SchedulerWorker, API
     * name, Handler, ScrollingHeaderBehavior, PendingResult, Subscription, OperationQueue,
     * QueuedOperation or CountDownLatch, depending on kind.
     */
    @JvmField
    var arg1: Any? = null

    /**
     * Read as the indicator view, SerialHandle, EventLogger, ResultCall, child View, Intent,
     * Method, TaskScheduler, ReleaseLatch or Context, depending on kind.
     */
    @JvmField
    var arg2: Any? = null

    /**
     * Read as the card view, Runnable, LogRecord, ResultConsumer, CoordinatorLayout, Context,
     * argument array, queue name, TaskScheduler or ReceivedMessage, depending on kind.
     */
    @JvmField
    var arg3: Any? = null

    /**
     * Selects kind 5 and leaves every slot null, so arg1, arg2 and arg3 must be set to a Handler,
     * a ResultCall and a ResultConsumer before run().
     */
    constructor() {
        kind = 5
    }

    constructor(kind: Int, arg1: Any?, arg2: Any?, arg3: Any?, flag: Boolean) {
        this.kind = kind
        this.arg1 = arg1
        this.arg2 = arg2
        this.arg3 = arg3
    }

    /**
     * The logger goes to arg2, the record to arg3 and the API name to arg1, matching the casts in
     * the kind 4 branch.
     */
    constructor(logger: EventLogger, record: LogRecord, apiName: String) {
        kind = 4
        arg2 = logger
        arg3 = record
        arg1 = apiName
    }

    /**
     * Slots are taken in the order arg2, arg3, arg1, so argument position does not match slot
     * number; for kind 9, for example, the scheduler comes first and the queue third.
     */
    constructor(arg2: Any?, arg3: Any?, arg1: Any?, kind: Int) {
        this.kind = kind
        this.arg2 = arg2
        this.arg3 = arg3
        this.arg1 = arg1
    }

    /**
     * The behavior goes to arg1, the child to arg2 and the parent to arg3, matching the kind 6
     * branch.
     */
    constructor(behavior: ScrollingHeaderBehavior, parent: CoordinatorLayout, child: View) {
        kind = 6
        arg1 = behavior
        arg3 = parent
        arg2 = child
    }

    /**
     * Any kind outside 0 to 10 falls through to the message acknowledgement branch.
     */
    override fun run() {
        when (kind) {
            // Kinds 0 to 2 make the card's indicator view visible for a connection state and store
            // that state on the card as lazyHolder; kind 0 also shows the state's icon.
            0 -> (arg2 as ImageView).apply {
                setImageResource((arg1 as IdleState).iconAsset)
                visibility = View.VISIBLE
                (arg3 as CameraConnectionCardView).lazyHolder = arg1 as IdleState
            }
            1 -> (arg2 as TransitioningProgressAnimation).apply {
                visibility = View.VISIBLE
                setProgress(-1)
                (arg3 as CameraConnectionCardView).lazyHolder = arg1 as IndeterminateState
            }
            2 -> (arg2 as TransitioningProgressAnimation).apply {
                visibility = View.VISIBLE
                setProgress((arg1 as DeterminateState).progress)
                (arg3 as CameraConnectionCardView).lazyHolder = arg1 as DeterminateState
            }
            3 -> {
                // The handle returned by the worker is passed to HandleSlots.replace together with
                // the serial handle.
                val handle = (arg1 as SchedulerWorker).schedule(arg3 as Runnable)
                val serialHandle = arg2 as SerialHandle
                HandleSlots.replace(serialHandle, handle)
            }
            4 -> {
                val logger = arg2 as EventLogger
                val record = arg3 as LogRecord
                // The record's payload is marked as an input image construction event before its
                // details are filled in.
                val eventType = EventType.INPUT_IMAGE_CONSTRUCTION
                val apiName = arg1 as String
                val payload = record.payload as EventPayload
                payload.eventType = eventType
                val options = payload.options as EventOptions?
                val label: String
                // The label falls back to "NA" when there are no options, or when their label is
                // null or empty.
                if (options != null) {
                    val token = StringCheck.token
                    val value = options.label
                    label = if (value == null || value.isEmpty()) "NA" else value
                } else {
                    label = "NA"
                }
                val builder = LogEventBuilder()
                builder.appId = logger.appId
                builder.appVersion = logger.appVersion
                // The language list is built once under the EventLogger class lock and cached in a
                // static field, so later tasks reuse it even if the system locales change.
                val languages = synchronized(EventLogger::class.java) {
                    var cached = EventLogger.cachedLanguages
                    if (cached == null) {
                        // Reads the system-wide configuration rather than the app's own resources.
                        val locales = Resources.getSystem().configuration.locales
                        val localeList = LocaleListWrapper(PlatformLocales(locales))
                        var tags = arrayOfNulls<Any>(4)
                        var count = 0
                        var index = 0
                        // Collects each locale's BCP 47 tag, in list order, into a growable array.
                        while (index < localeList.size()) {
                            val locale = localeList.impl.list.get(index)
                            val tagFormat = LanguageTags.DEFAULT_FORMAT
                            val tag = locale.toLanguageTag()
                            val needed = count + 1
                            val capacity = tags.size
                            // Grows only when the next tag would not fit; starting from capacity
                            // 4, the fifth tag grows it to 4 + 2 + 1 = 7, and the eighth to 7 + 3
                            // + 1 = 11.
                            if (capacity < needed) {
                                // Grow by about half, as a list builder does
                                var newCapacity = capacity + (capacity shr 1) + 1
                                if (newCapacity < needed) {
                                    val highestOneBit = Integer.highestOneBit(count)
                                    newCapacity = highestOneBit + highestOneBit
                                }
                                // A negative capacity means the addition overflowed Int, so it is
                                // clamped to Int.MAX_VALUE.
                                if (newCapacity < 0) {
                                    newCapacity = Int.MAX_VALUE
                                }
                                tags = tags.copyOf(newCapacity)
                            }
                            tags[count] = tag
                            index++
                            count = needed
                        }
                        val emptyCursor = ListBase.EMPTY_CURSOR
                        // No locales gives the shared empty list; otherwise the list is built from
                        // the count and the array, whose trailing slots may still be null.
                        cached = if (count == 0) ArrayBackedList.EMPTY else ArrayBackedList(count, tags)
                        EventLogger.cachedLanguages = cached
                    }
                    cached
                }
                builder.languages = languages
                builder.loggingEnabled = true
                builder.optionLabel = label
                builder.apiName = apiName
                // The override, when present, takes precedence over the supplier.
                builder.sdkVersion = if (logger.versionOverride.isPresent()) {
                    logger.versionOverride.get() as String
                } else {
                    logger.versionSupplier.get()
                }
                builder.buildLevel = 10
                builder.clientMode = logger.clientMode
                // The details are attached before the send, so the sender sees the completed
                // metadata.
                record.details = builder
                logger.sender.send(record)
            }
            5 -> {
                // Any Exception from the call is swallowed and a null result is posted, so the
                // consumer is still reached through the handler's thread.
                var result: Any? = null
                try {
                    result = (arg2 as ResultCall).call()
                } catch (ignored: Exception) {
                }

                val consumer = arg3 as ResultConsumer
                (arg1 as Handler).post(PostedTask(25, consumer, result))
            }
            6 -> {
                // Kind 6 does nothing when the child or the scroller is null.
                val child = arg2 as View?
                if (child != null) {
                    val behavior = arg1 as ScrollingHeaderBehavior
                    val scroller = behavior.scroller
                    if (scroller != null) {
                        val computeScrollOffset = scroller.computeScrollOffset()
                        val parent = arg3 as CoordinatorLayout
                        // While the scroller still has offset to compute, the header is moved to
                        // the scroller's current y.
                        if (computeScrollOffset) {
                            behavior.setHeaderOffset(parent, child, behavior.scroller.currY)
                            val animatorMap = ViewSupport.animatorMap
                            // Reposting this same task runs it again on the next animation frame,
                            // one frame at a time, until computeScrollOffset returns false.
                            child.postOnAnimation(this)
                        } else {
                            // At the end of the scroll, the behavior and child are cast to
                            // AppBarLayout types, so other types throw here.
                            @Suppress("UNCHECKED_CAST")
                            val baseBehavior = behavior as AppBarLayout.BaseBehavior<AppBarLayout>
                            val layout = child as AppBarLayout
                            baseBehavior.K(parent, layout)
                            if (layout.o) {
                                layout.g(layout.h(AppBarLayout.BaseBehavior.G(parent)))
                            }
                        }
                    }
                }
            }
            7 -> {
                // Kind 7 applies a proxy update broadcast; each of the four boolean extras
                // defaults to false when absent, which disables the matching proxy component.
                val pendingResult = arg1 as BroadcastReceiver.PendingResult
                val context = arg3 as Context
                val intent = arg2 as Intent
                try {
                    val updateNotLow = intent.getBooleanExtra("KEY_BATTERY_NOT_LOW_PROXY_ENABLED", false)
                    val updateCharging = intent.getBooleanExtra("KEY_BATTERY_CHARGING_PROXY_ENABLED", false)
                    val updateStorageLow = intent.getBooleanExtra("KEY_STORAGE_NOT_LOW_PROXY_ENABLED", false)
                    val networkStateEnabled = intent.getBooleanExtra("KEY_NETWORK_STATE_PROXY_ENABLED", false)
                    WorkLogger.get().debug(ConstraintProxyUpdateReceiver.a,
                            "Updating proxies: (BatteryNotLowProxy (" + updateNotLow + "), BatteryChargingProxy (" + updateCharging + "), StorageNotLowProxy (" + updateStorageLow + "), NetworkStateProxy (" + networkStateEnabled + "), ")
                    ComponentToggle.setComponentEnabled(context, BatteryNotLowProxy::class.java, updateNotLow)
                    ComponentToggle.setComponentEnabled(context, BatteryChargingProxy::class.java, updateCharging)
                    ComponentToggle.setComponentEnabled(context, StorageNotLowProxy::class.java, updateStorageLow)
                    ComponentToggle.setComponentEnabled(context, NetworkStateProxy::class.java, networkStateEnabled)
                } finally {
                    // Finishing in finally releases the pending broadcast result even when a
                    // component toggle throws.
                    pendingResult.finish()
                }
            }
            8 -> {
                // A failure thrown inside the invoked method is printed and rethrown wrapped
                // around its cause; an access failure is rethrown wrapped.
                try {
                    (arg2 as Method).invoke((arg1 as Subscription).target, *(arg3 as Array<*>))
                } catch (e: InvocationTargetException) {
                    e.printStackTrace()
                    throw RuntimeException(e.cause)
                } catch (e: IllegalAccessException) {
                    throw RuntimeException(e)
                }
            }
            9 -> {
                // Kind 9 is the queue's worker loop: it takes the highest-priority entry, runs it
                // and waits on its latch before taking the next, so operations run one at a time.
                val operationQueue = arg1 as OperationQueue
                while (operationQueue.running) {
                    try {
                        // take() blocks until an entry exists; an interrupt is the only way out of
                        // this wait.
                        val entry = (operationQueue.pending.items as PriorityBlockingQueue<*>).take() as QueuedOperation
                        val operation = entry.operation
                        val start = System.currentTimeMillis()
                        val level = LogFormat.level
                        if (BleLog.isAtLeast(3)) {
                            BleLog.debug("STARTED  %s(%d)", operation.javaClass.simpleName,
                                    System.identityHashCode(operation))
                        }
                        BleLog.verbose("RUNNING  %s", operation)
                        val latch = ReleaseLatch(3)
                        // Awaiting the latch keeps the next take() from starting until this
                        // entry's latch is released.
                        entry.run(latch, arg2 as TaskScheduler)
                        latch.await()
                        LogFormat.logOperationTime(operation, start, System.currentTimeMillis())
                    } catch (e: InterruptedException) {
                        // An interrupt ends the loop only if the queue has stopped running, which
                        // is checked under the queue's lock; otherwise the interrupt is logged and
                        // the loop continues.
                        val stopped = synchronized(operationQueue) {
                            !operationQueue.running
                        }
                        if (stopped) {
                            break
                        }
                        BleLog.error(e, "Error while processing connection operation queue")
                    }
                }
                // Once the loop stops, each entry still queued is failed with the queue's
                // termination error while the queue's lock is held.
                synchronized(operationQueue) {
                    while (!(operationQueue.pending.items as PriorityBlockingQueue<*>).isEmpty()) {
                        ((operationQueue.pending.items as PriorityBlockingQueue<*>).poll() as QueuedOperation)
                                .emitter.fail(operationQueue.terminationError)
                    }
                }
                BleLog.info("Terminated (%s)", LogFormat.describe(arg3 as String))
            }
            10 -> {
                // Kind 10 wraps the operation and latch in a callback task, subscribes to it on
                // the scheduler, and observes it with a TaskObserver that holds this task.
                val operation = (arg1 as QueuedOperation).operation
                val latch = arg2 as ReleaseLatch
                val task = CallbackTask(19, operation, latch, false)
                CreateSource(2, task).subscribeOn(arg3 as TaskScheduler).subscribe(TaskObserver(2, this))
            }
            else -> {
                // The message id is read from "google.message_id", with "message_id" as a
                // fallback; a missing or empty id skips the request and uses Tasks.d(null) as the
                // task.
                val message = arg3 as ReceivedMessage
                val intent = message.intent
                val messageId: String? = intent.getStringExtra("google.message_id")
                val task: PendingTask = if (TextUtils.isEmpty(messageId ?: intent.getStringExtra("message_id"))) {
                    Tasks.d(null)
                } else {
                    val data = Bundle()
                    data.putString("google.message_id", messageId ?: intent.getStringExtra("message_id"))
                    // The product id is copied only when that extra exists, so a missing extra is
                    // not sent as 0.
                    val productId: Int? = if (intent.hasExtra("google.product_id")) {
                        intent.getIntExtra("google.product_id", 0)
                    } else {
                        null
                    }
                    if (productId != null) {
                        data.putInt("google.product_id", productId)
                    }
                    data.putBoolean("supports_message_handled", true)
                    val messengerIpcClient = MessengerIpcClient.getInstance(arg2 as Context)
                    // Request ids come from the client's state counter, which is incremented under
                    // the client's lock; the value from before the increment is used, so
                    // concurrent callers get distinct ids.
                    val requestId: Int = synchronized(messengerIpcClient) {
                        messengerIpcClient.state++
                    }
                    messengerIpcClient.enqueue(MessageRequest(requestId, 2, data, 0))
                }
                // In both cases a LatchListener over the latch is attached to the task and run
                // inline.
                task.addCompletionListener(InlineExecutor.INSTANCE, LatchListener(arg1 as CountDownLatch))
            }
        }
    }
}
