// Part of the camera stand-in (see StandInCamera): the camera's Bluetooth side, a device that can't
// be had. advertise() makes the camera a bonded device in the Robolectric host's Bluetooth adapter;
// every GATT connection the app opens to it is connected at once and finds the camera's service,
// and a write to its location characteristic becomes the camera's geotag location. Its Wi-Fi
// (2.4 GHz) is switched by a write of 1 or 0 to the Wi-Fi switch characteristic; 200 ms later
// the Wi-Fi state characteristic notifies the new state. With the system property camera.refuses
// set to true, the camera refuses every GATT connection with a GATT error status, as a camera
// that has stopped accepting the phone does.
package standin.camera;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Collections;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import io.reactivex.rxjava3.schedulers.Schedulers;

import camera.CameraLocation;

import org.robolectric.shadow.api.Shadow;

public final class CameraBluetooth {
    /** The camera's Bluetooth address (a device address, not a network one). */
    public static final String ADDRESS = "00:11:22:33:44:55";
    public static final UUID SERVICE = UUID.fromString("0000f001-db4c-4549-4341-43414d455241");

    public static final UUID WIFI_SWITCH = UUID.fromString("00000106-db4c-4549-4341-43414d455241");
    public static final UUID WIFI_STATE = UUID.fromString("00000107-db4c-4549-4341-43414d455241");
    public static final UUID WIFI_FREQUENCY = UUID.fromString("00000104-db4c-4549-4341-43414d455241");
    /** System property: true makes the camera refuse every GATT connection. */
    public static final String REFUSES_PROPERTY = "camera.refuses";
    private static final UUID CLIENT_CONFIGURATION = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /** The last location the app wrote, null until one arrives. */
    public static volatile CameraLocation geotag;
    /** Whether the camera's Wi-Fi is on; it starts off. */
    public static volatile boolean wifiOn;

    private CameraBluetooth() {
    }

    /** Makes the camera a bonded device that answers GATT connections; returns it. */
    public static BluetoothDevice advertise() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice device = adapter.getRemoteDevice(ADDRESS);
        wifiOn = false;
        try {
            Object shadowAdapter = Shadow.extract(adapter);
            shadowAdapter.getClass().getMethod("setEnabled", boolean.class).invoke(shadowAdapter, true);
            shadowAdapter.getClass().getMethod("setBondedDevices", java.util.Set.class)
                    .invoke(shadowAdapter, Collections.singleton(device));
            Object shadowDevice = Shadow.extract(device);
            Class<?> shadowDeviceClass = shadowDevice.getClass();
            shadowDeviceClass.getMethod("setName", String.class).invoke(shadowDevice, StandInCamera.modelName());
            shadowDeviceClass.getMethod("setBondState", int.class).invoke(shadowDevice, BluetoothDevice.BOND_BONDED);
            Class<?> interceptor = Class.forName(shadowDeviceClass.getName() + "$BluetoothGattConnectionInterceptor");
            Object answer = Proxy.newProxyInstance(interceptor.getClassLoader(), new Class<?>[] {interceptor},
                    (proxy, method, args) -> {
                        if (method.getName().equals("onNewGattConnection")) accept((BluetoothGatt) args[0]);
                        return null;
                    });
            shadowDeviceClass.getMethod("setGattConnectionInterceptor", interceptor).invoke(shadowDevice, answer);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("the Robolectric host's Bluetooth is not reachable", e);
        }
        return device;
    }

    private static void accept(BluetoothGatt gatt) throws ReflectiveOperationException {
        if (Boolean.getBoolean(REFUSES_PROPERTY)) {
            Object shadow = Shadow.extract(gatt);
            BluetoothGattCallback callback = (BluetoothGattCallback) shadow.getClass().getMethod("getGattCallback").invoke(shadow);
            // 133: the GATT error status Android reports for a connection the device refused.
            callback.onConnectionStateChange(gatt, 133, android.bluetooth.BluetoothProfile.STATE_DISCONNECTED);
            return;
        }
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new LocationCharacteristic());
        Object shadowGatt = Shadow.extract(gatt);
        BluetoothGattCharacteristic state = new BluetoothGattCharacteristic(WIFI_STATE,
                BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_READ);
        state.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIGURATION,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        state.setValue(new byte[] {(byte) (wifiOn ? 1 : 0)});
        service.addCharacteristic(state);
        service.addCharacteristic(new WifiSwitch(gatt, shadowGatt, state));
        BluetoothGattCharacteristic frequency = new BluetoothGattCharacteristic(WIFI_FREQUENCY,
                BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_READ);
        frequency.setValue(new byte[] {1});
        service.addCharacteristic(frequency);
        shadowGatt.getClass().getMethod("allowCharacteristicNotification", BluetoothGattCharacteristic.class)
                .invoke(shadowGatt, state);
        Method add = shadowGatt.getClass().getMethod("addDiscoverableService", BluetoothGattService.class);
        add.invoke(shadowGatt, service);
        shadowGatt.getClass().getMethod("notifyConnection", String.class).invoke(shadowGatt, ADDRESS);
    }

    /** Reads the bytes the app writes in the layout of CameraLocation.toBytes. */
    private static final class LocationCharacteristic extends BluetoothGattCharacteristic {
        LocationCharacteristic() {
            super(CameraLocation.LOCATION_CHARACTERISTIC, PROPERTY_WRITE, PERMISSION_WRITE);
        }

        @Override
        public boolean setValue(byte[] value) {
            ByteBuffer b = ByteBuffer.wrap(value).order(ByteOrder.LITTLE_ENDIAN);
            geotag = new CameraLocation(b.getDouble(), b.getDouble(), b.getDouble(), b.getFloat(), b.getLong());
            return super.setValue(value);
        }
    }

    /** Switches the camera's Wi-Fi by the written byte, then notifies the new state. */
    private static final class WifiSwitch extends BluetoothGattCharacteristic {
        private final BluetoothGatt gatt;
        private final Object shadowGatt;
        private final BluetoothGattCharacteristic state;

        WifiSwitch(BluetoothGatt gatt, Object shadowGatt, BluetoothGattCharacteristic state) {
            super(WIFI_SWITCH, PROPERTY_WRITE, PERMISSION_WRITE);
            this.gatt = gatt;
            this.shadowGatt = shadowGatt;
            this.state = state;
        }

        @Override
        public boolean setValue(byte[] value) {
            boolean on = value.length > 0 && value[0] == 1;
            Schedulers.computation().scheduleDirect(() -> {
                wifiOn = on;
                byte[] reported = {(byte) (on ? 1 : 0)};
                state.setValue(reported);
                try {
                    BluetoothGattCallback callback = (BluetoothGattCallback) shadowGatt.getClass()
                            .getMethod("getGattCallback").invoke(shadowGatt);
                    callback.onCharacteristicChanged(gatt, state, reported);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }, 200, TimeUnit.MILLISECONDS);
            return super.setValue(value);
        }
    }
}
