/*
 * Builds RegistrationResponse objects, each with its own new SynchronizedPool of the requested
 * capacity, while every call shares the one static Scheduler.
 */
package app.loader;

import app.pool.SynchronizedPool;

import registration.RegistrationResponse;

import scheduling.Scheduler;

public abstract class LoaderFactory {

    public static final Scheduler scheduler = new Scheduler(14);
    public static <T> RegistrationResponse create(int capacity, ValueSupplier<T> supplier) {
        SynchronizedPool<T> requestPool = new SynchronizedPool<T>(capacity);
        return new RegistrationResponse(requestPool, supplier, scheduler, 7);

    }
}
