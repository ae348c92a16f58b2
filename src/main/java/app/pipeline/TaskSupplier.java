/*
 * Builds a deferred task on each get call. The kind field chooses one of three pipelines, and the
 * three untyped fields hold that pipeline's inputs. Kind 0 builds a connection operation for a
 * ProprietaryConnector on a given network. Kind 1 delegates to ToolServiceImpl.c, and any other
 * kind builds a camera scan stream on an RxBleClientCore. Nothing runs at construction; the fields
 * are only cast and used when get is called.
 */
package app.pipeline;

import app.ble2.ErrorConsumer;
import app.ble2.EmptyAction;
import app.ble2.Functions;
import app.ble.operation.BleOperation;
import app.camera.connection.CallbackRouter;
import app.camera.connection.UiActionConsumer;
import app.camera.sync.FallbackMapper;
import app.common2.Attribute;
import app.connection.ConnectionStepFunction;
import app.consumers.Counter;
import app.create.ObservableCreate;
import app.functions.Supplier;
import app.fusion.FusedSource;
import app.mapping.ObservableMapper;
import app.network.NetworkFetchParams;
import app.operations.CharacteristicChainOperation;
import app.operations.CharacteristicReadOperation;
import app.reactive.GattConnection;
import app.reactive.Transformer;
import app.scan.ScanFilter;
import app.scan.ScanRequest;
import app.sources.Observable;
import app.streams.CameraListSource;
import app.streams.CameraListView;
import app.streams.ScanStream;
import app.streams.SubscribeOperation;
import app.view.CallbackDispatcher;
import ble.RxBleClientCore;

import android.net.Network;
import android.os.Parcelable;

import java.io.Serializable;

import net.grandcentrix.leicasdk.internal.tool.ToolServiceImpl;

public final class TaskSupplier implements Supplier {

    public final int kind;
    public final Object first;
    public final Object second;
    public final Serializable third;

    /**
     * The fields must match the kind. Kind 0 needs a ProprietaryConnector, a Network and a String.
     * Kinds other than 0 and 1 need an RxBleClientCore, a ScanRequest and a ScanFilter array. A
     * mismatch makes the casts in get fail.
     */
    public TaskSupplier(Object connector, Parcelable network, Serializable name, int kind) {
        this.kind = kind;
        this.first = connector;
        this.second = network;
        this.third = name;
    }

    /**
     * This constructor fixes kind to 1 and stores name in third and value in second, the reverse
     * of the argument order.
     */
    public TaskSupplier(ToolServiceImpl service, String name, String value) {
        this.kind = 1;
        this.first = service;
        this.third = name;
        this.second = value;
    }

    @Override
    public final Object get() {
        switch (kind) {
            case 0:
                ProprietaryConnector connector = (ProprietaryConnector) this.first;
                NetworkFetchParams params = (NetworkFetchParams) connector.getSettings();
                Network network = (Network) this.second;
                String name = (String) this.third;
                // The connector's settings must be NetworkFetchParams. The router, the connector
                // consumer and the connection step for this network and name are chained into one
                // CharacteristicReadOperation.
                CallbackRouter router = new CallbackRouter(network, name, params);
                ObservableCreate observable = new ObservableCreate(2, router);
                UiActionConsumer consumer = new UiActionConsumer(24, connector);
                CharacteristicChainOperation chain = new CharacteristicChainOperation(observable, consumer, 1);
                ConnectionStepFunction step = new ConnectionStepFunction(connector, network, name, 3);
                return new CharacteristicReadOperation(chain, step, 0);
            case 1:
                String name1 = (String) this.third;
                String value = (String) this.second;
                return ToolServiceImpl.c((ToolServiceImpl) this.first, name1, value);
            default:
                RxBleClientCore client = (RxBleClientCore) this.first;
                ScanRequest request = (ScanRequest) this.second;
                boolean force = request.force;
                // The connection cache is updated with the request's force flag before the device
                // cache resolves the request and its filters.
                client.connectionCache.update(force);
                Attribute result = client.deviceCache.resolve(request, (ScanFilter[]) this.third);
                // resolve yields a pair: first is the BleOperation to scan with, and second is the
                // Transformer applied to the scan stream.
                BleOperation operation = (BleOperation) result.first;
                // The scan is subscribed on client.executorHolder, transformed, and then observed
                // on client.lifecycle.
                ScanStream stream = client.scanner.scan(operation)
                        .subscribeOn(client.executorHolder)
                        .compose((Transformer) result.second)
                        .observeOn(client.lifecycle);
                Counter source = new Counter(1);
                ErrorConsumer emptyConsumerZero = Functions.emptyConsumerZero;
                EmptyAction emptyAction = Functions.emptyAction;
                SubscribeOperation observable2 = new SubscribeOperation(stream, source, emptyConsumerZero, emptyAction);
                CallbackDispatcher dispatcher = new CallbackDispatcher(19);
                CameraListView listView = client.locationProvider.map(dispatcher);
                CameraListSource filetype = new CameraListSource(listView);
                FallbackMapper mapper = new FallbackMapper(3);
                ObservableMapper m = new ObservableMapper(filetype, mapper, 0);
                // If the mapped camera list supports fusion, its fused source is used. Otherwise
                // it is wrapped in Observable(1, m) before being combined with the scan
                // subscription.
                return GattConnection.combine(observable2,
                        (Object) m instanceof FusedSource ? ((FusedSource) (Object) m).fuse() : new Observable(1, m));
        }
    }
}
