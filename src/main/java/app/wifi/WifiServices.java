/*
 * Bundles a WifiManager, a QualaraSettings and a WifiNetworkService into one immutable holder
 * whose final fields are set once by the constructor and read directly by callers.
 */
package app.wifi;

import android.net.wifi.WifiManager;

import app.sdk.QualaraSettings;

import app.wifi2.WifiNetworkService;

public final class WifiServices {
    public final WifiManager wifiManager;
    public final QualaraSettings helper;
    public final WifiNetworkService settings;

    public WifiServices(WifiManager wifiManager,
                        QualaraSettings helper,
                        WifiNetworkService settings) {
        this.wifiManager = wifiManager;
        this.helper = helper;
        this.settings = settings;
    }
}
