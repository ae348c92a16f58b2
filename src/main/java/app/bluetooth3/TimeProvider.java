/*
 * Declares asynchronous time operations: the current instant and the system zone come back as
 * Singles, while the zone, timer, enable and completeAt steps report only completion or error as
 * Completables.
 */
package app.bluetooth3;

import app.camera.state.GeoLocation;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Single;

import java.time.Instant;
import java.time.ZoneId;

public interface TimeProvider {

    Single<Instant> getNow();

    Single<ZoneId> getSystemZone();

    Completable getZone();

    Completable createTimer(GeoLocation location);

    Completable setEnabled(boolean enabled);

    Completable completeAt(Instant instant, ZoneId offset);
}
