/*
 * Location provider built from an Application, a LocationSource and a position store. The
 * constructor builds one LocationObservable per provider from a LocationFunction that holds this
 * provider. Each locate call wraps the provider in a fresh LocationEmitter and returns it as a
 * Single. The provider's fields are the only state that these calls share.
 */
package net.grandcentrix.ola.locationprovider;

import android.app.Application;

import emitter.LocationEmitter;

import functions.LocationFunction;

import go.Single;

import location.LocationProvider;

import logging.Logger;

import positions.PositionStore;

import positionstore.PositionStoreImpl;

import single.LocationSingle;

import source.LocationSource;

import time.LocationConstants;
import time.TimeUnit;

import updates.LocationObservable;

import util.Durations;

public final class GoogleLocationProvider implements LocationProvider {
    public static final int defaultPriority = 0;

    public final Application application;
    public final LocationObservable locationObservable;

    public final LocationSource locationSource;

    public final PositionStore positionStore;

    static {
        int priority = LocationConstants.priority;
    }

    /**
     * Five minutes converted to milliseconds, computed once when the class loads.
     */
    public static final long timeoutMillis = Durations.toMillis(5, TimeUnit.MINUTES);

    /**
     * The parameter type is the concrete PositionStoreImpl, but the field keeps only the
     * PositionStore interface.
     */
    public GoogleLocationProvider(Application application, LocationSource locationSource, PositionStoreImpl positionStore) {
        this.application = application;
        this.locationSource = locationSource;
        this.positionStore = positionStore;
        // Hands this to the function while the constructor is still running, so the function must
        // not use locationObservable before construction ends.
        LocationFunction locationFunction = new LocationFunction(8, this);
        final LocationObservable locationObservable = new LocationObservable(locationFunction);
        this.locationObservable = locationObservable;
        Logger.instance.log("Initialize location provider");
    }

    @Override
    public final Single locate() {
        // A new emitter and Single are made on every call, so separate locate calls share no
        // emitter state.
        LocationEmitter locationEmitter = new LocationEmitter(this);
        return new LocationSingle(0, locationEmitter);
    }
}
