/*
 * Wraps a single ConfigStore in a final field set by the constructor.
 */
package firmware2;

import config.ConfigStore;

public final class FileHolder {
    public final ConfigStore item;

    public FileHolder(ConfigStore configStore) {
        this.item = configStore;
    }
}
