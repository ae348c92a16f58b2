/*
 * Immutable user property pairing a name with a map value, compared by name and by the map's
 * entries.
 */
package analytics4;

import app.camera.util.UserProperty;

import java.util.Map;

public final class MapUserProperty extends UserProperty {
    public final String name;
    /**
     * The value is declared Object, but the constructor only accepts a Map.
     */
    public final Object value;

    public MapUserProperty(String str, Map map) {
        this.name = str;
        this.value = map;
    }

    @Override
    public final boolean equals(Object other) {
        if (this != other) {
            if (other instanceof MapUserProperty) {
                MapUserProperty mapUserProperty = (MapUserProperty) other;
                // Map.equals compares entries, so two maps with the same entries are equal even
                // when their Map classes differ.
                return this.name.equals(mapUserProperty.name) && this.value.equals(mapUserProperty.value);
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // The hash is built from the same two fields as equals: the name hash times 31 plus the
        // value hash.
        return this.value.hashCode() + (this.name.hashCode() * 31);
    }

    @Override
    public final String toString() {
        return "MapUserProperty(name=" + this.name + ", value=" + this.value + ")";
    }
}
