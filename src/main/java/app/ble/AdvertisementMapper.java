/*
 * Turns scanned AdvertisementData records into DiscoveredCamera entries ordered by camera name.
 * The static mapping method walks the input once. It builds a BluetoothCamera from each record's
 * name, model, MAC address and UUID, and pairs it with the record's discovery time.
 * ScanResultComparator then orders the result. The constructor only stores its four collaborators
 * in public final fields.
 */
package app.ble;

import app.bluetooth.BluetoothStateMonitor;
import app.bluetooth3.ServiceLocator;
import app.bluetooth4.BluetoothCameraRepository;
import app.camera.state.BluetoothCamera;
import camera.CameraModel;
import app.camera.state.DiscoveredCamera;
import app.lifecycle2.EventLog;

import com.evrerex.bluetooth.ble.domain.AdvertisementData;

import java.util.ArrayList;
import kotlin.collections.CollectionsKt;
import java.util.List;

public final class AdvertisementMapper
{
    public final BluetoothStateMonitor scanner;
    public final ServiceLocator connector;
    public final BluetoothCameraRepository dataSource;
    public final EventLog tracker;

    public AdvertisementMapper(final BluetoothStateMonitor scanner, final ServiceLocator connector, final BluetoothCameraRepository dataSource, final EventLog tracker) {
        this.scanner = scanner;
        this.connector = connector;
        this.dataSource = dataSource;
        this.tracker = tracker;
    }

    // Maps advertisements to discovered cameras, sorted by camera name.
    public static final List mapToDiscoveredCameras(final AdvertisementMapper mapper, final List list) {
        // The output list is sized to the input, so it never grows while filling; an empty input
        // gives an empty list.
        final int capacity = list.size();
        final ArrayList cameras = new ArrayList(capacity);
        // The cast assumes every element is an AdvertisementData; any other element type throws
        // ClassCastException.
        for (final AdvertisementData data : (List<AdvertisementData>)list) {
            final String name = data.getCameraName();
            final String identifier = data.getUuid();
            final CameraModel model = data.getCameraModel();
            final String address = data.getMacAddress();
            final BluetoothCamera camera = new BluetoothCamera(name, model, address, identifier, null, null);
            final Long timestamp = data.getDiscoveryTimeMillis();
            cameras.add(new DiscoveredCamera(camera, timestamp));
        }
        // sortedWith returns a new list and keeps cameras with equal names in their input order.
        return CollectionsKt.sortedWith(cameras, new ScanResultComparator());
    }
}
