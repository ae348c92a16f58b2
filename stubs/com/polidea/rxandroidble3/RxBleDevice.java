// Stand-in for rxandroidble3's RxBleDevice, which no registry serves: one remote device whose
// connection is a GATT connection opened with Android's Bluetooth API. The connection is emitted
// once the device is connected and its services are discovered; disposing it closes the GATT. The
// device's answers to reads, writes, descriptor writes, MTU requests and its notifications go to
// the connection.
package com.polidea.rxandroidble3;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import com.polidea.rxandroidble3.exceptions.BleAlreadyConnectedException;
import com.polidea.rxandroidble3.exceptions.BleDisconnectedException;
import com.polidea.rxandroidble3.exceptions.BleGattException;
import com.polidea.rxandroidble3.exceptions.BleGattOperationType;

import java.util.concurrent.atomic.AtomicBoolean;

import io.reactivex.rxjava3.core.Observable;

public final class RxBleDevice {
    private final Context context;
    private final BluetoothDevice device;
    private final AtomicBoolean connected = new AtomicBoolean();
    private volatile RxBleConnection.RxBleConnectionState state = RxBleConnection.RxBleConnectionState.DISCONNECTED;

    RxBleDevice(Context context, BluetoothDevice device) {
        this.context = context;
        this.device = device;
    }

    public String getMacAddress() {
        return device.getAddress();
    }

    public String getName() {
        return device.getName();
    }

    public BluetoothDevice getBluetoothDevice() {
        return device;
    }

    public RxBleConnection.RxBleConnectionState getConnectionState() {
        return state;
    }

    public Observable<RxBleConnection> establishConnection(boolean autoConnect) {
        return Observable.create(emitter -> {
            if (!connected.compareAndSet(false, true)) {
                emitter.onError(new BleAlreadyConnectedException(device.getAddress()));
                return;
            }
            state = RxBleConnection.RxBleConnectionState.CONNECTING;
            RxBleConnection connection = new RxBleConnection();
            BluetoothGattCallback callback = new BluetoothGattCallback() {
                @Override
                public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
                    if (newState == BluetoothProfile.STATE_CONNECTED) {
                        // Services are discovered before the connection is emitted. The library
                        // emits the connection once connected and discovers services only when
                        // discoverServices is called.
                        if (!gatt.discoverServices()) {
                            emitter.tryOnError(new BleGattException(gatt, -1, BleGattOperationType.SERVICE_DISCOVERY));
                        }
                    } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                        state = RxBleConnection.RxBleConnectionState.DISCONNECTED;
                        emitter.tryOnError(new BleDisconnectedException(device.getAddress(), status));
                    }
                }

                @Override
                public void onServicesDiscovered(BluetoothGatt gatt, int status) {
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        connection.gatt = gatt;
                        state = RxBleConnection.RxBleConnectionState.CONNECTED;
                        emitter.onNext(connection);
                    } else {
                        emitter.tryOnError(new BleGattException(gatt, status, BleGattOperationType.SERVICE_DISCOVERY));
                    }
                }

                @Override
                public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
                    connection.onWritten(characteristic, status);
                }

                @Override
                public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
                    connection.onRead(characteristic, status);
                }

                @Override
                public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
                    connection.onDescriptorWritten(descriptor, status);
                }

                @Override
                public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
                    connection.onMtuChanged(mtu, status);
                }

                @Override
                public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
                    connection.onChanged(characteristic);
                }
            };
            BluetoothGatt gatt = device.connectGatt(context, autoConnect, callback);
            emitter.setCancellable(() -> {
                gatt.disconnect();
                gatt.close();
                connected.set(false);
                // State goes straight to DISCONNECTED here and is never set to DISCONNECTING,
                // which the library passes through while closing.
                state = RxBleConnection.RxBleConnectionState.DISCONNECTED;
            });
        });
    }
}
