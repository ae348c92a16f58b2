package net.grandcentrix.libleica;

/**
 * Filter configuration.
 */
public final class MediaFilter {

    /**
     * * A switch for the favorite filter.
     * * `true` will only list favorite objects.
     * * `false` will only list non-favorite objects.
     * * `null` will disable the favorite filter.
     * */
    final /*package*/ Boolean mStarred;

    /**
     * Primitive flags, so each file type is always explicitly on or off. Only mStarred has a
     * third, disabled state.
     */
    final /*package*/ boolean mDng;

    final /*package*/ boolean mJpg;

    final /*package*/ boolean mVideo;

    public MediaFilter(
            /*package*/ Boolean starred,
            /*package*/ boolean dng,
            /*package*/ boolean jpg,
            /*package*/ boolean video) {
        mStarred = starred;
        mDng = dng;
        mJpg = jpg;
        mVideo = video;
    }

    @Override
    public boolean equals(java.lang.Object other) {
        if (!(other instanceof MediaFilter)) {
            return false;
        }
        MediaFilter that = (MediaFilter) other;
        // Two filters with a null mStarred are equal, and null never equals true or false.
        return
            ((this.mStarred == null && that.mStarred == null) || (this.mStarred != null && this.mStarred.equals(that.mStarred))) && this.mDng == that.mDng && this.mJpg == that.mJpg && this.mVideo == that.mVideo;
    }

    public boolean getDng() {
        return mDng;
    }

    public boolean getJpg() {
        return mJpg;
    }

    /**
     * * A switch for the favorite filter.
     * * `true` will only list favorite objects.
     * * `false` will only list non-favorite objects.
     * * `null` will disable the favorite filter.
     * */
    public Boolean getStarred() {
        return mStarred;
    }

    public boolean getVideo() {
        return mVideo;
    }

    @Override
    public int hashCode() {
        // hash initialized to prime number 17
        // nullable fields might be null in some languages
        int hash = 17;
        hash = 31 * hash + (mStarred == null ? 0 : mStarred.hashCode());
        // Each boolean adds 1 or 0. For example, starred null, dng true, jpg false and video true
        // give 17, 527, 16338, 506478 and then 15700819.
        hash = 31 * hash + (mDng ? 1 : 0);
        hash = 31 * hash + (mJpg ? 1 : 0);
        hash = 31 * hash + (mVideo ? 1 : 0);
        return hash;
    }

    @Override
    public String toString() {
        return "MediaFilter{" +
                "mStarred=" + mStarred +
                ",mDng=" + mDng +
                ",mJpg=" + mJpg +
                ",mVideo=" + mVideo +
                "}";
    }

}
