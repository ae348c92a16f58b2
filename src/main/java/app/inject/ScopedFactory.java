/*
 * Provider subtype that ScopedProvider.of accepts and wraps for single-instance caching.
 */
package app.inject;

import provider.Provider;

public interface ScopedFactory extends Provider {
}
