package app.ble;

import app.bluetooth2.BluetoothEnabledMonitor;
import app.bluetooth3.ServiceLocator;
import app.bluetooth4.BluetoothConnector2;
import app.camera.state.BluetoothCamera;
import app.camera.state.CameraModel2;
import app.camera.state.DiscoveredCamera;
import app.lifecycle2.EventLog;

import com.evrerex.bluetooth.ble.domain.AdvertisementData;

import java.util.ArrayList;
import java.util.List;

public final class AdvertisementMapper
{
    public final BluetoothEnabledMonitor scanner;
    public final ServiceLocator connector;
    public final BluetoothConnector2 dataSource;
    public final EventLog tracker;

    public AdvertisementMapper(final BluetoothEnabledMonitor scanner, final ServiceLocator connector, final BluetoothConnector2 dataSource, final EventLog tracker) {
        this.scanner = scanner;
        this.connector = connector;
        this.dataSource = dataSource;
        this.tracker = tracker;
    }

    // Maps advertisements to discovered cameras, sorted by camera name.
    public static final List mapToDiscoveredCameras(final AdvertisementMapper mapper, final List list) {
        final int capacity = ee.p_2.n(list, 10);
        final ArrayList cameras = new ArrayList(capacity);
        // Each advertisement yields exactly one camera, so duplicate advertisements produce
        // duplicate entries. Every element must be AdvertisementData.
        for (final AdvertisementData data : (List<AdvertisementData>)list) {
            final String name = data.name;
            final String identifier = data.identifier;
            final CameraModel2 model = data.model;
            final String address = data.address;
            // Only name, model, address and identifier come from the advertisement. The remaining
            // two fields are passed as null.
            final BluetoothCamera camera = new BluetoothCamera(name, model, address, identifier, null, null, 48);
            // The boxed timestamp is passed through without a null check.
            final Long timestamp = data.timestamp;
            cameras.add(new DiscoveredCamera(camera, timestamp));
        }
        // The result follows name order, not the order in which the advertisements arrived.
        return ee.n_2.h0(cameras, new ScanResultComparator());
    }
}
