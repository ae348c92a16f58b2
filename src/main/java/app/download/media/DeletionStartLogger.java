/*
 * Logs a single start-of-deletion message when invoked with a collector and a continuation; the
 * body never suspends and never reads the collector it is given.
 */
package app.download.media;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.flow.FlowCollector;

import logging.AppLogger;

public final class DeletionStartLogger extends SuspendLambda implements Function2 {
    public DeletionStartLogger(int i, Continuation continuation) {
        super(i, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Each call builds a fresh instance through create and runs its body at once with Unit,
        // returning Unit rather than a suspension marker.
        DeletionStartLogger deletionStartLogger = (DeletionStartLogger) create((FlowCollector) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        deletionStartLogger.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        AppLogger.INSTANCE.log("Starting deletion of media objects from camera after download");
        return Unit.INSTANCE;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // The collector argument is dropped because the body does not use it; the arity of 2
        // matches Function2.
        return new DeletionStartLogger(2, continuation);
    }
}
