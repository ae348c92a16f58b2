/*
 * Orders DiscoveredCamera objects by their Bluetooth camera name using compareValues, which places
 * null names before any non-null name.
 */
package app.ble;

import app.camera.state.DiscoveredCamera;

import java.util.Comparator;

public final class ScanResultComparator implements Comparator
{
    @Override
    public final int compare(final Object o, final Object o2) {
        return kotlin.comparisons.ComparisonsKt.compareValues(((DiscoveredCamera)o).getBluetoothCamera().getName(), ((DiscoveredCamera)o2).getBluetoothCamera().getName());
    }
}
