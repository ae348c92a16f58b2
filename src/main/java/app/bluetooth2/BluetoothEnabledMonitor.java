/*
 * Reports whether the device's Bluetooth adapter is on, both as a one-off check and as a stream of
 * BluetoothOn and BluetoothOff values. The BluetoothManager and the BluetoothStateSource both come
 * from synchronized lazies, so neither is created before first use and each is created once even
 * under concurrent access.
 */
package app.bluetooth2;

import flowops.GattConnection;

import app.location.ServiceFactory;

import app.util2.LazyUtilsKt;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;

import lang.Lazy;

import streams.StateStream;

public final class BluetoothEnabledMonitor {
    public final Lazy managerLazy;
    public final Lazy stateLazy;

    public BluetoothEnabledMonitor(Context context) {
        // The numbers given to ServiceFactory decide which object each lazy yields, and the casts
        // in flow and isBluetoothEnabled depend on them.
        managerLazy = LazyUtilsKt.createSynchronizedLazy(new ServiceFactory(context, 3));
        stateLazy = LazyUtilsKt.createSynchronizedLazy(new ServiceFactory(context, 4));
    }

    public final StateStream flow() {
        BluetoothStateSource bluetoothEnabledState = (BluetoothStateSource) this.stateLazy.getValue();
        // Starts with the current adapter state, then follows the state source.
        Object initialState = isBluetoothEnabled() ? BluetoothOn.INSTANCE : BluetoothOff.INSTANCE;
        // Dereferences the state source, so a null value fails here with a NullPointerException
        // before merging.
        bluetoothEnabledState.getClass();
        return GattConnection.merge(GattConnection.singleOf(initialState), bluetoothEnabledState).distinctValues();
    }

    public final boolean isBluetoothEnabled() {
        BluetoothManager bluetoothManager = (BluetoothManager) this.managerLazy.getValue();
        if (bluetoothManager != null) {
            BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();
            // A missing manager or adapter counts as off, so a device without Bluetooth gets
            // false.
            if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
                return true;
            }
        }
        return false;
    }
}
