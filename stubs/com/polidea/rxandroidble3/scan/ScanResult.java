// Stand-in for rxandroidble3's ScanResult, which no registry serves: one advertisement seen in a
// scan, with its device and the advertised record as Android's scanner reports them.
package com.polidea.rxandroidble3.scan;

import android.bluetooth.le.ScanRecord;

import com.polidea.rxandroidble3.RxBleDevice;

public final class ScanResult {
    private final RxBleDevice bleDevice;
    private final ScanRecord scanRecord;

    public ScanResult(RxBleDevice bleDevice, ScanRecord scanRecord) {
        this.bleDevice = bleDevice;
        this.scanRecord = scanRecord;
    }

    public RxBleDevice getBleDevice() {
        return bleDevice;
    }

    public ScanRecord getScanRecord() {
        return scanRecord;
    }
}
