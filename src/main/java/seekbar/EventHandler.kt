/*
 * Routes Handler messages to one of four behaviours fixed by kind at construction, and owner holds
 * the object each behaviour works on. Kind 0 binds a preference screen to a fragment's list. Kind
 * 1 runs codec input, flush-signal and parameter work for a MediaCodecWrapper on this handler's
 * looper and keeps only the first failure in its pendingException. Kind 2 dismisses dialogs or
 * forwards button clicks. Any other kind handles session updates, so a three-argument construction
 * with a kind outside 0 to 2 also lands in the session branch.
 */
package seekbar

import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import codec.BufferInfoHolder
import codec.MediaCodecWrapper
import context.CoroutineContext
import coroutine.CoroutineDispatchers
import session.DefaultValueDeclarer
import java.lang.ref.WeakReference

class EventHandler : Handler {
    /**
     * Its type depends on kind: a PreferenceListFragment, a MediaCodecWrapper, a WeakReference to
     * a dialog, or a CoroutineContext. The no-argument constructor leaves it null, so it must be
     * assigned before a button-click message arrives.
     */
    var owner: Any? = null
    val kind: Int

    /**
     * Handler() binds to the calling thread's Looper and throws if that thread has none.
     */
    constructor() : super() {
        kind = 2
    }

    constructor(owner: Any?, looper: Looper, kind: Int) : super(looper) {
        this.kind = kind
        this.owner = owner
    }

    /**
     * Session updates are always handled on the main thread, whatever thread builds this handler.
     */
    constructor(backgroundDispatcher: CoroutineContext) : super(Looper.getMainLooper()) {
        kind = 3
        owner = backgroundDispatcher
    }

    override fun handleMessage(msg: Message) {
        val self = owner

        when (kind) {
            0 -> {
                if (msg.what == 1) {
                    val fragment = self as PreferenceListFragment
                    val group = fragment.preferenceManager.preferenceScreen
                    if (group != null) {
                        fragment.listView.setAdapter(PreferenceListAdapter(group))
                        group.j()
                    }
                }
            }

            1 -> {
                val wrapper = self as MediaCodecWrapper
                // Only input-queueing messages (what 1 and 2) set this, so only their holders go
                // back to the pool.
                var pooled: BufferInfoHolder? = null
                when (msg.what) {
                    1 -> {
                        val holder = msg.obj as BufferInfoHolder
                        pooled = holder
                        try {
                            wrapper.codec.queueInputBuffer(
                                holder.index, 0, holder.size, holder.presentationTimeUs, holder.flags,
                            )
                        } catch (e: RuntimeException) {
                            // keep only the first exception
                            val pending = wrapper.pendingException
                            // The loop stops once the compare-and-set succeeds, or once another
                            // exception is already stored. A failure that arrives while an earlier
                            // one is pending is therefore dropped, and pendingException keeps the
                            // first.
                            while (!pending.compareAndSet(null, e) && pending.get() == null) {
                            }
                        }
                    }

                    2 -> {
                        val holder = msg.obj as BufferInfoHolder
                        pooled = holder
                        try {
                            // The lock is a shared static, so secure queueing is serialised across
                            // every wrapper, not just this one.
                            synchronized(MediaCodecWrapper.secureLock) {
                                wrapper.codec.queueSecureInputBuffer(
                                    holder.index, 0,
                                    holder.cryptoInfo, holder.presentationTimeUs, holder.flags,
                                )
                            }
                        } catch (e: RuntimeException) {
                            val pending = wrapper.pendingException
                            while (!pending.compareAndSet(null, e) && pending.get() == null) {
                            }
                        }
                    }

                    3 -> {
                        // Messages on a looper run in order, so a thread waiting on this condition
                        // resumes only after every operation queued before the flush message has
                        // run.
                        wrapper.flushCondition.open()
                    }

                    4 -> {
                        val bundle = msg.obj as Bundle
                        try {
                            wrapper.codec.setParameters(bundle)
                        } catch (e: RuntimeException) {
                            val pending = wrapper.pendingException
                            while (!pending.compareAndSet(null, e) && pending.get() == null) {
                            }
                        }
                    }

                    else -> {
                        // unknown message
                        val pending = wrapper.pendingException
                        // An unknown what is recorded like a codec failure, with the message
                        // number as the exception text.
                        val caughtException = IllegalStateException(msg.what.toString())
                        while (!pending.compareAndSet(null, caughtException) && pending.get() == null) {
                        }
                    }
                }
                // return queued buffer info to the shared pool
                if (pooled != null) {
                    // The holder is returned even when queueing threw, because the catch blocks
                    // swallow the exception. The pool is shared, so it is locked while the holder
                    // is added.
                    val pool = MediaCodecWrapper.paramsPool
                    synchronized(pool) { pool.add(pooled) }
                }
            }

            2 -> {
                when (msg.what) {
                    1 -> {
                        val dialog = msg.obj as DialogInterface
                        dialog.dismiss()
                    }

                    -1, -2, -3 -> {
                        val listener = msg.obj as DialogInterface.OnClickListener
                        // If the dialog has been garbage-collected, the weak reference yields null
                        // and the listener receives a null dialog.
                        listener.onClick((self as WeakReference<*>).get() as DialogInterface?, msg.what)
                    }
                }
            }

            else -> {
                if (msg.what == 3) {
                    // A message without data or without the extra yields an empty string instead
                    // of null.
                    val sessionUpdate = msg.data?.getString("SessionUpdateExtra") ?: ""
                    Log.d("SessionLifecycleClient", "Session update received.")
                    CoroutineDispatchers.launch(
                        CoroutineDispatchers.scopeOf(self as CoroutineContext),
                        null,
                        null,
                        DefaultValueDeclarer(sessionUpdate, null),
                        3,
                    )
                } else {
                    Log.w("SessionLifecycleClient", "Received unexpected event from the SessionLifecycleService: $msg")
                    // Handler's own handleMessage does nothing, so other whats are only logged.
                    super.handleMessage(msg)
                }
            }
        }
    }
}
