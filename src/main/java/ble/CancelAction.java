/*
 * Puts four different cancellation actions behind one CancelHandle, with kind choosing how
 * cancel() reads the untyped owner and payload. Kind 0 unregisters a StateReceiver from a
 * ReceiverRegistry's context. Kind 1 stops a ScanOperation. Kind 2 removes a queued operation from
 * an OperationQueue's priority queue. Any other kind unregisters a MultiEventReceiver from the
 * BroadcastSource held in a ValueHolder. Owner and payload must have the types their kind expects,
 * or the casts throw ClassCastException.
 */
package ble;

import disposables.CancelHandle;

import app.core.QueueHolder;

import app.stream.MultiEventReceiver;

import app.ble.operation.ScanOperation;

import broadcast.ReceiverRegistry;

import receivers.StateReceiver;

import bleinternal.LogUtil;
import bleinternal.Operation;

import bleservices.BroadcastSource;

import linking.TaggedTriple;

import logging.LogConfig;

import queue.OperationQueue;
import queue.QueuedOperation;

import wrappers.ValueHolder;

import java.util.concurrent.PriorityBlockingQueue;

public final class CancelAction implements CancelHandle {
    public final int kind;
    public final Object owner;
    public final Object payload;

    public CancelAction(int kind, Object owner, Object payload) {
        this.kind = kind;
        this.owner = owner;
        this.payload = payload;
    }

    @Override
    public final void cancel() {
        boolean removed = false;
        switch (this.kind) {
            case 0:
                ((ReceiverRegistry) this.owner).context.unregisterReceiver((StateReceiver) this.payload);
                return;
            case 1:
                LogUtil.info("Scan operation is requested to stop.");
                ScanOperation scanOperation = (ScanOperation) this.owner;
                scanOperation.stop(scanOperation.target, this.payload);
                return;
            case 2:
                TaggedTriple entry = (TaggedTriple) this.owner;
                QueueHolder holder = ((OperationQueue) entry.second).queueHolder;
                QueuedOperation operation = (QueuedOperation) this.payload;
                PriorityBlockingQueue queue = (PriorityBlockingQueue) holder.queue;
                // Looks for this exact instance by identity; if it is no longer queued, removed
                // stays false and nothing is logged.
                for (QueuedOperation queued : (PriorityBlockingQueue<QueuedOperation>) queue) {
                    if (queued == operation) {
                        removed = queue.remove(queued);
                        break;
                    }
                }
                if (removed) {
                    int level = LogConfig.level;
                    // Logs only after a successful removal and only when level 3 is loggable; the
                    // message gives the class name and identity hash of the triple's first
                    // element.
                    if (LogUtil.isLoggable(3)) {
                        Object[] args = new Object[2];
                        Operation removedOperation = (Operation) entry.first;
                        args[0] = removedOperation.getClass().getSimpleName();
                        args[1] = System.identityHashCode(removedOperation);
                        LogUtil.debug("REMOVED  %s(%d)", args);
                    }
                }
                return;
            default:
                BroadcastSource source = (BroadcastSource) ((ValueHolder) this.owner).value;
                source.context.unregisterReceiver((MultiEventReceiver) this.payload);
                return;
        }
    }
}
