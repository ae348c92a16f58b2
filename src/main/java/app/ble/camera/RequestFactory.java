package app.ble.camera;

import io.reactivex.rxjava3.core.Observable;

/**
 * Builds one Observable per call from the enabled flag, optional custom command and response flag.
 */
public interface RequestFactory {
    Observable<?> createRequest(boolean enabled, String customCommand, boolean requestResponse);
}
