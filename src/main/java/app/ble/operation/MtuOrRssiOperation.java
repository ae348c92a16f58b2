/*
 * Sends one of two one-shot GATT requests and waits for its callback. startOperation issues the
 * platform call, and awaitResponse listens on the client's mtuOutput or rssiOutput after a
 * zero-length delay on callbackScheduler. Neither response stream is filtered by any key, unlike
 * the characteristic operations.
 */
package app.ble.operation;

import Ad.Single;

import Md.Flowable;

import android.bluetooth.BluetoothGatt;

import java.util.concurrent.TimeUnit;

import com.polidea.rxandroidble3.exceptions.BleGattOperationType;

import pd.BaseOperation;

import rd.ClientProvider;

import sd.OperationFormatter;

/**
 * operationType 0 requests an MTU of 515, and any other value reads the remote RSSI. The
 * BleGattOperationType passed to super is not derived from operationType, so callers must keep the two
 * consistent.
 */
public final class MtuOrRssiOperation extends BaseOperation {
    /**
     * Only 0 is special; every other value, negatives included, takes the RSSI branch in all three
     * switches.
     */
    public final int operationType;

    public MtuOrRssiOperation(BluetoothGatt bluetoothGatt, ClientProvider clientProvider,
                              BleGattOperationType op,
                              OperationConfig operationConfig, int operationType) {
        super(bluetoothGatt, clientProvider, op, operationConfig);
        this.operationType = operationType;
    }

    @Override
    public final Single awaitResponse(ClientProvider rxBleClientProvider) {
        switch (this.operationType) {
            case 0:
                // The MTU reported here is the negotiated value, which need not equal the 515
                // requested.
                Flowable readResponseData = new Flowable(
                        rxBleClientProvider.observe(rxBleClientProvider.mtuOutput)
                                .delay(0L, TimeUnit.SECONDS, rxBleClientProvider.callbackScheduler),
                        1);

                return readResponseData;
            default:
                Flowable rssi = new Flowable(
                        rxBleClientProvider.observe(rxBleClientProvider.rssiOutput)
                                .delay(0L, TimeUnit.SECONDS, rxBleClientProvider.callbackScheduler),
                        1);

                return rssi;
        }
    }

    @Override
    public final boolean startOperation(BluetoothGatt bluetoothGatt) {
        switch (this.operationType) {
            case 0:
                // Returns false if the request could not be started; toString shows the same fixed
                // 515.
                return bluetoothGatt.requestMtu(515);
            default:
                // Also returns false when the RSSI read cannot start.
                return bluetoothGatt.readRemoteRssi();
        }

    }

    /**
     * The name follows operationType, not the BleGattOperationType given to super.
     */
    public final String toString() {
        switch (this.operationType) {
            case 0:
                return "MtuRequestOperation{" +
                        OperationFormatter.formatGatt(this.bluetoothGatt) + ", mtu=515}";

            default:
                return "ReadRssiOperation{" + OperationFormatter.formatGatt(this.bluetoothGatt) + '}';
        }
    }
}
