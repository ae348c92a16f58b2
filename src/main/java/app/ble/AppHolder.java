/*
 * Holds one Application instance in a public final field.
 */
package app.ble;

import android.app.Application;

public final class AppHolder
{
    public final Application application;

    public AppHolder(final Application application) {
        this.application = application;
    }
}
