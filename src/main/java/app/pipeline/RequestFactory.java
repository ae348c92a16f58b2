/*
 * Builds request Observables for a Bluetooth camera from two URLs. createSimpleRequest takes the
 * same arguments without the isFallback flag.
 */
package app.pipeline;

import app.camera.state.BluetoothCamera;
import io.reactivex.rxjava3.core.Observable;

public interface RequestFactory {
    Observable createRequest(BluetoothCamera camera, String originalUrl, String finalUrl, boolean forWifi, boolean isFallback);
    Observable createSimpleRequest(BluetoothCamera camera, String originalUrl, String finalUrl, boolean forWifi);
}
