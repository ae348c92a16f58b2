package qualara.remote;

import app.lifecycle2.UuidHolder;

/**
 * An event for the remote screen to handle; each has its own UUID from UuidHolder.
 */
public abstract class RemoteSheetBase extends UuidHolder {
    /** Holds the screen's later events back for a while. */
    public static final RemoteSheetBase Wait = new RemoteSheetBase() {};

    /** A control whose job is not there yet. */
    public static final RemoteSheetBase NotYetImplemented = new RemoteSheetBase() {};
}
