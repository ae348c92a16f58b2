// Stand-in for the Djinni support library's Future (not served by any registry): a value that is
// set once by a Promise and handed to the handlers registered with then().
package com.snapchat.djinni;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

public class Future<T> {
    public interface FutureHandler<T> {
        void handleResult(Future<T> future) throws Throwable;
    }

    public interface FutureHandlerWithReturn<T, RV> {
        RV handleResult(Future<T> future) throws Throwable;
    }

    private final List<Runnable> mContinuations = new ArrayList<>();
    private boolean mReady;
    private T mValue;
    private Throwable mError;

    synchronized void complete(T value, Throwable error) {
        if (mReady) throw new IllegalStateException("future already completed");
        mValue = value;
        mError = error;
        mReady = true;
        notifyAll();
        for (Runnable r : mContinuations) r.run();
        mContinuations.clear();
    }

    public synchronized boolean isReady() {
        return mReady;
    }

    public synchronized T get() throws InterruptedException, ExecutionException {
        while (!mReady) wait();
        if (mError != null) throw new ExecutionException(mError);
        return mValue;
    }

    public synchronized T get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException {
        long end = System.nanoTime() + unit.toNanos(timeout);
        while (!mReady) {
            long left = end - System.nanoTime();
            if (left <= 0) throw new ExecutionException(new java.util.concurrent.TimeoutException());
            TimeUnit.NANOSECONDS.timedWait(this, left);
        }
        if (mError != null) throw new ExecutionException(mError);
        return mValue;
    }

    public Future<Void> then(FutureHandler<T> handler) {
        return then(future -> {
            handler.handleResult(future);
            return null;
        });
    }

    public <RV> Future<RV> then(FutureHandlerWithReturn<T, RV> handler) {
        Promise<RV> next = new Promise<>();
        Runnable run = () -> {
            try {
                next.setValue(handler.handleResult(this));
            } catch (Throwable t) {
                next.getFuture().complete(null, t);
            }
        };
        synchronized (this) {
            if (!mReady) {
                mContinuations.add(run);
                return next.getFuture();
            }
        }
        run.run();
        return next.getFuture();
    }
}
