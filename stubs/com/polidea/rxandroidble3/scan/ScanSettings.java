// Stand-in for rxandroidble3's ScanSettings, which no registry serves: how a scan runs, handed on to
// Android's scanner.
package com.polidea.rxandroidble3.scan;

public final class ScanSettings {
    private final int scanMode;
    private final long reportDelayMillis;
    private final int callbackType;
    private final int numOfMatches;
    private final boolean legacy;

    /**
     * shouldCheckLocationServicesState is ignored here, so location services are never checked,
     * unlike the library when the flag is true.
     */
    public ScanSettings(int scanMode, long reportDelayMillis, int callbackType, int numOfMatches, boolean legacy, boolean shouldCheckLocationServicesState) {
        this.scanMode = scanMode;
        this.reportDelayMillis = reportDelayMillis;
        this.callbackType = callbackType;
        this.numOfMatches = numOfMatches;
        this.legacy = legacy;
    }

    public android.bluetooth.le.ScanSettings toPlatform() {
        return new android.bluetooth.le.ScanSettings.Builder()
                .setScanMode(scanMode)
                .setReportDelay(reportDelayMillis)
                .setCallbackType(callbackType)
                .setNumOfMatches(numOfMatches)
                .setLegacy(legacy)
                .build();
    }
}
