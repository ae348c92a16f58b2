/*
 * Wraps one javax.inject Provider so it can be passed and shared.
 */
package app.concurrency;

import javax.inject.Provider;

public final class ServiceHolder {

    public final Provider service;

    public ServiceHolder(Provider service) {
        this.service = service;
    }
}
