/*
 * Wraps a list of scan results, keeping the given list itself.
 */
package ble;

import java.util.List;

public final class ScanResultList {
    public final List results;

    public ScanResultList(List list) {
        this.results = list;
    }
}
