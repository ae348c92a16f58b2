/*
 * Keeps a ConfigStore reference fixed at construction time.
 */
package firmware2;

import config.ConfigStore;

public final class RaRecordHolder {
    public final ConfigStore item;

    public RaRecordHolder(ConfigStore configStore) {
        this.item = configStore;
    }
}
