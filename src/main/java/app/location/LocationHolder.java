/*
 * Holds one LocationProvider in a final field, which is set only by the constructor.
 */
package app.location;

public final class LocationHolder {
    public final LocationProvider provider;

    public LocationHolder(LocationProvider provider) {
        this.provider = provider;
    }
}
