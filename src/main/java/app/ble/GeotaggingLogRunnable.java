/*
 * RxJava Action that only writes a Timber debug line: variant 0 reports geotagging enabled, and
 * any other variant reports a date/time sync notification.
 */
package app.ble;

public final class GeotaggingLogRunnable implements io.reactivex.rxjava3.functions.Action
{
    public final int variant;

    public GeotaggingLogRunnable(final int variant) {
        this.variant = variant;
    }

    @Override
    public final void run() {
        switch (this.variant) {
            case 0:
                timber.log.Timber.d("Ble connection - Geotagging enabled.");
                return;
            default:
                timber.log.Timber.d("Received Date/Time sync notification");
                return;
        }
    }
}
