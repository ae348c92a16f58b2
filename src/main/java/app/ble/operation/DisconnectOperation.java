/*
 * Disconnects the current GATT connection and reports completion through the given emitter. It
 * publishes DISCONNECTING, then takes the GATT from GattProvider. With no GATT it publishes
 * DISCONNECTED, releases sharedState and completes at once. Otherwise it either passes the GATT on
 * directly, when BluetoothManager reports state 0, or runs a ChainOperation bounded by the
 * configured timeout. The result, observed on bleSource, goes to a ConnectionStateAction holding
 * the emitter and sharedState.
 */
package app.ble.operation;

import Ad.Scheduler;
import Ad.Single;

import Jd.ObservableCreate;

import Md.Emitter;

import Nd.ChainOperation;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothManager;
import android.os.DeadObjectException;

import ble.ConnectionState;
import ble.ConnectionStateAction;

import camera2.CameraFeatureHolder;

import com.polidea.rxandroidble3.exceptions.BleDisconnectedException;
import com.polidea.rxandroidble3.exceptions.BleException;

import java.util.concurrent.TimeUnit;

import pd.BaseConnectOperation;
import pd.LogUtil;
import pd.StatusListener;

import rd.ClientProvider;
import rd.GattProvider;

import sd.OperationFormatter;

public final class DisconnectOperation extends BaseConnectOperation {
    public final ClientProvider clientProvider;
    public final GattProvider gattProvider;
    public final String address;
    public final BluetoothManager bluetoothManager;
    public final Scheduler bleSource;
    public final OperationConfig config;
    public final StatusListener statusListener;

    public DisconnectOperation(ClientProvider clientProvider, GattProvider gattProvider,
                               String address,
                               BluetoothManager bluetoothManager, Scheduler bleSource,
                               OperationConfig operationConfig,
                               StatusListener statusListener) {
        this.clientProvider = clientProvider;
        this.gattProvider = gattProvider;
        this.address = address;
        this.bluetoothManager = bluetoothManager;

        this.bleSource = bleSource;
        this.config = operationConfig;
        this.statusListener = statusListener;
    }

    @Override
    public final void runOperation(Emitter emitter, CameraFeatureHolder sharedState) {
        // Published before any check, so DISCONNECTING is emitted even on the null-GATT path,
        // which follows it with DISCONNECTED.
        statusListener.stateRelay.accept(ConnectionState.DISCONNECTING);
        BluetoothGatt bluetoothGatt = (BluetoothGatt) this.gattProvider.gattReference.get();
        // A missing GATT counts as already disconnected. State change, release and completion all
        // happen synchronously, and no timeout applies.
        if (bluetoothGatt == null) {
            LogUtil.warn("Disconnect operation has been executed but GATT instance was null - " +
                    "considering disconnected.");
            statusListener.stateRelay.accept(ConnectionState.DISCONNECTED);
            sharedState.release2();
            emitter.complete();
            return;
        }

        BluetoothDevice device = bluetoothGatt.getDevice();
        Single result;
        // When the manager reports 0 for this device with profile argument 7, no disconnect
        // request is sent and the GATT is passed on as it is.
        if (this.bluetoothManager.getConnectionState(device, 7) == 0) {
            result = Single.just(bluetoothGatt);
        } else {
            Single disconnectRequest = new ChainOperation(bluetoothGatt, this.clientProvider,
                    this.bleSource, 1);

            OperationConfig config = this.config;
            // The timeout fallback just emits the same GATT. A disconnect slower than
            // config.timeout therefore continues as if it had finished rather than erroring.
            ObservableCreate disconnectTimeout = Single.just(bluetoothGatt);

            TimeUnit unit = TimeUnit.SECONDS;
            result = disconnectRequest.timeout(config.timeout, config.scheduler, disconnectTimeout);
        }

        // Both branches meet here. ConnectionStateAction gets tag 14, this operation, the emitter,
        // sharedState and false.
        result.observeOn(this.bleSource)
                .subscribe(new ConnectionStateAction(14, this, emitter, sharedState, false));
    }

    @Override
    public final BleException toBleException(DeadObjectException deadObjectException) {
        // Uses the stored address, so the error can be built even when no GATT is held.
        return new BleDisconnectedException(this.address, deadObjectException);
    }

    public final String toString() {
        return "DisconnectOperation{" + OperationFormatter.formatAddress(this.address) + "}";
    }
}
