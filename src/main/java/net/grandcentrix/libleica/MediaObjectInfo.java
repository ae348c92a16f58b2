package net.grandcentrix.libleica;

import java.util.ArrayList;

/**
 * Every field except mIsFavorite must be non-null, since equals and hashCode call methods on them
 * directly.
 */
public final class MediaObjectInfo {

    /** `mBaseName` Base name of the Media Object.*/
    final /*package*/ String mBaseName;

    /** `mCreationDate` Creation Date.*/
    final /*package*/ String mCreationDate;

    /** `mMediaObjectId` Unique Id for the Media Object.*/
    final /*package*/ String mMediaObjectId;

    /** `mOrientation` image orientation*/
    final /*package*/ ImageOrientation mOrientation;

    /** `mFormatInfos` List of associated FileInfo objects.*/
    final /*package*/ ArrayList<FileInfo> mFormatInfos;

    /**
     * * `mIsFavorite` Whether the image is marked as favorite.
     * * `null` means no information for this image's favorite status is available
     * */
    final /*package*/ Boolean mIsFavorite;

    public MediaObjectInfo(
            /*package*/ String base_name,
            /*package*/ String creation_date,
            /*package*/ String media_object_id,
            /*package*/ ImageOrientation orientation,
            /*package*/ ArrayList<FileInfo> format_infos,
            /*package*/ Boolean is_favorite) {
        mBaseName = base_name;
        mCreationDate = creation_date;
        mMediaObjectId = media_object_id;
        mOrientation = orientation;
        // The list is stored without copying, and getFormatInfos returns that same instance.
        // Changing it changes equals and hashCode, which breaks lookups if this object is already
        // a map key or set member.
        mFormatInfos = format_infos;
        mIsFavorite = is_favorite;
    }

    @Override
    public boolean equals(java.lang.Object other) {
        if (!(other instanceof MediaObjectInfo)) {
            return false;
        }
        MediaObjectInfo that = (MediaObjectInfo) other;
        // mFormatInfos compares element by element in order using FileInfo.equals, so the same
        // formats in another order are not equal. mCreationDate compares as exact text.
        return
            this.mBaseName.equals(that.mBaseName) && this.mCreationDate.equals(that.mCreationDate) && this.mMediaObjectId.equals(that.mMediaObjectId) && this.mOrientation == that.mOrientation && this.mFormatInfos.equals(that.mFormatInfos) && ((this.mIsFavorite == null && that.mIsFavorite == null) || (this.mIsFavorite != null && this.mIsFavorite.equals(that.mIsFavorite)));
    }

    /** `mBaseName` Base name of the Media Object.*/
    public String getBaseName() {
        return mBaseName;
    }

    /** `mCreationDate` Creation Date.*/
    public String getCreationDate() {
        return mCreationDate;
    }

    /** `mFormatInfos` List of associated FileInfo objects.*/
    public ArrayList<FileInfo> getFormatInfos() {
        return mFormatInfos;
    }

    /**
     * * `mIsFavorite` Whether the image is marked as favorite.
     * * `null` means no information for this image's favorite status is available
     * */
    public Boolean getIsFavorite() {
        return mIsFavorite;
    }

    /** `mMediaObjectId` Unique Id for the Media Object.*/
    public String getMediaObjectId() {
        return mMediaObjectId;
    }

    /** `mOrientation` image orientation*/
    public ImageOrientation getOrientation() {
        return mOrientation;
    }

    @Override
    public int hashCode() {
        // hash initialized to prime number 17
        // nullable fields might be null in some languages
        int hash = 17;
        hash = 31 * hash + mBaseName.hashCode();
        hash = 31 * hash + mCreationDate.hashCode();
        hash = 31 * hash + mMediaObjectId.hashCode();
        hash = 31 * hash + mOrientation.hashCode();
        hash = 31 * hash + mFormatInfos.hashCode();
        // An unknown favorite status (null) adds 0, which differs from true and false because
        // their Boolean hash codes are nonzero.
        hash = 31 * hash + (mIsFavorite == null ? 0 : mIsFavorite.hashCode());
        return hash;
    }

    @Override
    public String toString() {
        return "MediaObjectInfo{" +
                "mBaseName=" + mBaseName +
                ",mCreationDate=" + mCreationDate +
                ",mMediaObjectId=" + mMediaObjectId +
                ",mOrientation=" + mOrientation +
                ",mFormatInfos=" + mFormatInfos +
                ",mIsFavorite=" + mIsFavorite +
                "}";
    }

}
