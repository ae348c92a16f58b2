package net.grandcentrix.libleica;

/**
 * Equality covers all five fields. mPath, mLoadedFrom and mRemovalRequirement must be non-null, or
 * equals and hashCode throw NullPointerException.
 */
public final class LoadMediaResult {

    /** Path to the loaded file. */
    final /*package*/ String mPath;

    /** `mMegabytesPerSecond` downstream bandwidth in megabytes per second*/
    final /*package*/ Double mMegabytesPerSecond;

    /** `mLoadedFrom` file loaded from the camera or loaded from local cache*/
    final /*package*/ LoadedFrom mLoadedFrom;

    final /*package*/ RemovalRequirement mRemovalRequirement;

    /**
     * Boxed, so null (no chunk size) stays distinct from 0.
     */
    final /*package*/ Long mChunkSize;

    public LoadMediaResult(
            /*package*/ String path,
            /*package*/ Double megabyte_per_second,
            /*package*/ LoadedFrom loaded_from,
            /*package*/ RemovalRequirement removal_requirement,
            /*package*/ Long chunk_size) {
        mPath = path;
        mMegabytesPerSecond = megabyte_per_second;
        mLoadedFrom = loaded_from;
        mRemovalRequirement = removal_requirement;
        mChunkSize = chunk_size;
    }

    @Override
    public boolean equals(java.lang.Object other) {
        if (!(other instanceof LoadMediaResult)) {
            return false;
        }
        LoadMediaResult that = (LoadMediaResult) other;
        // Enums are compared with ==, which is exact for enum constants. The two nullable boxed
        // fields are equal only when both are null or when equals holds.
        return
            this.mPath.equals(that.mPath) && ((this.mMegabytesPerSecond == null && that.mMegabytesPerSecond == null) || (this.mMegabytesPerSecond != null && this.mMegabytesPerSecond.equals(that.mMegabytesPerSecond))) && this.mLoadedFrom == that.mLoadedFrom && this.mRemovalRequirement == that.mRemovalRequirement && ((this.mChunkSize == null && that.mChunkSize == null) || (this.mChunkSize != null && this.mChunkSize.equals(that.mChunkSize)));
    }

    public Long getChunkSize() {
        return mChunkSize;
    }

    /** `mLoadedFrom` file loaded from the camera or loaded from local cache*/
    public LoadedFrom getLoadedFrom() {
        return mLoadedFrom;
    }

    /** `mMegabytesPerSecond` downstream bandwidth in megabytes per second*/
    public Double getMegabytesPerSecond() {
        return mMegabytesPerSecond;
    }

    /** Path to the loaded file. */
    public String getPath() {
        return mPath;
    }

    public RemovalRequirement getRemovalRequirement() {
        return mRemovalRequirement;
    }

    @Override
    public int hashCode() {
        // hash initialized to prime number 17
        // nullable fields might be null in some languages
        int hash = 17;
        hash = 31 * hash + mPath.hashCode();
        hash = 31 * hash + (mMegabytesPerSecond == null ? 0 : mMegabytesPerSecond.hashCode());
        hash = 31 * hash + mLoadedFrom.hashCode();
        hash = 31 * hash + mRemovalRequirement.hashCode();
        // A null chunk size and a chunk size of 0 both add 0, since Long.hashCode(0) is 0, but
        // equals still tells them apart.
        hash = 31 * hash + (mChunkSize == null ? 0 : mChunkSize.hashCode());
        return hash;
    }

    @Override
    public String toString() {
        return "LoadMediaResult{" +
                "mPath=" + mPath +
                ",mMegabytesPerSecond=" + mMegabytesPerSecond +
                ",mLoadedFrom=" + mLoadedFrom +
                ",mRemovalRequirement=" + mRemovalRequirement +
                ",mChunkSize=" + mChunkSize +
                "}";
    }

}
