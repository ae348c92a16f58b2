/*
 * Runs a deferred action chosen by kind. Kind 0 launches two coroutines on the
 * AdvertisementManager's scope, a FilterAndEmit and a FilterAndEmitScanner, each given the same
 * camera model and timestamp, and returns x_2.a. Any other kind hands the owner, the payload as a
 * String, and the timestamp to FirmwareDownloadManager.onObserveComplete and returns its result.
 */
package app.scan;

import Pf.B_2;

import Uf.c_2;

import app.camera.state.CameraModel2;

import com.evrerex.firmwaredownload.download.FirmwareDownloadManager;

import de.x_2;

public final class FirmwareDownloadAction implements se.a_2 {
    public final int kind;
    public final Object owner;
    public final long timestamp;
    public final Object payload;

    public FirmwareDownloadAction(Object owner, Object payload, long timestamp, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.payload = payload;
        this.timestamp = timestamp;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                AdvertisementManager advertisementManager = (AdvertisementManager) this.owner;
                CameraModel2 cameraModel2 = (CameraModel2) this.payload;
                long timestamp = this.timestamp;
                c_2 coroutineScope = advertisementManager.scope;
                FilterAndEmit filterAndEmit = new FilterAndEmit(advertisementManager, cameraModel2, timestamp);
                // Both launches use the same scope, so they run independently of each other.
                B_2.A(coroutineScope, null, null, filterAndEmit, 3);
                B_2.A(coroutineScope, null, null, new FilterAndEmitScanner(advertisementManager, cameraModel2, timestamp), 3);
                return x_2.a;
            default:
                return FirmwareDownloadManager.onObserveComplete((FirmwareDownloadManager) this.owner, (String) this.payload, this.timestamp);
        }

    }
}
