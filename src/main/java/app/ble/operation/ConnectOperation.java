/*
 * Opens a GATT connection to one Bluetooth device and reports it through the emitter handed to
 * runOperation. A connection Single is built from a CameraConnection over this operation. For a
 * direct (non-auto) connect it is bounded by the configured timeout, whose fallback comes from
 * ConnectedGattCallable type 0 and throws a callback-timeout error. The result goes to an
 * EmitterSink that is tied to the emitter once subscribed. For auto-connect there is no timeout,
 * and sharedState.release2 is called as soon as the subscription is made.
 */
package app.ble.operation;

import A2.StringFormatter;

import Ad.Single;

import E5.ConnectionSettings;

import Ed.SubscriptionHelper;

import Id.ConsumerObserver;

import Jd.ObservableCreate;

import Md.Emitter;

import Td.SubscriptionAction;

import android.bluetooth.BluetoothDevice;
import android.os.DeadObjectException;

import app.adapters.CameraConnection;
import app.util2.ErrorReporter;

import camera2.CameraFeatureHolder;

import com.polidea.rxandroidble3.exceptions.BleDisconnectedException;
import com.polidea.rxandroidble3.exceptions.BleException;

import java.util.concurrent.TimeUnit;

import pd.BaseConnectOperation;
import pd.StatusListener;

import rd.ClientProvider;
import rd.GattProvider;

import sd.OperationFormatter;

import wd.EmitterSink;

public final class ConnectOperation extends BaseConnectOperation {
    public final BluetoothDevice device;
    public final ConnectionSettings connectionSettings;
    public final ClientProvider clientProvider;
    public final GattProvider gattProvider;
    public final OperationConfig config;
    /**
     * When true, runOperation adds no timeout and releases sharedState right after subscribing.
     */
    public final boolean autoConnect;
    public final StatusListener statusListener;

    public ConnectOperation(BluetoothDevice device, ConnectionSettings connectionSettings,
                            ClientProvider clientProvider, GattProvider gattProvider,
                            OperationConfig operationConfig, boolean autoConnect, StatusListener statusListener) {
        this.device = device;
        this.connectionSettings = connectionSettings;

        this.clientProvider = clientProvider;
        this.gattProvider = gattProvider;
        this.config = operationConfig;
        this.autoConnect = autoConnect;
        this.statusListener = statusListener;
    }

    @Override
    public final void runOperation(Emitter emitter, CameraFeatureHolder sharedState) {
        SubscriptionAction subscriptionAction = new SubscriptionAction(2, sharedState);

        CameraConnection cameraConnection = new CameraConnection(29, this);
        Single connectionRequest = new ObservableCreate(2, cameraConnection);
        boolean isAutoConnect = this.autoConnect;
        // Only direct connects are bounded by config.timeout. When it elapses, the fallback built
        // from ConnectedGattCallable type 0 is used, and its call throws
        // BleGattCallbackTimeoutException for CONNECTION_STATE.
        if (!isAutoConnect) {
            OperationConfig config = this.config;
            ConnectedGattCallable connectedGattCallable = new ConnectedGattCallable(this, 0);
            ObservableCreate connectionResponse = new ObservableCreate(5, connectedGattCallable);
            TimeUnit unit = TimeUnit.SECONDS;
            connectionRequest =
                    connectionRequest.timeout(config.timeout, config.scheduler, connectionResponse);
        }
        // The sink with tag 1 receives the connection result. It is registered on the emitter only
        // after subscribe has returned normally.
        EmitterSink emitterSink = new EmitterSink(emitter, 1);
        // Follows the reactive subscribe contract. A NullPointerException propagates unchanged.
        // Any other throwable first goes to ErrorReporter.throwIfFatal, and otherwise becomes the
        // cause of a new NullPointerException with the message subscribeActual failed.
        try {
            connectionRequest.subscribe(new ConsumerObserver(emitterSink, subscriptionAction, 1));
        } catch (NullPointerException error) {
            throw error;
        } catch (Throwable error) {
            ErrorReporter.throwIfFatal(error);
            NullPointerException npe = new NullPointerException("subscribeActual failed");
            npe.initCause(error);
            throw npe;
        }
        // Skipped whenever subscribe threw, so a failed subscription leaves nothing attached to
        // the emitter.
        SubscriptionHelper.setDisposable(emitter, emitterSink);

        // Auto-connect releases sharedState immediately, without waiting for a result. Direct
        // connects never call release2 in this method.
        if (isAutoConnect) {
            sharedState.release2();
        }
    }

    @Override
    public final BleException toBleException(DeadObjectException deadObjectException) {
        // A dead binder during connect is reported as a disconnection of this device's address.
        return new BleDisconnectedException(this.device.getAddress(), deadObjectException);
    }

    @Override
    public final String toString() {
        // Prints the formatted address and the autoConnect flag, closed by a brace.
        StringBuilder sb =
                new StringBuilder("ConnectOperation{").append(OperationFormatter.formatAddress(this.device.getAddress())).append(", autoConnect=");
        return StringFormatter.finishWithBoolean(sb, this.autoConnect, '}');
    }
}
