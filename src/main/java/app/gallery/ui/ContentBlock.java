/*
 * Captures the inputs of one of two settings surfaces and composes that surface on invoke. The
 * constructor used fixes kind, and kind decides how the untyped fields are read: kind 0 builds a
 * SettingsLazyListContent and kind 1 a ServiceCallbackWrapper. Either builder is cached through
 * the composer and becomes the se.k content of DefaultSurfaceBox.
 */
package app.gallery.ui;

import app.camera.connection.ServiceCallbackWrapper;
import app.camera.settings2.SettingsLazyListContent;
import app.util2.DefaultSurfaceLayouts;
import h0.P_2;
import i0.x_2;

// Composable content lambda for two settings layouts; kind selects which one is composed.
public final class ContentBlock implements se.n_2 {

    /**
     * The Object fields mean different things per kind, and each branch casts them to what its own
     * constructor stored, so a field must only be read in the branch of its kind.
     */
    public final Object first;
    public final Object second;
    public final Object fourth;
    public final Object apply;
    public final Object fifth;
    public final se.k transform;
    public final int kind;

    /**
     * Sets kind 0, the branch that gives DefaultSurfaceBox only its content.
     */
    public ContentBlock(Kf.a_2 albumSource, Kf.a_2 albumSource2, se.k function1, D0.d_2 firstLambda, D0.d_2 secondLambda, se.n_2 definition) {
        this.kind = 0;
        this.first = albumSource;
        this.second = albumSource2;
        this.transform = function1;
        this.fourth = firstLambda;
        this.apply = secondLambda;
        this.fifth = definition;
    }

    public ContentBlock(H0.o_2 modifier2, x_2 listState, P_2 contentPadding, Kf.c_2 albumList, Kf.d_2 looksCollection, se.k function1) {
        this.kind = 1;
        this.first = modifier2;
        this.second = listState;
        this.fourth = contentPadding;
        this.apply = albumList;
        this.fifth = looksCollection;
        this.transform = function1;
    }

    @Override // se.n_2
    public final Object invoke(Object obj, Object obj2) {
        de.x_2 unit = de.x_2.a;
        switch (kind) {
            case 0:
                v0.n_2 composer = (v0.n_2) obj;
                // Composition is skipped, and composer.M() is called instead, only when the low
                // two bits of the second argument are 2 and composer.y() is true; for example 6 &
                // 3 = 2 may skip, while 7 & 3 = 3 always composes.
                if (((((Number) obj2).intValue() & 3) == 2 && composer.y()) ? false : true) {
                    composer.S(-1224400529);
                    // The checks are joined with | rather than ||, so every check runs even after
                    // one has returned true.
                    boolean i = composer.i((Kf.a_2) first) | composer.i((Kf.a_2) second) | composer.f(transform);
                    D0.d_2 contentLambda = (D0.d_2) fourth;
                    boolean f = i | composer.f(contentLambda) | composer.f((D0.d_2) apply) | composer.f((se.n_2) fifth);
                    Object value = composer.H();
                    // A new SettingsLazyListContent is built and stored with c0 when any check was
                    // true or H() returns v0.k.a; otherwise the instance from an earlier
                    // composition is reused.
                    if (f || value == v0.k.a) {
                        value = new SettingsLazyListContent((Kf.a_2) first, (Kf.a_2) second, transform, contentLambda, (D0.d_2) apply, (se.n_2) fifth);
                        composer.c0(value);
                    }
                    composer.q(false);
                    DefaultSurfaceLayouts.DefaultSurfaceBox(null, null, null, null, null, null, false, (se.k) value, composer, 0, 255);
                } else {
                    composer.M();
                }
                return unit;
            // Serves kind 1; the two constructors only ever set 0 or 1, so no other value reaches
            // this branch.
            default:
                v0.n_2 composer2 = (v0.n_2) obj;
                if (((((Number) obj2).intValue() & 3) == 2 && composer2.y()) ? false : true) {
                    h0.g_2 spacing = h0.j_2.g(24);
                    H0.o_2 modifier2 = androidx.compose.foundation.layout.a_2.i((H0.o_2) first, 16, 0.0F, 2);
                    composer2.S(-1746271574);
                    Kf.c_2 albumList = (Kf.c_2) apply;
                    boolean i2 = composer2.i(albumList);
                    Kf.d_2 it2 = (Kf.d_2) fifth;
                    boolean f2 = i2 | composer2.f(it2);
                    se.k function12 = transform;
                    boolean f3 = f2 | composer2.f(function12);
                    Object value3 = composer2.H();
                    if (f3 || value3 == v0.k.a) {
                        value3 = new ServiceCallbackWrapper(albumList, it2, function12, 8);
                        composer2.c0(value3);
                    }
                    composer2.q(false);
                    DefaultSurfaceLayouts.DefaultSurfaceBox(modifier2, (x_2) second, (P_2) fourth, spacing, null, null, false, (se.k) value3, composer2, 24576, 232);
                } else {
                    composer2.M();
                }
                return unit;
        }
    }
}
