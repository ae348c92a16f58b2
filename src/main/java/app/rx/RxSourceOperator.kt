/*
 * Implements several observable operators in one class, with the integer kind choosing what
 * subscribeActual does and source and state holding the inputs for that kind. Kinds 0 through 5
 * adapt or combine other sources: a completable source, mapping through a single-producing mapper,
 * amb over several sources, delayed subscription, a deferred mapper and a subscribe flag. Kind 6
 * builds a merged, de-duplicated stream of storage events for a directory and its subdirectories
 * out of kind 7 instances, each of which watches one directory with a file observer. Failures
 * while building a branch's upstream are sent to the observer as errors once
 * FatalErrors.throwIfFatal has had the chance to rethrow them.
 */
package app.rx

import android.os.FileObserver
import app.adapters.ConsumerAdapter
import bluetooth.advertising.ForwardingConsumer
import app.disposables.CompositeDisposableHolder
import app.disposables.ScheduledAction
import app.disposables.internal.EmptyDisposable
import app.disposables.internal.SequentialDisposable
import app.errors.FatalErrors
import app.functions.Function
import app.functions.Supplier
import app.ble2.Functions
import app.logger.AppLogger
import app.mappers.SingleSourceMapper
import app.operators.AmbInnerObserver
import app.operators.DelaySubscriptionObserver
import app.operators.ObservableDoOnEach
import app.operators.ObservableFlatMap
import app.operators.ObservableMap
import app.operators.ObservablePublish
import app.operators.ObservableRefCount
import app.operators.ScalarDisposable
import app.reactive.CompletableSource
import app.reactive.Flowable
import app.reactive.Observable
import app.reactive.ObservableSource
import app.reactive.Observer
import app.reactive.Single
import app.reactive.SingleSource
import app.sources.AmbCoordinator
import app.storage.DirCreatedEvent
import app.storage.DirectoryMapper
import app.storage.StorageEventLogger
import app.storage.StorageFileObserver
import app.subjects.SubscriptionAdapter
import app.subscribers.Subscribers
import app.task.runner.TaskRunnable
import java.io.File
import java.util.Objects
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

// One class for several operators; kind selects the behaviour of subscribeActual.
class RxSourceOperator : Observable {
    /**
     * Selects the subscribeActual branch; every value outside 0 to 6 takes the directory-watching
     * path used by kind 7.
     */
    @JvmField
    val kind: Int
    /**
     * Per-kind input, such as an upstream, an array of sources or a directory; state is its
     * companion value, and on the watching path it is replaced by the started file observer.
     */
    @JvmField
    val source: Any?
    @JvmField
    var state: Any?

    constructor(kind: Int, source: Any?, state: Any?) : super() {
        this.kind = kind
        this.source = source
        this.state = state
    }

    /**
     * Kind 3 stores the second argument as the upstream and keeps the first in state, where the
     * delay observer, given this instance, can reach it.
     */
    constructor(flipCamera: Observable, source: Observable) : this(3, source, flipCamera)

    /**
     * Kind 5 starts with the flag false; it turns true only after a subscription to the adapter
     * has returned.
     */
    constructor(flipCamera: SubscriptionAdapter) : this(
        5,
        flipCamera,
        AtomicBoolean()
    )

    // Kind 7 watches a single directory; any other kind owns a disposable container.
    constructor(
        dir: File,
        kind: Int
    ) : this(
        kind
        , dir
        , if (kind == 7) null else CompositeDisposableHolder()
    )

    override fun subscribeActual(observer: Observer) {
        when (kind) {
            // Kind 0: the observer gets the subscriber as its disposable before the completable
            // source is subscribed, so disposal can reach it from the start.
            0 -> {
                val e = SourceSubscriber(observer, state as Observable, 0)
                observer.onSubscribe(e)
                (source as CompletableSource).subscribe(e)
                return
            }

            1 -> {
                val e: Observable = source as ObservableMap
                val mapper = state as SingleSourceMapper
                // A Supplier upstream is evaluated now instead of subscribed: a null value or a
                // null mapped source completes the observer at once, and any throw becomes an
                // error.
                if (e is Supplier) {
                    val c = try {
                        val o = e.get()
                        if (o != null) mapper.apply(o) as SingleSource? else null
                    } catch (e1: Throwable) {
                        FatalErrors.throwIfFatal(e1)
                        EmptyDisposable.error(e1, observer)
                        return
                    }
                    if (c == null) {
                        EmptyDisposable.complete(observer)
                        return
                    }
                    (c as Single).subscribe(ConsumerAdapter(observer, 1))
                } else {
                    // Otherwise items are mapped as they arrive by MapObserver.
                    e.subscribe(MapObserver(observer, mapper))
                }
                return
            }

            2 -> {
                // Sources come either as a ready array in source or as a list in state; i1 ends as
                // the count of usable entries.
                val given = source as Array<ObservableSource?>?
                var e: Array<ObservableSource?>
                var i1 = 0
                if (given == null) {
                    e = arrayOfNulls<ObservableSource>(8)
                    try {
                        for (item in state as List<*>) {
                            // A null entry fails the whole subscription with a
                            // NullPointerException before any source is subscribed.
                            val q = item as ObservableSource?
                            if (q == null) {
                                EmptyDisposable.error(NullPointerException("One of the sources is null"), observer)
                                return
                            }
                            // The buffer grows by a quarter when full: 8 slots become 10, then 12,
                            // then 15; slots from i1 onward stay null and are never read.
                            if (i1 == e.size) {
                                val qs = arrayOfNulls<ObservableSource>((i1 shr 2) + i1)
                                System.arraycopy(e, 0, qs, 0, i1)
                                e = qs
                            }
                            e[i1++] = q
                        }
                    } catch (e1: Throwable) {
                        // Errors from iterating the list, including a failed cast, reach the
                        // observer unless fatal.
                        FatalErrors.throwIfFatal(e1)
                        EmptyDisposable.error(e1, observer)
                        return
                    }
                } else {
                    e = given
                    i1 = given.size
                }

                // Zero sources complete at once, one source is subscribed directly with no
                // coordinator, and two or more race through AmbCoordinator.
                if (i1 == 0) {
                    EmptyDisposable.complete(observer)
                } else if (i1 != 1) {
                    val l1 = AmbCoordinator(observer, i1)
                    val e1 = l1.observers as Array<AmbInnerObserver?>
                    val length = e1.size
                    val downstream = l1.downstream as Observer
                    var i2 = 0
                    while (i2 < length) {
                        // Inner observers are numbered from 1, so a winner value of 0 can mean
                        // that no source has won yet.
                        val i = i2 + 1
                        e1[i2] = AmbInnerObserver(l1, i, downstream)
                        i2 = i
                    }
                    val winner = l1.winner as AtomicInteger
                    // Reset before onSubscribe, so the loop below starts with no winner.
                    winner.lazySet(0)
                    downstream.onSubscribe(l1)
                    var i = 0
                    // Subscription stops as soon as a source wins, so a source that emits
                    // synchronously during subscribe leaves the later sources unsubscribed.
                    while (i < length && winner.get() == 0) {
                        e[i]!!.subscribe(e1[i]!!)
                        i++
                    }
                } else {
                    e[0]!!.subscribe(observer)
                }
                return
            }

            3 -> {
                // Kind 3: the sequential disposable is handed downstream first, so the observer
                // can dispose before the upstream subscription exists.
                val e = SequentialDisposable(1)
                observer.onSubscribe(e)
                val w = DelaySubscriptionObserver(
                    this,
                    e,
                    observer
                )
                (source as Observable).subscribe(w)
                return
            }

            4 -> {
                val q = try {
                    // Kind 4: the mapper runs once per subscription; a null result becomes a
                    // NullPointerException and a result that is not an ObservableSource becomes a
                    // ClassCastException, and both are sent to the observer as errors.
                    val o = (state as Function).apply(source)
                    Objects.requireNonNull(
                        o,
                        "The mapper returned a null ObservableSource"
                    )
                    o as ObservableSource
                } catch (e: Throwable) {
                    FatalErrors.throwIfFatal(e)
                    EmptyDisposable.error(e, observer)
                    return
                }

                // A Supplier result is read synchronously: null completes the observer, otherwise
                // ScalarDisposable is handed downstream and then run with the value.
                if (q is Supplier) {
                    val o = try {
                        q.get()
                    } catch (e: Throwable) {
                        FatalErrors.throwIfFatal(e)
                        EmptyDisposable.error(e, observer)
                        return
                    }

                    if (o == null) {
                        EmptyDisposable.complete(observer)
                    } else {
                        val f = ScalarDisposable(observer, o)
                        observer.onSubscribe(f)
                        f.run()
                    }
                } else {
                    q.subscribe(observer)
                }
                return
            }

            // Kind 5 delegates entirely; the flag is set only after subscribe returns, so a throw
            // from subscribe leaves it false.
            5 -> {
                (source as SubscriptionAdapter).subscribe(observer)
                (state as AtomicBoolean).set(true)
                return
            }

            6 -> {
                // Kind 6 gives the observer a scheduled action tied to this instance; the composed
                // subscription built below is kept in the state holder.
                val a = TaskRunnable(10, this)
                observer.onSubscribe(ScheduledAction(0, a))
                val e = source as File
                val b = RxSourceOperator(e, 7)
                // Events of this directory, shared between the merged streams below.
                val n: Observable = ObservableRefCount(ObservablePublish(b))
                // Only the subdirectories present at subscribe time are watched individually; if
                // listFiles returns null, none are.
                val list = (e.listFiles() ?: emptyArray()).filter { it.isDirectory }
                val var18 = list.map { RxSourceOperator(it.absoluteFile, 7) }

                val var19 = Observable.fromIterable(var18)
                // Flattens the subdirectory watchers with no concurrency limit, so all of them are
                // subscribed at once.
                val l = ObservableFlatMap(
                    var19
                    , Functions.IDENTITY
                    , Int.MAX_VALUE
                    , Flowable.BUFFER_SIZE
                )

                // Creation events of the watched directory are logged and then mapped by
                // DirectoryMapper into further streams, also with no concurrency limit.
                val var22 = n.ofType(DirCreatedEvent::class.java)
                // Merges the directory's own events, the subdirectory events and those mapped
                // streams; distinct drops any event equal to one already emitted during this
                // subscription.
                val e2 = Observable.merge(
                    n,
                    l,
                    ObservableDoOnEach(
                        var22,
                        StorageEventLogger.ON_DIR_CREATED,
                        Functions.EMPTY_CONSUMER,
                        Functions.EMPTY_ACTION
                    ).flatMap(DirectoryMapper.INSTANCE, Int.MAX_VALUE)
                ).distinct()
                // Each merged event is logged before ForwardingConsumer passes it on to the
                // observer.
                val i = Subscribers.subscribeBy(
                    ObservableDoOnEach(
                        e2,
                        StorageEventLogger.ON_EVENT,
                        Functions.EMPTY_CONSUMER,
                        Functions.EMPTY_ACTION
                    ),
                    null,
                    ForwardingConsumer(observer, 1),
                    3
                )
                (state as CompositeDisposableHolder).add(i)
                return
            }

            else -> {
                val a = TaskRunnable(11, this)
                val disposable = ScheduledAction(0, a)
                observer.onSubscribe(disposable)
                // Kind 7 and any unknown kind: if the observer disposed the action during
                // onSubscribe, no file observer is started.
                if (!disposable.isDisposed()) {
                    val e = source as File
                    AppLogger.log.debug("observing dir $e")
                    val fileObserver: FileObserver =
                        StorageFileObserver(this, e, observer)
                    fileObserver.startWatching()
                    // Set after startWatching, so state holds only a file observer that is already
                    // running.
                    state = fileObserver
                }
                return
            }
        }
    }
}
