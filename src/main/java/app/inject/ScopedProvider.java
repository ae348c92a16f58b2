/*
 * Wraps a factory so its product is created on the first get and the same object is returned
 * afterwards. The UNINITIALIZED sentinel marks a provider whose factory has not yet run, which
 * lets a null product be cached like any other value.
 */
package app.inject;

import provider.Provider;

public final class ScopedProvider implements Provider {
    public static final Object UNINITIALIZED = new Object();

    public volatile ScopedFactory factory;

    public volatile Object instance;

    public static Provider of(ScopedFactory factory) {
        if ((Object) factory instanceof ScopedProvider) {
            return factory;
        } else {
            ScopedProvider scopedProvider = new ScopedProvider();
            scopedProvider.instance = UNINITIALIZED;
            scopedProvider.factory = factory;
            return scopedProvider;
        }
    }

    @Override
    public Object get() {
        // The volatile read lets later calls return without locking once the instance is set.
        Object result = this.instance;
        if (result == UNINITIALIZED) {
            // Double-checked initialization; the factory runs at most once
            synchronized (this) {
                result = instance;
                if (result == UNINITIALIZED) {
                    result = factory.get();
                    Object currentResult = instance;

                    // A recursive get on the same thread can store a value while the factory is
                    // still running; if that value differs from this result, the call fails.
                    if (currentResult != UNINITIALIZED && currentResult != result) {
                        throw new IllegalStateException(
                                "Scoped provider was invoked recursively returning different results: "
                                        + currentResult
                                        + " & "
                                        + result
                                        + ". This is likely due to a circular dependency.");
                    }

                    instance = result;

                    // The factory is dropped once used so it can be garbage collected.
                    factory = null;
                }
            }
        }
        return result;
    }
}
