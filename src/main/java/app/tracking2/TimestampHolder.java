/*
 * Mutable holder for one Instant that stays null until a caller sets it.
 */
package app.tracking2;

import java.time.Instant;

public final class TimestampHolder {
    public Instant timestamp = null;
}
