package qualara.remote;

import app.lifecycle2.UuidHolder;

/**
 * Abstract with no members; everything comes from UuidHolder.
 */
public abstract class RemoteSheetBase extends UuidHolder {
}
