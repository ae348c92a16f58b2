/*
 * Two-argument function whose two variants run the same code. When the low two bits of the int
 * second argument equal 2 and y() on the composer returns true, it calls M(). It returns de.x_2.a
 * in every case.
 */
package app.liveview;

public final class ComposableNoOp implements se.n_2
{
    public static final ComposableNoOp noOpPrimary = new ComposableNoOp(0);
    public static final ComposableNoOp noOpSecondary = new ComposableNoOp(1);

    public final int variant;

    public ComposableNoOp(final int variant) {
        this.variant = variant;
    }

    @Override
    public final Object invoke(final Object o, final Object o2) {
        switch (this.variant) {
            case 0: {
                final v0.n_2 composer = (v0.n_2)o;
                // For example, 6 & 3 is 2, so M() runs if y() is true; for 7 the result is 3 and
                // nothing is called.
                if ((((Number)o2).intValue() & 0x3) == 0x2 && composer.y()) {
                    composer.M();
                }
                return de.x_2.a;
            }
            default: {
                final v0.n_2 composer = (v0.n_2)o;
                if ((((Number)o2).intValue() & 0x3) == 0x2 && composer.y()) {
                    composer.M();
                }
                return de.x_2.a;
            }
        }
    }
}
