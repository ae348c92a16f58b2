/*
 * Singleton composable body that looks up one string resource with the composer and passes it,
 * with fixed literal arguments, to t0.P1_2.b.
 */
package camera.metadata;

import app.util2.StringResources;

// Composes a single text line from a string resource.
public final class CredentialsNoticeContent implements se.n_2 {

    public static final CredentialsNoticeContent INSTANCE = new CredentialsNoticeContent();

    @Override // se.n_2
    public final Object invoke(Object obj, Object obj2) {
        v0.n_2 composer = (v0.n_2) obj;
        // Skipped, with composer.M() instead, only when the low two bits of the second argument
        // are 2 and composer.y() is true.
        if (((((Number) obj2).intValue() & 3) == 2 && composer.y()) ? false : true) {
            t0.P1_2.b(StringResources.getString(2132017643, composer), null, 0L, 0L, null, 0L, null, 0L, 2, false, 1, 0, null, null, composer, 0, 3504, 116734);
        } else {
            composer.M();
        }
        return de.x_2.a;
    }
}
