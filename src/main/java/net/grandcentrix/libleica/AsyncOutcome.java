package net.grandcentrix.libleica;

import com.snapchat.djinni.Outcome;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/** AsyncOutcome.java
 * This contains a future, which contains an Outcome, which contains either a SUCCESS or an ERROR.
 * It provides methods to callback when the future is complete.  You can also synchronously attempt
 * to obtain the Outcome.
 */
public class AsyncOutcome<SUCCESS, ERROR> implements Future<Outcome<SUCCESS, ERROR>> {
    /**
     * A nativeStopSource of 0 means the operation cannot be cancelled.
     */
    public AsyncOutcome(com.snapchat.djinni.Future<Outcome<SUCCESS, ERROR>> future, long nativeStopSource) {
        this._future = future;
        this._nativeStopSource = nativeStopSource;
    }

    /**
     * After this, cancel() returns false, because the stop source reads as 0.
     */
    private void markUncancelable() {
        synchronized (this) {
            this._nativeStopSource = 0;
        }
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        synchronized (this) {
            // Cancel succeeds at most once. A second call, or any call without a stop source,
            // returns false and changes nothing.
            if (this._cancelled || this._nativeStopSource == 0) {
                return false;
            }
            nativeCancel(this._nativeStopSource);
            this._cancelled = true;
            return true;
        }
    }

    /**
     * Checks if the operation was cancelled.
     * @return <code>true</code> if the operation were cancelled
     */
    @Override
    public boolean isCancelled() {
        return this._cancelled;
    }

    @Override
    public boolean isDone() {
        // Done only once the wrapped future has resolved; a cancel() call alone does not make this
        // true.
        return isReady();
    }

    /**
     * Gets the Outcome containing the SUCCESS or the ERROR.
     */
    @Override
    public Outcome<SUCCESS, ERROR> get() throws InterruptedException, ExecutionException {
        // Blocks until the wrapped future resolves.
        return this._future.get();
    }

    /**
     * Gets the Outcome containing the SUCCESS or the ERROR.
     */
    @Override
    public Outcome<SUCCESS, ERROR> get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException {
        return this._future.get(timeout, unit);
    }

    /**
     * Checks if the Outcome has been resolved and has a value.
     * @return
     *         <code>true</code> if the future has been resolved and has a value (SUCCESS or ERROR), <code>false</code> otherwise
     */
    public boolean isReady() {
        return this._future.isReady();
    }

    /**
     * The handler runs once the wrapped future completes.
     */
    public com.snapchat.djinni.Future<Void> then(final com.snapchat.djinni.Future.FutureHandler<Outcome<SUCCESS, ERROR>> onComplete) {
        return this._future.then(onComplete);
    }

    public <RV> com.snapchat.djinni.Future<RV> then(final com.snapchat.djinni.Future.FutureHandlerWithReturn<Outcome<SUCCESS, ERROR>, RV> onComplete) {
        return this._future.then(onComplete);
    }

    private static native void nativeCancel(long nativeStopSource);

    private final com.snapchat.djinni.Future<Outcome<SUCCESS, ERROR>> _future;

    private long _nativeStopSource;

    private boolean _cancelled = false;
}
