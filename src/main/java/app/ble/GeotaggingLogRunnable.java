package app.ble;

/**
 * Log-only actions: variant 0 reports geotagging enabled, and any other value reports a date/time
 * sync notification.
 */
public final class GeotaggingLogRunnable implements Dd.a_2
{
    public final int variant;

    public GeotaggingLogRunnable(final int variant) {
        this.variant = variant;
    }

    @Override
    public final void run() {
        switch (this.variant) {
            case 0:
                vh.d_2.a.m("Ble connection - Geotagging enabled.");
                return;
            default:
                vh.d_2.a.m("Received Date/Time sync notification");
                return;
        }
    }
}
