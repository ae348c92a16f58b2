/*
 * One BaseOperation class that covers three GATT requests, chosen by the constructor and stored in
 * operationType: 0 writes a characteristic, 1 writes a descriptor and 2 discovers services. target
 * and payload are untyped and cast back according to operationType in each method. startOperation,
 * awaitResponse, timeoutFallback and toString must therefore agree on the same codes.
 * startOperation issues the platform call, awaitResponse listens on the matching client output,
 * and only discovery replaces the base timeout fallback.
 */
package app.ble.operation;

import Ad.Scheduler;
import Ad.Single;

import Jd.ObservableCreate;

import Md.Flowable;

import Nd.CharacteristicChainOperation;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

import app.ble2.MappingFunction;
import app.camera.connection.CameraTask;
import app.core.ValueMapper;

import g6.OperationCallback;

import java.util.concurrent.TimeUnit;

import com.polidea.rxandroidble3.exceptions.BleGattOperationType;

import pd.BaseOperation;

import q0.UuidValueHolder;

import rd.ClientProvider;

import sd.OperationListener;

import w.CharacteristicUuidFilter;

public final class GattWriteOperation extends BaseOperation {
    /**
     * Fixed by the constructor used. Any code other than 0 or 1 falls into the discovery branches
     * of awaitResponse, startOperation and toString.
     */
    public final int operationType;
    /**
     * byte[] for both writes, and the OperationListener for discovery.
     */
    public final Object payload;
    /**
     * The characteristic, the descriptor, or the BluetoothGatt itself, depending on operationType.
     */
    public final Object target;

    public GattWriteOperation(ClientProvider clientProvider, BluetoothGatt bluetoothGatt,
                              OperationConfig operationConfig,
                              BluetoothGattCharacteristic characteristic, byte[] data) {
        super(bluetoothGatt, clientProvider, BleGattOperationType.CHARACTERISTIC_WRITE, operationConfig);
        this.operationType = 0;
        this.target = characteristic;
        this.payload = data;
    }

    /**
     * For discovery, target is the same GATT that was given to the base class, and the listener is
     * kept as payload.
     */
    public GattWriteOperation(ClientProvider clientProvider, BluetoothGatt bluetoothGatt,
                              OperationListener operationListener,
                              OperationConfig operationConfig) {
        super(bluetoothGatt, clientProvider, BleGattOperationType.SERVICE_DISCOVERY, operationConfig);
        this.operationType = 2;
        this.target = bluetoothGatt;
        this.payload = operationListener;
    }

    public GattWriteOperation(ClientProvider clientProvider, BluetoothGatt bluetoothGatt,
                              OperationConfig operationConfig,
                              BluetoothGattDescriptor descriptor, byte[] data) {
        super(bluetoothGatt, clientProvider, BleGattOperationType.DESCRIPTOR_WRITE, operationConfig);
        this.operationType = 1;
        this.target = descriptor;
        this.payload = data;
    }

    public final Single awaitResponse(ClientProvider rxBleClientProvider) {
        int i = this.operationType;
        switch (i) {
            // Characteristic write responses are matched by the characteristic UUID, as in
            // CharacteristicReadOperation, and mapped with MappingFunction(10).
            case 0: {
                Single readResponseData = new Flowable(
                        rxBleClientProvider.observe(rxBleClientProvider.characteristicWriteOutput)
                                .delay(0L, TimeUnit.SECONDS, rxBleClientProvider.callbackScheduler)
                                .filter(new CharacteristicUuidFilter(
                                        ((BluetoothGattCharacteristic) this.target).getUuid())),
                        1)
                        .map(new MappingFunction(10));

                return readResponseData;
            }
            // Descriptor write responses come from descriptorWriteOutput and are kept only when
            // accepted by a ValueMapper built from the target descriptor.
            case 1: {
                Single readResponseData = new Flowable(
                        rxBleClientProvider.observe(rxBleClientProvider.descriptorWriteOutput)
                                .delay(0L, TimeUnit.SECONDS, rxBleClientProvider.callbackScheduler)
                                .filter(new ValueMapper(29, (BluetoothGattDescriptor) this.target)),
                        1)
                        .map(new MappingFunction(10));

                return readResponseData;
            }
            // Discovery takes servicesOutput without any filter. It then chains the result through
            // CharacteristicChainOperation with an OperationCallback over this operation.
            default:
                Flowable readResponseData = new Flowable(
                        rxBleClientProvider.observe(rxBleClientProvider.servicesOutput)
                                .delay(0L, TimeUnit.SECONDS, rxBleClientProvider.callbackScheduler),
                        1);

                OperationCallback operationCallback = new OperationCallback(2, this);
                CharacteristicChainOperation characteristicChainOperation =
                        new CharacteristicChainOperation(readResponseData, operationCallback, 2);
                return characteristicChainOperation;
        }
    }

    public final boolean startOperation(BluetoothGatt bluetoothGatt) {
        int i = this.operationType;
        switch (i) {
            case 0: {
                byte[] data = (byte[]) this.payload;
                BluetoothGattCharacteristic characteristic = (BluetoothGattCharacteristic) this.target;
                // The bytes are stored on the characteristic object before the write, and the
                // characteristic's current write type is left as it is.
                characteristic.setValue(data);
                return bluetoothGatt.writeCharacteristic(characteristic);
            }
            case 1: {
                BluetoothGattDescriptor descriptor = (BluetoothGattDescriptor) this.target;
                descriptor.setValue((byte[]) this.payload);
                BluetoothGattCharacteristic characteristic =
                        descriptor.getCharacteristic();
                // The parent characteristic's write type is saved, forced to 2 for the descriptor
                // write and restored once writeDescriptor returns. Later characteristic writes
                // thus keep their own type, even when writeDescriptor returns false.
                int writeType = characteristic.getWriteType();
                characteristic.setWriteType(2);
                boolean writeDescriptor = bluetoothGatt.writeDescriptor(descriptor);
                characteristic.setWriteType(writeType);
                return writeDescriptor;
            }
            default:
                // Returns false when discovery could not be started.
                return bluetoothGatt.discoverServices();
        }
    }

    /**
     * Only discovery replaces the base fallback, using an ObservableCreate over CameraTask(8) with
     * the GATT and scheduler. Both writes use super.timeoutFallback.
     */
    public Single timeoutFallback(BluetoothGatt bluetoothGatt, Scheduler scheduler) {
        switch (this.operationType) {
            case 2: {
                CameraTask cameraTask = new CameraTask(8, bluetoothGatt, scheduler);
                return new ObservableCreate(3, cameraTask);
            }
            default:
                return super.timeoutFallback(bluetoothGatt, scheduler);
        }
    }

    /**
     * The name differs by operationType. Both writes include the UUID together with the payload
     * bytes, while discovery shows only the GATT.
     */
    public final String toString() {
        switch (this.operationType) {
            case 0: {
                return "CharacteristicWriteOperation{" + sd.OperationFormatter.formatGatt(this.bluetoothGatt) +
                        ", characteristic=" +
                        new UuidValueHolder(21,
                                ((BluetoothGattCharacteristic) this.target).getUuid(),
                                (byte[]) this.payload) +
                        '}';
            }
            case 1: {
                return "DescriptorWriteOperation{" + sd.OperationFormatter.formatGatt(this.bluetoothGatt) + ", " +
                        "descriptor=" +
                        new UuidValueHolder(21,
                                ((BluetoothGattDescriptor) this.target).getUuid(),
                                (byte[]) this.payload) +
                        '}';
            }
            default:
                return "ServiceDiscoveryOperation{" + sd.OperationFormatter.formatGatt(this.bluetoothGatt) + '}';
        }
    }
}
