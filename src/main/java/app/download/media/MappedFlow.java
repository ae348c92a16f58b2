/*
 * Wraps an upstream flow so that collecting it passes every value through a TransformingCollector
 * placed around the downstream collector. The mode picks which of four TransformingCollector
 * variants is built.
 */
package app.download.media;

import app.bluetooth.TransformingCollector;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

public final class MappedFlow implements Flow {
    /**
     * 0, 1 and 2 select their own variant; every other value falls through to the last one.
     */
    public final int mode;
    public final Flow upstream;

    public MappedFlow(Flow flow, int i) {
        this.mode = i;
        this.upstream = flow;
    }

    @Override
    public final Object collect(FlowCollector flowCollector, Continuation continuation) {
        int i = this.mode;
        Flow flow = this.upstream;
        switch (i) {
            case 0:
                // A new TransformingCollector is made on each collect call, so separate
                // collections share no collector state.
                Object collect = flow.collect(new TransformingCollector(flowCollector, 7), continuation);
                // Forwarding COROUTINE_SUSPENDED lets the caller suspend while upstream collection
                // is pending; any completed result is replaced by Unit.
                return collect == CoroutineSingletons.COROUTINE_SUSPENDED ? collect : Unit.INSTANCE;
            case 1:
                Object collect2 = flow.collect(new TransformingCollector(flowCollector, 10), continuation);
                return collect2 == CoroutineSingletons.COROUTINE_SUSPENDED ? collect2 : Unit.INSTANCE;
            case 2:
                Object collect3 = flow.collect(new TransformingCollector(flowCollector, 12), continuation);
                return collect3 == CoroutineSingletons.COROUTINE_SUSPENDED ? collect3 : Unit.INSTANCE;
            default:
                Object collect4 = flow.collect(new TransformingCollector(flowCollector, 14), continuation);
                return collect4 == CoroutineSingletons.COROUTINE_SUSPENDED ? collect4 : Unit.INSTANCE;
        }
    }
}
