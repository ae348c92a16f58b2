/*
 * Value object for one place a file sits: a handle, the storage it is on and an embedded flag.
 * FileInfo keeps a list of these, so this class's equals and hashCode decide how those lists
 * compare.
 */
package net.grandcentrix.libleica;

public final class FileLocation {
    /*package*/ final int mHandle;
    /*package*/ final CameraStorage mCameraStorage;
    /*package*/ final boolean mIsEmbedded;

    /**
     * Stores the arguments without checks. cameraStorage must be non-null, or hashCode throws
     * NullPointerException.
     */
    public FileLocation(
            int handle,
            CameraStorage cameraStorage,
            boolean isEmbedded) {
        this.mHandle = handle;
        this.mCameraStorage = cameraStorage;
        this.mIsEmbedded = isEmbedded;
    }

    public int getHandle() {
        return this.mHandle;
    }

    public CameraStorage getCameraStorage() {
        return this.mCameraStorage;
    }

    public boolean getIsEmbedded() {
        return this.mIsEmbedded;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof FileLocation)) {
            return false;
        }
        FileLocation other = (FileLocation) obj;
        if (this.mHandle != other.mHandle) {
            return false;
        }
        if (this.mCameraStorage != other.mCameraStorage) {
            return false;
        }
        if (this.mIsEmbedded != other.mIsEmbedded) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Pick an arbitrary non-zero starting value
        int hashCode = 17;
        hashCode = hashCode * 31 + Integer.valueOf(this.mHandle).hashCode();
        hashCode = hashCode * 31 + this.mCameraStorage.hashCode();
        hashCode = hashCode * 31 + (this.mIsEmbedded ? 1 : 0);
        return hashCode;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("FileLocation");
        sb.append("{");
        sb.append("mHandle").append("=").append(this.mHandle).append(",");
        sb.append("mCameraStorage").append("=").append(this.mCameraStorage).append(",");
        sb.append("mIsEmbedded").append("=").append(this.mIsEmbedded);
        sb.append("}");
        return sb.toString();
    }
}
