/*
 * Suspend lambda that receives the current photo list and logs a one-time analytics event carrying
 * its size. create() builds a fresh instance holding the list, and invoke() runs it straight
 * through, since invokeSuspend never suspends. The owner's memoriesOpenedTracked flag is the
 * shared state that stops repeat events for that view model.
 */
package memories;

import analytics4.AnalyticsEvent;

import analytics4.AnalyticsManager;

import app.util2.ExceptionsKt;

import java.util.List;

import kotlin.Pair;

import kotlin.Unit;

import kotlin.collections.MapsKt;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.jvm.functions.Function2;

public final class MemoriesOpenedLambda extends SuspendLambda implements Function2 {

    public Object photoList;
    public final CameraMainViewModel owner;

    public MemoriesOpenedLambda(
            CameraMainViewModel owner,
            Continuation continuation
    ) {
        super(2, continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ExceptionsKt.throwOnFailure(obj);
        List list = (List) this.photoList;
        CameraMainViewModel owner = this.owner;

        // Logged only once per view model
        if (!owner.memoriesOpenedTracked) {

            // The event carries one property, photoCount; for a list of 12 photos the map is
            // photoCount to 12.
            AnalyticsEvent event = new AnalyticsEvent("Your Memories opened", MapsKt
                    .mapOf(new Pair("photoCount", Integer.valueOf(list.size()))));
            ((AnalyticsManager) owner.analytics).logEvent(event);
            // The flag is set only after logging, so later emissions log nothing, even if they
            // carry a list of a different size.
            owner.memoriesOpenedTracked = true;
        }

        return Unit.INSTANCE;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        MemoriesOpenedLambda memoriesOpenedLambda =
                new MemoriesOpenedLambda(owner, continuation);
        // The list is stored untyped as the lambda's argument and cast to List only when
        // invokeSuspend reads it.
        memoriesOpenedLambda.photoList = obj;
        return memoriesOpenedLambda;
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        return ((MemoriesOpenedLambda) create((List) obj, (Continuation) continuation))
                .invokeSuspend(Unit.INSTANCE);
    }
}
