/*
 * Screen state holding the request-permissions handler and the permissionSilentlyDenied flag.
 * equals, hashCode and toString use exactly these two values, and not the inherited enabled flag.
 */
package app.ble;

import app.addcamera.PermissionActionInvoker;

public final class QrCameraPermissionState extends ScreenState
{
    public final PermissionActionInvoker onRequestPermissionsClicked;
    public final boolean permissionSilentlyDenied;

    public QrCameraPermissionState(final PermissionActionInvoker onRequestPermissionsClicked, final boolean permissionSilentlyDenied) {
        this.onRequestPermissionsClicked = onRequestPermissionsClicked;
        this.permissionSilentlyDenied = permissionSilentlyDenied;
    }

    @Override
    public final boolean equals(final Object o) {
        if (this != o) {
            if (o instanceof QrCameraPermissionState) {
                final QrCameraPermissionState qrCameraPermissionState = (QrCameraPermissionState)o;
                // Both the handler and the flag must match for equality. The handler must be
                // non-null, since its equals and hashCode are called directly.
                if (this.onRequestPermissionsClicked.equals(qrCameraPermissionState.onRequestPermissionsClicked) && this.permissionSilentlyDenied == qrCameraPermissionState.permissionSilentlyDenied) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // The flag's hash is added to 31 times the handler's hash. For example, a handler hash of
        // 10 gives 310 + 1231 = 1541 when the flag is true, and 310 + 1237 = 1547 when it is
        // false; large handler hashes wrap around in int arithmetic.
        return Boolean.hashCode(this.permissionSilentlyDenied) + this.onRequestPermissionsClicked.hashCode() * 31;
    }

    @Override
    public final String toString() {
        // Produces text such as QrCameraPermission(onRequestPermissionsClicked=...,
        // permissionSilentlyDenied=true), which uses the label without the State suffix.
        final StringBuilder sb = new StringBuilder("QrCameraPermission(onRequestPermissionsClicked=");
        sb.append(this.onRequestPermissionsClicked);
        sb.append(", permissionSilentlyDenied=");
        sb.append(this.permissionSilentlyDenied);
        sb.append(")");
        return sb.toString();
    }
}
