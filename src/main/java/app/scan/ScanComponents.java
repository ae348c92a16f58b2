/*
 * Bundles the BLE client, the scan settings and the model resolver needed to scan for camera
 * advertisements.
 */
package app.scan;

import android.bluetooth.le.ScanFilter;

import app.camera.state.CameraModelResolver;

import com.evrerex.bluetooth.ble.domain.AdvertisementData;
import com.polidea.rxandroidble3.RxBleClient;
import com.polidea.rxandroidble3.scan.ScanSettings;

import io.reactivex.rxjava3.core.Observable;

public final class ScanComponents {
    public final RxBleClient repository;
    public final CameraModelResolver modelResolver;
    public final ScanSettings scanner;

    public ScanComponents(RxBleClient repository, ScanSettings scanner, CameraModelResolver modelResolver) {
        // Reading ServiceLocator.service initializes ServiceLocator and creates its Lazy holder.
        // The scan filters themselves are built only when that Lazy's value is first requested.
        kotlin.Lazy lazy = ServiceLocator.service;
        this.repository = repository;
        this.scanner = scanner;
        this.modelResolver = modelResolver;
    }

    /** Scans with these settings; each result becomes the advertisement it carries. */
    public final Observable<AdvertisementData> scanAdvertisements(ScanFilter... filters) {
        return repository.scanBleDevices(scanner, filters).map(new ScanResultMapper(this));
    }
}
