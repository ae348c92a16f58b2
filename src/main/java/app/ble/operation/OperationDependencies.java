/*
 * Bundles a client provider, a GATT, an operation listener, a config and a scheduler as five final
 * fields with no behaviour. These are the same kinds of values the operation constructors in this
 * package take.
 */
package app.ble.operation;

import Ad.Scheduler;

import android.bluetooth.BluetoothGatt;

import rd.ClientProvider;

import sd.OperationListener;

public final class OperationDependencies {
    public final ClientProvider client;
    public final BluetoothGatt gatt;
    /**
     * Named statusListener but typed OperationListener, the type that GattWriteOperation's
     * discovery constructor takes.
     */
    public final OperationListener statusListener;
    public final OperationConfig config;
    public final Scheduler source;

    public OperationDependencies(ClientProvider clientProvider, BluetoothGatt bluetoothGatt,
                                 OperationListener operationListener,
                                 OperationConfig operationConfig,
                                 Scheduler scheduler) {
        this.client = clientProvider;
        this.gatt = bluetoothGatt;
        this.statusListener = operationListener;
        this.config = operationConfig;
        this.source = scheduler;
    }
}
