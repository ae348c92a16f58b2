/*
 * Singleton permission descriptor for the geotagging location disclosure string, created in a
 * static block with that resource and the int 3.
 */
package app.consent;

import com.evrerex.oneleicaapp.R;
import permissions.PermissionDescriptor;

public final class GeotaggingLocationPermission
        extends PermissionDescriptor {
     public static final GeotaggingLocationPermission INSTANCE;

    public GeotaggingLocationPermission(int i, int i2) {

        super(i, i2);
    }

    static {
        GeotaggingLocationPermission geotaggingPermission = new GeotaggingLocationPermission(R.string.location_disclosure_geotagging, 3);
        INSTANCE = geotaggingPermission;
    }

    /**
     * Equality is by type alone, so every instance equals INSTANCE regardless of constructor
     * arguments; the constant hash keeps hashCode consistent with that.
     */
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof GeotaggingLocationPermission)) {
            return false;
        }

        return true;
    }

    public final int hashCode() {
        return 744984352;
    }

    public final String toString() {
        return "GeotaggingLocationPermission";
    }

}
