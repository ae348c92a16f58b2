/*
 * Stores one ConfigStore in a final field set once.
 */
package firmware2;

import config.ConfigStore;

public final class ShareHolder {
    public final ConfigStore item;

    public ShareHolder(ConfigStore configStore) {
        this.item = configStore;
    }
}
