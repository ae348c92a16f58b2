/*
 * Immutable snapshot of a queue-load string, a live-view flag and an average frame rate held as a
 * short, compared and hashed by all three fields.
 */
package net.grandcentrix.libleica;

/**
 * Live view debug status information.
 */
public final class DebugStatus {
    
    /*package*/ final String mQueueLoad;
    
    /*package*/ final boolean mIsLiveViewEnabled;
    
    /*package*/ final short mLiveViewAverageFps;
    
    public DebugStatus(
            String queueLoad,
            boolean isLiveViewEnabled,
            short liveViewAverageFps) {
        this.mQueueLoad = queueLoad;
        this.mIsLiveViewEnabled = isLiveViewEnabled;
        this.mLiveViewAverageFps = liveViewAverageFps;
    }
    
    /**
     * Load of the queue.
     */
    public String getQueueLoad() {
        return mQueueLoad;
    }
    
    /**
     * Is  live view enabled?
     */
    public boolean getIsLiveViewEnabled() {
        return mIsLiveViewEnabled;
    }
    
    /**
     * Average live view frame rate.
     */
    public short getLiveViewAverageFps() {
        return mLiveViewAverageFps;
    }
    
    @Override
    public boolean equals(Object other) {
        // Null or another type gives false. mQueueLoad must be non-null because its equals is
        // called directly, while the flag and the short compare with ==.
        if (!(other instanceof DebugStatus)) return false;
        DebugStatus that = (DebugStatus) other;
        return this.mQueueLoad.equals(that.mQueueLoad)
                && this.mIsLiveViewEnabled == that.mIsLiveViewEnabled
                && this.mLiveViewAverageFps == that.mLiveViewAverageFps;
    }
    
    @Override
    public int hashCode() {
        int _result = 17;
        _result = 31 * _result + this.mQueueLoad.hashCode();
        // The boolean adds 1 or 0. For example, queue hash h, enabled and 25 fps give ((17*31 +
        // h)*31 + 1)*31 + 25.
        _result = 31 * _result + (this.mIsLiveViewEnabled ? 1 : 0);
        // The short widens to int, so a negative rate adds a negative term.
        _result = 31 * _result + this.mLiveViewAverageFps;
        return _result;
    }
    
    @Override
    public String toString() {
        return "DebugStatus{"
                + "mQueueLoad=" + this.mQueueLoad + ","
                + "mIsLiveViewEnabled=" + this.mIsLiveViewEnabled + ","
                + "mLiveViewAverageFps=" + this.mLiveViewAverageFps +
                "}";
    }
}
