/*
 * Gives access to one SharedPreferences created lazily from a ServiceFactory built with the
 * context and 6; the first getPreferences call triggers creation, and later calls get the same
 * object back from the Lazy.
 */
package app.lambdas;

import android.content.Context;
import android.content.SharedPreferences;

import kotlin.Lazy;

import app.location.ServiceFactory;

import app.util2.LazyUtilsKt;

public final class DownloadPreferences {
    public final Lazy preferencesLazy;

    public DownloadPreferences(Context context) {
        this.preferencesLazy = LazyUtilsKt.createSynchronizedLazy(new ServiceFactory(context, 6));
    }

    public final SharedPreferences getPreferences() {
        return (SharedPreferences) this.preferencesLazy.getValue();
    }
}
