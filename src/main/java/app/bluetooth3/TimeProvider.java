package app.bluetooth3;

import Ad.y_2;

import app.camera.state.GeoLocation;

import java.time.Instant;
import java.time.ZoneId;

public interface TimeProvider {

    y_2 getNow();

    y_2 getSystemZone();

    Ad.a_2 getZone();

    Id.c_2 createTimer(GeoLocation location);

    Ad.a_2 setEnabled(boolean enabled);

    /**
     * Takes both the instant and the zone it is to be read in.
     */
    Ad.a_2 completeAt(Instant instant, ZoneId offset);
}
