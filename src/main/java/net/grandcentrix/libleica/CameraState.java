package net.grandcentrix.libleica;

import g1.Checks;

import java.util.ArrayList;

/** CameraState.java
 * The instantaneous state of the camera: the current capture mode, the duration of the
 * current video recording, the time remaining on the self timer, pending camera messages
 * and whether the camera is in rec mode.
 */
public final class CameraState {
    /**
     * Either Seconds value may be null, for example when no recording or self timer is running;
     * equals and hashCode allow for it.
     */
    public CameraState(CaptureMode captureMode, Seconds videoRecordingDuration, Seconds selfTimerCountdown, ArrayList<CameraMessage> messages, boolean inRecmode) {
        this.mCaptureMode = captureMode;
        this.mVideoRecordingDuration = videoRecordingDuration;
        this.mSelfTimerCountdown = selfTimerCountdown;
        this.mMessages = messages;
        this.mInRecmode = inRecmode;
    }

    /** Current mode of this camera. Identifies whether the camera is in Photo or Video mode. */
    final CaptureMode mCaptureMode;

    /** Duration of the current video recording. */
    final Seconds mVideoRecordingDuration;

    /** Time remaining before capture. */
    final Seconds mSelfTimerCountdown;

    /** List of recent messages. */
    final ArrayList<CameraMessage> mMessages;

    /** True if camera is in rec mode. */
    final boolean mInRecmode;


    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CameraState)) {
            return false;
        }
        CameraState other = (CameraState) o;
        // Two null durations count as equal. A null and a non-null value never do.
        return this.mCaptureMode == other.mCaptureMode
                && (this.mVideoRecordingDuration == null && other.mVideoRecordingDuration == null
                || this.mVideoRecordingDuration != null && this.mVideoRecordingDuration.equals(other.mVideoRecordingDuration))
                && (this.mSelfTimerCountdown == null && other.mSelfTimerCountdown == null
                || this.mSelfTimerCountdown != null && this.mSelfTimerCountdown.equals(other.mSelfTimerCountdown))
                && this.mMessages.equals(other.mMessages)
                && this.mInRecmode == other.mInRecmode;
    }

    /** Current mode of this camera. Identifies whether the camera is in Photo or Video mode. */
    public CaptureMode getCaptureMode() {
        return this.mCaptureMode;
    }

    /** True if camera is in rec mode. */
    public boolean getInRecmode() {
        return this.mInRecmode;
    }

    /** List of recent messages. */
    public ArrayList<CameraMessage> getMessages() {
        // Returns the held list itself. Changing it alters this state's equals and hashCode.
        return this.mMessages;
    }

    /** Time remaining before capture. */
    public Seconds getSelfTimerCountdown() {
        return this.mSelfTimerCountdown;
    }

    /** Duration of the current video recording. */
    public Seconds getVideoRecordingDuration() {
        return this.mVideoRecordingDuration;
    }

    @Override
    public int hashCode() {
        int __result = 17;
        __result = 31 * __result + this.mCaptureMode.hashCode();
        // A null Seconds value adds 0 to the hash, matching equals, where two nulls count as
        // equal.
        __result = 31 * __result + (this.mVideoRecordingDuration == null ? 0 : this.mVideoRecordingDuration.hashCode());
        __result = 31 * __result + (this.mSelfTimerCountdown == null ? 0 : this.mSelfTimerCountdown.hashCode());
        __result = 31 * __result + this.mMessages.hashCode();
        // The boolean is folded in as 1 or 0, after the four other fields.
        __result = 31 * __result + (this.mInRecmode ? 1 : 0);
        return __result;
    }

    @Override
    public String toString() {
        return Checks.appendAndFinish(new StringBuilder("CameraState{mCaptureMode=").append(this.mCaptureMode)
                .append(",mVideoRecordingDuration=").append(this.mVideoRecordingDuration)
                .append(",mSelfTimerCountdown=").append(this.mSelfTimerCountdown)
                .append(",mMessages=").append(this.mMessages)
                .append(",mInRecmode="), this.mInRecmode, "}");
    }
}
