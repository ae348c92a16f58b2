/*
 * Describes one media file as a value object: its identifiers, where it is stored, its format,
 * size, name, dimensions and video details. The constructor stores every argument as given, and
 * the getters hand the same references back. equals, hashCode and toString each walk all thirteen
 * fields in declaration order, so two instances built from the same values behave as one key in
 * hash-based collections. Only mUniqueId, mInternalPath and mVideoDuration are null-tolerant.
 * Every other reference field is dereferenced in equals or hashCode.
 */
package net.grandcentrix.libleica;

import java.util.ArrayList;

/**
 * The fields are final, but the locations list is kept by reference and returned as is by
 * getLocations, so any change to that list shows up in later equals and hashCode results.
 */
public final class FileInfo {
    /*package*/ final String mUniqueId;
    /*package*/ final int mHandle;
    /*package*/ final ArrayList<FileLocation> mLocations;
    /*package*/ final FileFormat mFormat;
    /*package*/ final long mFileSize;
    /*package*/ final String mFileName;
    /*package*/ final CameraStorage mCameraStorage;
    /*package*/ final int mWidth;
    /*package*/ final int mHeight;
    /*package*/ final String mInternalPath;
    /*package*/ final boolean mIsEmbedded;
    /*package*/ final Milliseconds mVideoDuration;
    /*package*/ final DownloadSupported mDownloadSupported;

    /**
     * No validation happens here. uniqueId, internalPath and videoDuration may be null. locations,
     * fileName, format, cameraStorage and downloadSupported must be non-null, or hashCode (and for
     * locations and fileName also equals) throws NullPointerException.
     */
    public FileInfo(
            String uniqueId,
            int handle,
            ArrayList<FileLocation> locations,
            FileFormat format,
            long fileSize,
            String fileName,
            CameraStorage cameraStorage,
            int width,
            int height,
            String internalPath,
            boolean isEmbedded,
            Milliseconds videoDuration,
            DownloadSupported downloadSupported) {
        this.mUniqueId = uniqueId;
        this.mHandle = handle;
        this.mLocations = locations;
        this.mFormat = format;
        this.mFileSize = fileSize;
        this.mFileName = fileName;
        this.mCameraStorage = cameraStorage;
        this.mWidth = width;
        this.mHeight = height;
        this.mInternalPath = internalPath;
        this.mIsEmbedded = isEmbedded;
        this.mVideoDuration = videoDuration;
        this.mDownloadSupported = downloadSupported;
    }

    public String getUniqueId() {
        return this.mUniqueId;
    }

    public int getHandle() {
        return this.mHandle;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller's edits change this object.
     */
    public ArrayList<FileLocation> getLocations() {
        return this.mLocations;
    }

    public FileFormat getFormat() {
        return this.mFormat;
    }

    public long getFileSize() {
        return this.mFileSize;
    }

    public String getFileName() {
        return this.mFileName;
    }

    public CameraStorage getCameraStorage() {
        return this.mCameraStorage;
    }

    public int getWidth() {
        return this.mWidth;
    }

    public int getHeight() {
        return this.mHeight;
    }

    public String getInternalPath() {
        return this.mInternalPath;
    }

    public boolean getIsEmbedded() {
        return this.mIsEmbedded;
    }

    public Milliseconds getVideoDuration() {
        return this.mVideoDuration;
    }

    public DownloadSupported getDownloadSupported() {
        return this.mDownloadSupported;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof FileInfo)) {
            return false;
        }
        FileInfo other = (FileInfo) obj;
        // The null-safe pattern treats two nulls as equal and one null against a value as unequal.
        // mInternalPath and mVideoDuration use the same pattern below.
        if (this.mUniqueId == null || other.mUniqueId == null) {
            if (this.mUniqueId != null || other.mUniqueId != null) {
                return false;
            }
        } else if (!this.mUniqueId.equals(other.mUniqueId)) {
            return false;
        }
        if (this.mHandle != other.mHandle) {
            return false;
        }
        // ArrayList.equals compares element by element in order, using FileLocation.equals. The
        // same locations in a different order make the two objects unequal.
        if (!this.mLocations.equals(other.mLocations)) {
            return false;
        }
        // != compares references, which is what decides equality for enum constants such as the
        // format.
        if (this.mFormat != other.mFormat) {
            return false;
        }
        if (this.mFileSize != other.mFileSize) {
            return false;
        }
        // Unlike mUniqueId, the file name has no null guard, so a null name here throws.
        if (!this.mFileName.equals(other.mFileName)) {
            return false;
        }
        if (this.mCameraStorage != other.mCameraStorage) {
            return false;
        }
        if (this.mWidth != other.mWidth) {
            return false;
        }
        if (this.mHeight != other.mHeight) {
            return false;
        }
        if (this.mInternalPath == null || other.mInternalPath == null) {
            if (this.mInternalPath != null || other.mInternalPath != null) {
                return false;
            }
        } else if (!this.mInternalPath.equals(other.mInternalPath)) {
            return false;
        }
        if (this.mIsEmbedded != other.mIsEmbedded) {
            return false;
        }
        if (this.mVideoDuration == null || other.mVideoDuration == null) {
            if (this.mVideoDuration != null || other.mVideoDuration != null) {
                return false;
            }
        } else if (!this.mVideoDuration.equals(other.mVideoDuration)) {
            return false;
        }
        if (this.mDownloadSupported != other.mDownloadSupported) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Pick an arbitrary non-zero starting value
        int hashCode = 17;
        hashCode = hashCode * 31 + (this.mUniqueId == null ? 0 : this.mUniqueId.hashCode());
        // Integer.hashCode is the int value itself, so a handle of 42 adds exactly 42.
        hashCode = hashCode * 31 + Integer.valueOf(this.mHandle).hashCode();
        hashCode = hashCode * 31 + this.mLocations.hashCode();
        hashCode = hashCode * 31 + this.mFormat.hashCode();
        // Long.hashCode XORs the high 32 bits into the low 32 bits. A size of 5 adds 5, and a size
        // of 2^32 adds 1.
        hashCode = hashCode * 31 + Long.valueOf(this.mFileSize).hashCode();
        hashCode = hashCode * 31 + this.mFileName.hashCode();
        hashCode = hashCode * 31 + this.mCameraStorage.hashCode();
        hashCode = hashCode * 31 + Integer.valueOf(this.mWidth).hashCode();
        hashCode = hashCode * 31 + Integer.valueOf(this.mHeight).hashCode();
        hashCode = hashCode * 31 + (this.mInternalPath == null ? 0 : this.mInternalPath.hashCode());
        // A boolean adds 1 when true and 0 when false.
        hashCode = hashCode * 31 + (this.mIsEmbedded ? 1 : 0);
        hashCode = hashCode * 31 + (this.mVideoDuration == null ? 0 : this.mVideoDuration.hashCode());
        hashCode = hashCode * 31 + this.mDownloadSupported.hashCode();
        return hashCode;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("FileInfo");
        sb.append("{");
        sb.append("mUniqueId").append("=").append(this.mUniqueId).append(",");
        sb.append("mHandle").append("=").append(this.mHandle).append(",");
        sb.append("mLocations").append("=").append(this.mLocations).append(",");
        sb.append("mFormat").append("=").append(this.mFormat).append(",");
        sb.append("mFileSize").append("=").append(this.mFileSize).append(",");
        sb.append("mFileName").append("=").append(this.mFileName).append(",");
        sb.append("mCameraStorage").append("=").append(this.mCameraStorage).append(",");
        sb.append("mWidth").append("=").append(this.mWidth).append(",");
        sb.append("mHeight").append("=").append(this.mHeight).append(",");
        sb.append("mInternalPath").append("=").append(this.mInternalPath).append(",");
        sb.append("mIsEmbedded").append("=").append(this.mIsEmbedded).append(",");
        sb.append("mVideoDuration").append("=").append(this.mVideoDuration).append(",");
        sb.append("mDownloadSupported").append("=").append(this.mDownloadSupported);
        sb.append("}");
        return sb.toString();
    }
}
