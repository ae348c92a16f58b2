// Stand-in for rxandroidble3's RxBleClient, which no registry serves: the entry point that hands out
// devices by address, lists the bonded ones and scans, over Android's Bluetooth API.
package com.polidea.rxandroidble3;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.content.Context;

import com.polidea.rxandroidble3.exceptions.BleScanException;
import com.polidea.rxandroidble3.scan.ScanResult;
import com.polidea.rxandroidble3.scan.ScanSettings;

import java.util.Arrays;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import io.reactivex.rxjava3.core.Observable;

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
        if (adapter == null) {
            throw new UnsupportedOperationException("RxAndroidBle needs a BluetoothAdapter to work");
        }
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

    /** Scans while subscribed; each advertisement that passes a filter (any, without filters) is emitted. */
    public Observable<ScanResult> scanBleDevices(ScanSettings settings, ScanFilter... filters) {
        return Observable.create(emitter -> {
            // A missing adapter also fails with BLUETOOTH_DISABLED here, where the library reports
            // BLUETOOTH_NOT_AVAILABLE. Location permission and location services are not checked
            // either, though the library checks both before scanning.
            BluetoothLeScanner scanner = adapter == null || !adapter.isEnabled() ? null : adapter.getBluetoothLeScanner();
            if (scanner == null) {
                emitter.onError(new BleScanException(BleScanException.BLUETOOTH_DISABLED));
                return;
            }
            ScanCallback callback = new ScanCallback() {
                @Override
                public void onScanResult(int callbackType, android.bluetooth.le.ScanResult result) {
                    emitter.onNext(new ScanResult(getBleDevice(result.getDevice().getAddress()), result.getScanRecord()));
                }

                @Override
                public void onScanFailed(int errorCode) {
                    // Every failure code gives BLUETOOTH_CANNOT_START here, where the library maps
                    // each platform error code to its own reason.
                    emitter.onError(new BleScanException(BleScanException.BLUETOOTH_CANNOT_START));
                }
            };
            scanner.startScan(filters.length == 0 ? null : Arrays.asList(filters), settings.toPlatform(), callback);
            emitter.setCancellable(() -> scanner.stopScan(callback));
        });
    }
}
