package app.scan;

import T6.h6_2;

public abstract class ScanConfig {
    public static final long SCAN_TIMEOUT;

    static {
        int i = If.a_2.g;
        // Five seconds, computed once when the class is loaded.
        SCAN_TIMEOUT = h6_2.e(5, If.c_2.SECONDS);
    }
}
