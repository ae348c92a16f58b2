/*
 * Callback type whose implementations receive each LiveExposureData passed to onChanged.
 */
package net.grandcentrix.libleica;

public abstract class PTPBLELiveExposureDataListener {
    public abstract void onChanged(LiveExposureData liveExposureData);
}
