/*
 * Wraps a recorded duration as an immutable value whose equality and hashing both come from
 * Seconds.
 */
package net.grandcentrix.libleica;

public final class RecordingState {
    final Seconds mRecordedTime;

    public RecordingState(Seconds recordedTime) {
        this.mRecordedTime = recordedTime;
    }

    /**
     * Null or another type gives false, because instanceof fails. The recorded time must be
     * non-null for this and hashCode.
     */
    public boolean equals(Object obj) {
        if (!(obj instanceof RecordingState)) {
            return false;
        }
        return this.mRecordedTime.equals(((RecordingState) obj).mRecordedTime);
    }

    public Seconds getRecordedTime() {
        return this.mRecordedTime;
    }

    public int hashCode() {
        // 527 is 17 × 31, so equal states hash equally through Seconds.hashCode.
        return this.mRecordedTime.hashCode() + 527;
    }

    public String toString() {
        return "RecordingState{mRecordedTime=" + this.mRecordedTime + "}";
    }
}
