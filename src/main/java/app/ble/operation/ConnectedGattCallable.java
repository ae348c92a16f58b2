/*
 * Callable with two behaviours chosen by callbackType. Both read the GATT currently held in the
 * operation's GattProvider.
 */
package app.ble.operation;

import android.bluetooth.BluetoothGatt;

import com.polidea.rxandroidble3.exceptions.BleGattCallbackTimeoutException;

import java.util.concurrent.Callable;

import ble.ConnectionState;

import com.polidea.rxandroidble3.exceptions.BleGattOperationType;

import pd.StatusListener;

public final class ConnectedGattCallable implements Callable {
    public final int callbackType;
    public final ConnectOperation operation;

    public ConnectedGattCallable(ConnectOperation operation, int callbackType) {
        this.callbackType = callbackType;
        this.operation = operation;
    }

    @Override
    public final Object call() {
        switch (this.callbackType) {
            // Type 0 is ConnectOperation's timeout fallback. It throws
            // BleGattCallbackTimeoutException with status -1 for CONNECTION_STATE, carrying the
            // current GATT.
            case 0:
                throw new BleGattCallbackTimeoutException(
                        (BluetoothGatt) this.operation.gattProvider.gattReference.get(), -1, BleGattOperationType.CONNECTION_STATE);
            // Every other type publishes CONNECTED on the status listener's relay first, then
            // returns the GATT.
            default:
                StatusListener statusListener = this.operation.statusListener;
                statusListener.stateRelay.accept(ConnectionState.CONNECTED);
                return (BluetoothGatt) this.operation.gattProvider.gattReference.get();
        }
    }
}
