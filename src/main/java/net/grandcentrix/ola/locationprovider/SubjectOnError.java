/*
 * Wraps the subject's onError as a one-argument function: invoke casts its argument to Throwable,
 * checks it with k_2.e, passes it to a() on the subject held in f and returns u.a.
 */
package net.grandcentrix.ola.locationprovider;

import kotlin.b0.b.l;
import kotlin.b0.c.j_2;
import kotlin.b0.c.k_2;
import kotlin.u;

final class SubjectOnError extends j_2 implements l {

    SubjectOnError(Object subject) {
        super(1, subject, f.a.n0.a.class, "onError", "onError(Ljava/lang/Throwable;)V", 0);
    }

    public final void forwardError(Throwable p0) {
        k_2.e(p0, "p0");
        ((f.a.n0.a) this.f).a(p0);
    }

    @Override
    public Object invoke(Object p1) {
        this.forwardError((Throwable) p1);
        return u.a;
    }
}
