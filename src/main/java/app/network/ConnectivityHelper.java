/*
 * Holds the system ConnectivityManager for a context.
 */
package app.network;

import android.content.Context;
import android.net.ConnectivityManager;

public final class ConnectivityHelper {

    public final ConnectivityManager connectivityManager;

    public ConnectivityHelper(Context context) {
        // "connectivity" is the service name Context.CONNECTIVITY_SERVICE; a null result is stored
        // as null.
        Object systemService = context.getSystemService("connectivity");
        this.connectivityManager = (ConnectivityManager) systemService;
    }
}
