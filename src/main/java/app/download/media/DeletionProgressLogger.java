/*
 * Logs each emitted number as a deletion progress line through the shared AppLogger, using one
 * stateless singleton.
 */
package app.download.media;

import format.StringConcat;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;

import logging.AppLogger;

public final class DeletionProgressLogger implements FlowCollector {
    public static final DeletionProgressLogger Instance = new DeletionProgressLogger();

    @Override
    public final Object emit(Object obj, Continuation continuation) {
        // Narrowing to short wraps values past 32767, so 40000 is logged as -25536.
        short shortValue = ((Number) obj).shortValue();
        AppLogger.INSTANCE.log(StringConcat.join(shortValue, "Deletion progress: "));
        return Unit.INSTANCE;
    }
}
