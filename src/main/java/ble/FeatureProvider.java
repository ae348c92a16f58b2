/*
 * Computes values from one InstanceProvider, with kind picking the result. Kind 0 tells whether
 * the app's BLUETOOTH_SCAN request carries a given flag bit. Kind 1 builds a TimeoutConfig. Any
 * other value wraps the context in a new ContextStatus. The provider's value must be a Context for
 * kind 0 and for the default case, but a WarningType for kind 1.
 */
package ble;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import app.di8.Factory;
import app.di8.InstanceProvider;

import app.ble.operation.TimeoutConfig;

import app.camera.util.RegistrationResponse;

import bleinternal.LogUtil;

import schedulers.Schedulers;

import bleservices.ContextStatus;

import java.util.concurrent.TimeUnit;

public final class FeatureProvider implements Factory {
    public final int kind;
    public final InstanceProvider contextSource;

    public FeatureProvider(InstanceProvider instanceProvider, int kind) {
        this.kind = kind;
        this.contextSource = instanceProvider;
    }

    @Override
    public final Object get() {
        switch (this.kind) {
            case 0:
                Context context = (Context) this.contextSource.value;
                boolean neverForLocation = false;
                try {
                    PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 4096);
                    int index = 0;
                    // Scans requestedPermissions in order and stops at the first BLUETOOTH_SCAN
                    // entry; if none is declared, the loop ends with the flag false.
                    while (true) {
                        String[] requestedPermissions = packageInfo.requestedPermissions;
                        if (index >= requestedPermissions.length) {
                            break;
                        }
                        if (!"android.permission.BLUETOOTH_SCAN".equals(requestedPermissions[index])) {
                            index++;
                            continue;
                        }
                        // The result is true only when bit 65536 is set in the flags entry at the
                        // same index as the matching permission.
                        if ((packageInfo.requestedPermissionsFlags[index] & 65536) != 0) {
                            neverForLocation = true;
                        }
                        break;
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    LogUtil.error(e, "Could not find application PackageInfo");
                }
                return Boolean.valueOf(neverForLocation);
            case 1:
                RegistrationResponse.checkNotNull(Schedulers.DEFAULT);
                WarningType warningType2 = (WarningType) this.contextSource.value;
                // getClass() throws NullPointerException for a null WarningType; the value itself
                // does not change the config built here.
                warningType2.getClass();
                TimeUnit unit = TimeUnit.SECONDS;
                return new TimeoutConfig(30L, Schedulers.DEFAULT);
            default:
                Context context2 = (Context) this.contextSource.value;
                return new ContextStatus(context2);
        }
    }
}
