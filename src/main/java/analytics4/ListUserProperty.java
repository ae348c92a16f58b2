/*
 * Immutable user property pairing a name with a list value, compared by name and by the list's
 * ordered contents.
 */
package analytics4;

import app.camera.util.UserProperty;

import java.util.ArrayList;

public final class ListUserProperty extends UserProperty {
    public final String name;
    public final ArrayList value;

    public ListUserProperty(String str, ArrayList arrayList) {
        this.name = str;
        this.value = arrayList;
    }

    @Override
    public final boolean equals(Object other) {
        if (this != other) {
            if (other instanceof ListUserProperty) {
                ListUserProperty listUserProperty = (ListUserProperty) other;
                // ArrayList.equals compares elements in order, so lists with the same items in
                // another order are not equal.
                return this.name.equals(listUserProperty.name) && this.value.equals(listUserProperty.value);
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // The hash mixes the name hash times 31 with the list hash, using the same two fields as
        // equals so equal properties hash alike.
        return this.value.hashCode() + (this.name.hashCode() * 31);
    }

    @Override
    public final String toString() {
        return "ListMapUserProperty(name=" + this.name + ", value=" + this.value + ")";
    }
}
