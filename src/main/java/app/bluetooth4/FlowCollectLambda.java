/*
 * A two-argument suspend lambda whose body passes its scope to B_2.A, together with a
 * DiscoveryCoroutine built from the stored connector, filter settings and factory and wrapped
 * through Sf.n_2.h, Sf.n_2.g and Sf.j_2. invoke does not run this instance directly. It first asks
 * create for a fresh copy bound to the caller's continuation, then runs that copy with Unit and
 * returns Unit whatever the body yields. The four captured fields are set once in the constructor
 * and carried unchanged into every copy.
 */
package app.bluetooth4;

import coroutine.CoroutineSingletons;

import app.util2.ExceptionsKt;

import ie.Continuation;

import ke.SuspendLambda;

import Pf.B_2;

import Sf.FlowCollector;

import se.Function0;

import se.Function2;

import de.Unit;

public final class FlowCollectLambda extends SuspendLambda implements Function2 {
    public final Function0 factory;
    public final BluetoothConnector source;
    public final Uf.c_2 scope;
    public final DeviceFilterSettings options;

    public FlowCollectLambda(
            BluetoothConnector bluetoothConnector, DeviceFilterSettings options, Function0 function0, Uf.c_2 scope, Continuation continuation) {
        super(2, continuation);
        this.source = bluetoothConnector;
        this.options = options;
        this.factory = function0;
        this.scope = scope;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        BluetoothConnector bluetoothConnector = this.source;
        DeviceFilterSettings options = this.options;
        Function0 function0 = this.factory;
        Uf.c_2 scope = this.scope;
        return new FlowCollectLambda(
                bluetoothConnector, options, function0, scope, continuation);
    }

    @Override // Function2
    public final Object invoke(Object obj, Object obj2) {
        FlowCollectLambda flowCollectLambda =
                (FlowCollectLambda)
                        create((FlowCollector) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        flowCollectLambda.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // The resume value goes through throwOnFailure before any work is started.
        ExceptionsKt.throwOnFailure(obj);
        BluetoothConnector bluetoothConnector = this.source;
        DeviceFilterSettings options = this.options;
        Function0 function0 = this.factory;
        Rf.a_2 overflow = Rf.a_2.SUSPEND;
        // The body does not wait on or read what B_2.A returns; it returns Unit straight after the
        // call.
        B_2.A(
                this.scope,
                null,
                null,
                new Sf.j_2(
                        Sf.n_2.g(
                                Sf.n_2.h(
                                        new DiscoveryCoroutine(
                                                bluetoothConnector,
                                                options,
                                                function0,
                                                null)),
                                0,
                                1),
                        null),
                3);
        return Unit.INSTANCE;
    }
}
