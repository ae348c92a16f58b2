package app.scan;

import android.bluetooth.le.ScanFilter;
import android.os.ParcelUuid;

import camera.CameraModel;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

public final class ServiceLocator {
    /**
     * A single static instance shared by everything that reads it. It is created when this class
     * is first initialized. It holds the scan filters, one per service UUID (ConnectionConfigProvider's
     * kind 9, which runs here since that merged class stays out of the build).
     */
    public static final kotlin.Lazy service = kotlin.LazyKt.lazy(ServiceLocator::scanFilters);

    private static ScanFilter[] scanFilters() {
        CameraModel[] models = {
            CameraModel.LEICA_DLUX_7, CameraModel.LEICA_VLUX5, CameraModel.LEICA_CLUX, CameraModel.LEICA_Q2,
            CameraModel.LEICA_Q2_M, CameraModel.LEICA_Q3, CameraModel.LEICA_SL2, CameraModel.LEICA_SL2_S,
            CameraModel.LEICA_M11_M, CameraModel.LEICA_M11,
        };
        // Several models map to the same service UUID, so the set leaves one ScanFilter entry per
        // UUID rather than one per model, in order of first appearance.
        LinkedHashSet<ParcelUuid> uuids = new LinkedHashSet<>();
        for (CameraModel camera : models) {
            // Service UUID chosen by the camera's position in the enum
            switch (camera.ordinal()) {
                case 0:
                    uuids.add(ParcelUuid.fromString("6966BEE5-EA7C-42B9-8EBB-502D4BA79AE8"));
                    break;
                case 3: case 4: case 5: case 6: case 7:
                    uuids.add(ParcelUuid.fromString("0000f001-db4c-4549-4341-43414d455241"));
                    break;
                default:
                    uuids.add(ParcelUuid.fromString("F5DCFD1D-D69F-4AAA-BEF7-4EE2FC6E0805"));
            }
        }
        List<ScanFilter> filters = new ArrayList<>();
        for (ParcelUuid uuid : uuids) {
            filters.add(new ScanFilter.Builder().setServiceUuid(uuid).build());
        }
        return filters.toArray(new ScanFilter[0]);
    }
}
