/*
 * Test-mode location provider that returns one fixed mock location as a Single, subscribed on a
 * scheduler that defaults to the IO scheduler.
 */
package net.grandcentrix.ola.locationprovider;

import go.Scheduler;
import go.Single;

import location.LocationProvider;
import location.MockLocation;

import schedulers.Schedulers;

public final class TestModeLocationProvider implements LocationProvider {

    public final Scheduler ioScheduler;

    public TestModeLocationProvider() {
        // Delegates to the scheduler constructor, so production and injected schedulers share one
        // code path.
        this(Schedulers.io);
    }

    // Always reports the same fixed position.
    @Override
    public final Single locate() {
        // The timestamp is taken when locate is called, not at subscription, because the
        // MockLocation is built before Single.just wraps it.
        return Single.just(new MockLocation(71.17d, 25.78d, 300.0d, System.currentTimeMillis(), 50.0f)).subscribeOn(this.ioScheduler);
    }

    public TestModeLocationProvider(Scheduler ioScheduler) {
        this.ioScheduler = ioScheduler;
    }
}
