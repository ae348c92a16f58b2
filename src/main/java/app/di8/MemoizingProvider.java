/*
 * Wraps a Provider so that a successful get happens once. The first result is cached in instance
 * and returned from then on, using double-checked locking over volatile fields.
 */
package app.di8;

import s4.Factory;
import u4.Lazy;

public final class MemoizingProvider implements Lazy, Factory {
    public static final Object UNINITIALIZED = new Object();
    public volatile Object instance;
    public volatile Provider provider;

    public static Lazy of(Provider provider) {
        // A provider that already memoizes is returned unchanged instead of being wrapped twice.
        if (provider instanceof MemoizingProvider) {
            return (Lazy) provider;
        }
        MemoizingProvider memoizingProvider = new MemoizingProvider();
        memoizingProvider.instance = UNINITIALIZED;
        memoizingProvider.provider = provider;
        return memoizingProvider;
    }

    @Override
    public final Object get() {
        Object result = this.instance;
        // The unlocked read is the fast path once cached; the value is checked again under the
        // lock so that two threads do not both call the provider.
        if (result == UNINITIALIZED) {
            synchronized (this) {
                result = this.instance;
                if (result == UNINITIALIZED) {
                    result = this.provider.get();
                    Object current = this.instance;
                    // A recursive call from provider.get back into this get can fill instance
                    // first. The same object is then accepted, while a different one means a
                    // dependency cycle built two objects, and an error is thrown.
                    if (current != UNINITIALIZED && current != result) {
                        throw new IllegalStateException("Scoped provider was invoked recursively returning different results: " + current + " & " + result + ". This is likely due to a circular dependency.");
                    }
                    this.instance = result;
                    // Dropping the provider after caching releases it. If provider.get throws,
                    // instance stays UNINITIALIZED and the next get tries again.
                    this.provider = null;
                }
            }
        }
        return result;
    }
}
