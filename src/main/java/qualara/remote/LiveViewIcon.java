/*
 * Stateless lambda, shared as one instance, that draws a single icon that IconPainter.load gets
 * from a fixed id.
 */
package qualara.remote;

import app.util2.IconPainter;
import t0.m0_2;

public final class LiveViewIcon implements se.n_2 {
    public static final LiveViewIcon instance = new LiveViewIcon();

    @Override
    public final Object invoke(Object value, Object changed) {
        v0.n_2 composer = (v0.n_2) value;
        // skip recomposition when nothing changed and the composer allows it
        if ((((Number) changed).intValue() & 3) == 2 && composer.y()) {
            composer.M();
        } else {
            m0_2.a(IconPainter.load(2131231150, 0, composer), null, null, 0L, composer, 48, 12);
        }
        return de.x_2.a;
    }
}
