/*
 * Builds executor-related objects on each get() from three injected providers, with kind choosing
 * the result: 0 bundles them into a BleExecutors, and any other value builds a CaptureController.
 */
package ble;

import rx.Scheduler;

import app.device.TypedHandler;

import app.di8.Factory;

import inject.ValueProvider;

import capture.CaptureController;
import capture.CaptureHandler;
import capture.CaptureState;

import java.util.concurrent.ExecutorService;

public final class ExecutorsProvider implements Factory {
    public final int kind;
    public final ValueProvider executorProvider;
    public final ValueProvider timeProvider;
    public final ValueProvider callbackProvider;

    public ExecutorsProvider(ValueProvider executorProvider, ValueProvider timeProvider, ValueProvider callbackProvider, int kind) {
        this.kind = kind;
        this.executorProvider = executorProvider;
        this.timeProvider = timeProvider;
        this.callbackProvider = callbackProvider;
    }

    @Override
    public final Object get() {
        switch (this.kind) {
            case 0:
                return new BleExecutors((ExecutorService) this.executorProvider.get(), (Scheduler) this.timeProvider.get(), (ExecutorService) this.callbackProvider.get());
            // For non-zero kinds the field names do not match the types: executorProvider must
            // yield a Scheduler, timeProvider a CaptureState and callbackProvider a
            // CaptureHandler, and each call adds a new TypedHandler(26).
            default:
                Scheduler scheduler = (Scheduler) this.executorProvider.get();
                CaptureState captureState = (CaptureState) this.timeProvider.get();
                Object obj = this.callbackProvider.get();
                TypedHandler typedHandler = new TypedHandler(26);
                return new CaptureController(scheduler, captureState, (CaptureHandler) obj, typedHandler);
        }
    }
}
