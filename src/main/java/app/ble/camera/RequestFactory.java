package app.ble.camera;

import Ad.n_2;

/**
 * Builds one n_2 per call from the enabled flag, optional custom command and response flag.
 */
public interface RequestFactory {
    n_2 createRequest(boolean enabled, String customCommand, boolean requestResponse);
}
