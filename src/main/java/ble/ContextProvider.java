/*
 * Computes context-derived values on each get() from a shared InstanceProvider, with kind picking
 * the result: 0 gives a Boolean watch-feature check, 1 gives the target SDK as an Integer, and any
 * other value gives a new ContextServices.
 */
package ble;

import android.content.Context;
import android.os.Build;

import app.di8.Factory;
import app.di8.InstanceProvider;

import system.ContextServices;

public final class ContextProvider implements Factory {
    public final int kind;
    public final InstanceProvider contextSource;

    public ContextProvider(InstanceProvider instanceProvider, int kind) {
        this.kind = kind;
        this.contextSource = instanceProvider;
    }

    @Override
    public final Object get() {
        boolean isWatch;
        // Any failure in the lookup below is swallowed and leaves this value, so an unreadable
        // target compares above every real SDK level.
        int targetSdk = Integer.MAX_VALUE;
        switch (this.kind) {
            case 0:
                Context context = (Context) this.contextSource.value;
                // Below API 20 the feature is not queried and the answer is false.
                if (Build.VERSION.SDK_INT >= 20) {
                    isWatch = context.getPackageManager().hasSystemFeature("android.hardware.type.watch");
                } else {
                    isWatch = false;
                }
                return Boolean.valueOf(isWatch);
            case 1:
                Context context3 = (Context) this.contextSource.value;
                try {
                    targetSdk = context3.getPackageManager().getApplicationInfo(context3.getPackageName(), 0).targetSdkVersion;
                } catch (Throwable unused) {
                }
                return Integer.valueOf(targetSdk);
            default:
                Context context4 = (Context) this.contextSource.value;
                return new ContextServices(context4);
        }
    }
}
