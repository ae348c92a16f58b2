/*
 * Base for detectors that share a reference-counted ModelManager. Construction raises the count
 * and starts a model load on the executor, which this detector's token can cancel. close cancels
 * that token and queues a task on the manager's queue, and it runs at most once, whether called
 * directly or on the lifecycle ON_DESTROY event.
 */
package app.compose;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import tasks.CancellationTokenSource;
import tasks.TaskCompletionSource;

import callbacks.FutureCallback;

import models.ModelManager;

import logging.WarningType;

import java.io.Closeable;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Base class for a Mobile Vision detector.
 */
public abstract class VisionDetectorBase implements Closeable, LifecycleObserver {

    public static final WarningType LOGGER = new WarningType("MobileVisionBase", "");
    public final AtomicBoolean closed = new AtomicBoolean(false);
    public final ModelManager modelManager;
    public final CancellationTokenSource cancellationSource;
    public final Executor executor;

    public VisionDetectorBase(ModelManager modelManager, Executor executor) {
        this.modelManager = modelManager;
        this.cancellationSource = new CancellationTokenSource();
        this.executor = executor;
        // The count is raised before the load starts, and load failures only reach ModelPreloader,
        // which logs them.
        modelManager.referenceCount.incrementAndGet();
        modelManager
                .load(executor, NoOpCallable.INSTANCE, cancellationSource.token)
                .addOnFailureListener(ModelPreloader.INSTANCE);
    }


    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    @Override
    public synchronized void close() {
        // The flag is set before the count check, so if that check throws, later calls do nothing.
        if (!closed.getAndSet(true)) {
            cancellationSource.cancel();
            if (modelManager.referenceCount.get() <= 0) {
                throw new IllegalStateException();
            }
            // Hands the manager and a fresh completion source to the manager's task queue.
            TaskCompletionSource completionSource = new TaskCompletionSource();
            FutureCallback queuedTask = new FutureCallback(8, modelManager, completionSource);
            modelManager.taskQueue.submit(queuedTask, executor);
        }
    }
}
