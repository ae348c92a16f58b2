/*
 * Carries one ConfigStore, assigned once in the constructor.
 */
package firmware2;

import config.ConfigStore;

public final class PreviewHolder {
    public final ConfigStore item;

    public PreviewHolder(ConfigStore configStore) {
        this.item = configStore;
    }
}
