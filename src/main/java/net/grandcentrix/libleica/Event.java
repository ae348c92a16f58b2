package net.grandcentrix.libleica;

/**
 * Holds information on a camera event.
 */
public final class Event {
    
    /*package*/ final EventType mType;
    
    /*package*/ final String mMediaObjectId;
    
    /*package*/ final LoadingProgressInfo mLoadingProgressInfo;
    
    /**
     * No equals or hashCode override, so events compare by identity. contains() or map lookups
     * match only the same instance.
     */
    public Event(
            EventType type,
            String mediaObjectId,
            LoadingProgressInfo loadingProgressInfo) {
        this.mType = type;
        this.mMediaObjectId = mediaObjectId;
        this.mLoadingProgressInfo = loadingProgressInfo;
    }
    
    public EventType getType() {
        return mType;
    }
    
    /**
     * Id of the media object the event refers to.
     */
    public String getMediaObjectId() {
        // Stored as given. Nothing here checks it for null or ties it to the event type.
        return mMediaObjectId;
    }
    
    /**
     * Loading progress of the media object.
     */
    public LoadingProgressInfo getLoadingProgressInfo() {
        return mLoadingProgressInfo;
    }
    
    @Override
    public String toString() {
        return "Event{"
                + "mType=" + this.mType + ","
                + "mMediaObjectId=" + this.mMediaObjectId + ","
                + "mLoadingProgressInfo=" + this.mLoadingProgressInfo +
                "}";
    }
}
