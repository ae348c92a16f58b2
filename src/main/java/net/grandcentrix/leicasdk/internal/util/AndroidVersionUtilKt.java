/*
 * Reports whether the device runs Android API level 23 (Marshmallow) or newer, read from
 * Build.VERSION.SDK_INT.
 */
package net.grandcentrix.leicasdk.internal.util;

import android.os.Build;

public final class AndroidVersionUtilKt {
    public static final boolean hasMarshmallow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
}
