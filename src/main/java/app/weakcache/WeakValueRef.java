/*
 * WeakReference to a DeviceComponent whose equality follows the component's client() value.
 */
package app.weakcache;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

import ble.DeviceComponent;

public final class WeakValueRef extends WeakReference {
    @Override // java.lang.ref.Reference
    public final boolean equals(Object obj) {
        if (!(obj instanceof WeakReference)) {
            return false;
        }
        Reference reference = (WeakReference) obj;
        DeviceComponent deviceComponent = (DeviceComponent) get();
        Object other = reference.get();
        // False when this referent is cleared or the other referent is not a DeviceComponent, so a
        // cleared reference equals nothing, itself included.
        return deviceComponent != null && (other instanceof DeviceComponent) && deviceComponent.client().equals(((DeviceComponent) other).client());
    }

    @Override // java.lang.ref.Reference
    public final int hashCode() {
        if (get() != null) {
            // Uses the component's own hashCode, and 0 once the referent is cleared.
            return ((DeviceComponent) get()).hashCode();
        }
        return 0;
    }

    public WeakValueRef(Object obj) {
        super(obj);
    }
}
