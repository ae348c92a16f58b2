// Stand-in for rxandroidble3's RxBleClient, which no registry serves: the entry point that hands out
// devices by address and lists the bonded ones, over Android's Bluetooth API.
package com.polidea.rxandroidble3;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public final class RxBleClient {
    private final Context context;
    private final BluetoothAdapter adapter;
    private final Map<String, RxBleDevice> devices = new HashMap<>();

    private RxBleClient(Context context) {
        this.context = context.getApplicationContext();
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        this.adapter = manager == null ? null : manager.getAdapter();
    }

    public static RxBleClient create(Context context) {
        return new RxBleClient(context);
    }

    /** One device object per address, so that its connection state is shared. */
    public synchronized RxBleDevice getBleDevice(String macAddress) {
        RxBleDevice device = devices.get(macAddress);
        if (device == null) {
            device = new RxBleDevice(context, adapter.getRemoteDevice(macAddress));
            devices.put(macAddress, device);
        }
        return device;
    }

    public Set<RxBleDevice> getBondedDevices() {
        Set<RxBleDevice> bonded = new LinkedHashSet<>();
        for (BluetoothDevice device : adapter.getBondedDevices()) {
            bonded.add(getBleDevice(device.getAddress()));
        }
        return bonded;
    }
}
