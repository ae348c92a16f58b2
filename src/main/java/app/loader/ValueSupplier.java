/*
 * Generic no-argument source of a value, passed to LoaderFactory.create.
 */
package app.loader;

public interface ValueSupplier<T> {
    T get();
}
