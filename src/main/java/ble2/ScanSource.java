package ble2;

import java.util.ArrayList;
import java.util.List;

/**
 * getDevices returns directly; scanDevices takes a continuation and may complete later.
 */
public interface ScanSource {
    List getDevices();

    Object scanDevices(ArrayList arrayList, ke.c_2 continuation);
}
