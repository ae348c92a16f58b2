package net.grandcentrix.leicablelib;

/**
 * Thrown if the device is already bonded outside the app.
 */
public final class DeviceBondedException extends IllegalStateException {

    /**
     * Shared instance, so its stack trace records class loading rather than where it is thrown.
     */
    public static final DeviceBondedException instance = new DeviceBondedException();

    private DeviceBondedException() {
        super("Device was bonded outside app.");
    }
}
