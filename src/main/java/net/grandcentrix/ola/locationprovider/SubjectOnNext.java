/*
 * Wraps the subject's onNext as a one-argument function: invoke casts its argument to Location,
 * checks it with k_2.e, passes it to f() on the subject held in f and returns u.a.
 */
package net.grandcentrix.ola.locationprovider;

import kotlin.b0.b.l;
import kotlin.b0.c.j_2;
import kotlin.b0.c.k_2;
import kotlin.u;

final class SubjectOnNext extends j_2 implements l {

    SubjectOnNext(Object subject) {
        super(1, subject, f.a.n0.a.class, "onNext", "onNext(Ljava/lang/Object;)V", 0);
    }

    public final void forwardLocation(Location p0) {
        k_2.e(p0, "p0");
        ((f.a.n0.a) f).f(p0);
    }

    @Override
    public Object invoke(Object p1) {
        this.forwardLocation((Location) p1);
        return u.a;
    }
}
