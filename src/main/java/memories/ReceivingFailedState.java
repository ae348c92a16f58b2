/*
 * Transfer effect for a failed receive, compared by type only, with one shared instance built from
 * true and a three-second duration.
 */
package memories;

import app.camera.dispatch.TransferEffect;

import app.util2.LocalResources;

import kotlin.time.DurationUnit;

public final class ReceivingFailedState extends TransferEffect {

    /**
     * This is the instance that PhotoDownloadErrorHandler passes to setReceivingState when a
     * download fails.
     */
    public static final ReceivingFailedState receivingFailed = new ReceivingFailedState(
            true, new If.a_2(
            LocalResources.toDuration(3,
                    DurationUnit.SECONDS)));

    public ReceivingFailedState(boolean b, If.a_2 details) {
        super(b, details);
    }

    @Override
    public final boolean equals(Object obj) {

        if (this == obj) {
            return true;
        }

        // Any two instances are equal whatever their constructor arguments, which is why hashCode
        // returns a constant.
        if (!(obj instanceof ReceivingFailedState)) {
            return false;
        }

        return true;
    }

    @Override
    public final String toString() {
        return "ReceivingFailed";
    }

    @Override
    public final int hashCode() {
        return -248376118;
    }
}
