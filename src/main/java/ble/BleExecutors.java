/*
 * Immutable bundle of the two executor services and the scheduler a BLE client runs on;
 * RxBleClientCore shuts all three down when it is finalized.
 */
package ble;

import rx.Scheduler;

import java.util.concurrent.ExecutorService;

public final class BleExecutors {
    public final ExecutorService executor;
    public final Scheduler timeSource;
    public final ExecutorService callbackExecutor;

    public BleExecutors(ExecutorService executorService, Scheduler scheduler, ExecutorService executorService2) {
        this.executor = executorService;
        this.timeSource = scheduler;
        this.callbackExecutor = executorService2;
    }
}
