/*
 * Wraps six captured values in a LazyListBuilder and hands it to DefaultSurfaceBox with every
 * other argument left null or default, so all of the surface's content comes from that builder.
 */
package app.gallery.ui;

import app.util2.DefaultSurfaceLayouts;

// Composes the surface with a list builder that is remembered until one of its inputs changes.
public final class ContentCredentialsContent implements se.n_2 {

    public final Kf.a_2 first;
    public final Kf.a_2 second;
    public final Kf.a_2 third;
    public final se.k apply;
    public final int fifth;
    public final D0.d_2 fourth;

    public ContentCredentialsContent(Kf.a_2 albumSource, Kf.a_2 albumSource2, Kf.a_2 albumSource3, se.k function1, int i, D0.d_2 contentLambda) {
        this.first = albumSource;
        this.second = albumSource2;
        this.third = albumSource3;
        this.apply = function1;
        this.fifth = i;
        this.fourth = contentLambda;
    }

    @Override // se.n_2
    public final Object invoke(Object obj, Object obj2) {
        v0.n_2 composer = (v0.n_2) obj;
        if (((((Number) obj2).intValue() & 3) == 2 && composer.y()) ? false : true) {
            composer.S(-1224400529);
            // The int field is checked with composer.d and the objects with i or f; all six are
            // joined with |, so each check runs.
            boolean i = composer.i(first) | composer.i(second) | composer.i(third) | composer.f(apply) | composer.d(fifth) | composer.f(fourth);
            Object nsPerSampleA = composer.H();
            if (i || nsPerSampleA == v0.k.a) {
                nsPerSampleA = new LazyListBuilder(first, second, third, apply, fifth, fourth);
                composer.c0(nsPerSampleA);
            }
            composer.q(false);
            // The builder is cast to se.k here, so this fails at runtime unless LazyListBuilder
            // implements se.k.
            DefaultSurfaceLayouts.DefaultSurfaceBox(null, null, null, null, null, null, false, (se.k) nsPerSampleA, composer, 0, 255);
        } else {
            composer.M();
        }
        return de.x_2.a;
    }
}
