/*
 * Shared callable that VisionDetectorBase hands to the model load; call always returns null.
 */
package app.compose;

import java.util.concurrent.Callable;

import logging.WarningType;

public final class NoOpCallable implements Callable {

    public static final NoOpCallable INSTANCE = new NoOpCallable();

    @Override
    public final Object call() {
        WarningType logger = VisionDetectorBase.LOGGER;
        return null;
    }
}
