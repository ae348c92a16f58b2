/*
 * Pairs a ConfigStore with a ConnectivityHelper. Both are fixed at construction in final fields
 * and never reassigned.
 */
package firmware2;

import config.ConfigStore;

import app.network.ConnectivityHelper;

public final class DetailHolder {
    public final ConnectivityHelper details;
    public final ConfigStore item;

    public DetailHolder(ConfigStore configStore, ConnectivityHelper connectivityHelper) {
        this.item = configStore;
        this.details = connectivityHelper;
    }
}
