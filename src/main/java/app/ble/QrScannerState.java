/*
 * Screen state carrying only the onScanResult callbacks; equality, hashing and text form depend on
 * that object alone.
 */
package app.ble;

import app.addcamera.ConnectionCallbacks;

public final class QrScannerState extends ScreenState
{
    public final ConnectionCallbacks onScanResult;

    public QrScannerState(final ConnectionCallbacks onScanResult) {
        this.onScanResult = onScanResult;
    }

    /**
     * The inherited enabled flag is ignored, so states with equal callbacks are equal whatever
     * their enabled value. A null onScanResult would make equals and hashCode throw.
     */
    @Override
    public final boolean equals(final Object o) {
        if (this != o) {
            if (o instanceof QrScannerState) {
                final QrScannerState qrScannerState = (QrScannerState)o;
                if (this.onScanResult.equals(qrScannerState.onScanResult)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return this.onScanResult.hashCode();
    }

    @Override
    public final String toString() {
        return "QrScanner(onScanResult=" + this.onScanResult + ")";
    }
}
