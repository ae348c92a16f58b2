/*
 * One-shot job that casts the captured V0.a_2 to V0.b_2 and calls its a with 0. invoke builds a
 * fresh job for each call, runs it directly and returns unit.
 */
package qualara.remote;

import app.util2.ExceptionsKt;

public final class ScrollToTopJob extends ke.i_2 implements se.n_2 {
    public final V0.a_2 scrollState;

    public ScrollToTopJob(V0.a_2 scrollState, ie.c_2 completion) {
        super(2, completion);
        this.scrollState = scrollState;
    }

    @Override
    public final ie.c_2 create(Object value, ie.c_2 completion) {
        return new ScrollToTopJob(scrollState, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        ScrollToTopJob job = (ScrollToTopJob) create((Pf.z_2) scope, (ie.c_2) completion);
        de.x_2 unit = de.x_2.a;
        job.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        je.a_2 suspended = je.a_2.COROUTINE_SUSPENDED;
        ExceptionsKt.throwOnFailure(result);
        ((V0.b_2) scrollState).a(0);
        return de.x_2.a;
    }
}
