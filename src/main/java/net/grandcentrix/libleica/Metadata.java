/*
 * Value type holding descriptive data about one media file: raw file name, camera make and model,
 * creation date, photo and video details, film mode or look name, look ID and a unique ID. Every
 * field is final and may be null. equals and hashCode treat null as a value of its own, so
 * instances with the same nulls compare equal and hash alike.
 */
package net.grandcentrix.libleica;

public final class Metadata {

    final /*package*/ String mRawFileName;

    final /*package*/ String mCameraMake;

    final /*package*/ String mCameraModel;

    final /*package*/ String mCreationDate;

    /**
     * Photo and video details are separate fields. Nothing here requires exactly one of them to be
     * set, so both or neither may be non-null.
     */
    final /*package*/ ExifInfo mPhoto;

    final /*package*/ VideoInfo mVideo;

    final /*package*/ String mFilmModeOrLookName;

    /**
     * Boxed, so a missing look ID can be null.
     */
    final /*package*/ Integer mLookId;

    final /*package*/ String mUniqueId;

    /**
     * The film_mode parameter fills mFilmModeOrLookName. Arguments are stored by reference with no
     * checks.
     */
    public Metadata(
            /*package*/ String raw_file_name,
            /*package*/ String camera_make,
            /*package*/ String camera_model,
            /*package*/ String creation_date,
            /*package*/ ExifInfo photo,
            /*package*/ VideoInfo video,
            /*package*/ String film_mode,
            /*package*/ Integer look_id,
            /*package*/ String unique_id) {
        mRawFileName = raw_file_name;
        mCameraMake = camera_make;
        mCameraModel = camera_model;
        mCreationDate = creation_date;
        mPhoto = photo;
        mVideo = video;
        mFilmModeOrLookName = film_mode;
        mLookId = look_id;
        mUniqueId = unique_id;
    }

    @Override
    public boolean equals(java.lang.Object other) {
        // instanceof is false for null, so equals(null) returns false without a separate check.
        // The class is final, so no subclass can make the comparison asymmetric.
        if (!(other instanceof Metadata)) {
            return false;
        }
        Metadata that = (Metadata) other;
        // For each field, null equals only null. Equality of mPhoto and mVideo rests on
        // ExifInfo.equals and VideoInfo.equals.
        return
            ((this.mRawFileName == null && that.mRawFileName == null) || (this.mRawFileName != null && this.mRawFileName.equals(that.mRawFileName))) && ((this.mCameraMake == null && that.mCameraMake == null) || (this.mCameraMake != null && this.mCameraMake.equals(that.mCameraMake))) && ((this.mCameraModel == null && that.mCameraModel == null) || (this.mCameraModel != null && this.mCameraModel.equals(that.mCameraModel))) && ((this.mCreationDate == null && that.mCreationDate == null) || (this.mCreationDate != null && this.mCreationDate.equals(that.mCreationDate))) && ((this.mPhoto == null && that.mPhoto == null) || (this.mPhoto != null && this.mPhoto.equals(that.mPhoto))) && ((this.mVideo == null && that.mVideo == null) || (this.mVideo != null && this.mVideo.equals(that.mVideo))) && ((this.mFilmModeOrLookName == null && that.mFilmModeOrLookName == null) || (this.mFilmModeOrLookName != null && this.mFilmModeOrLookName.equals(that.mFilmModeOrLookName))) && ((this.mLookId == null && that.mLookId == null) || (this.mLookId != null && this.mLookId.equals(that.mLookId))) && ((this.mUniqueId == null && that.mUniqueId == null) || (this.mUniqueId != null && this.mUniqueId.equals(that.mUniqueId)));
    }

    public String getCameraMake() {
        return mCameraMake;
    }

    public String getCameraModel() {
        return mCameraModel;
    }

    public String getCreationDate() {
        return mCreationDate;
    }

    public String getFilmModeOrLookName() {
        return mFilmModeOrLookName;
    }

    public Integer getLookId() {
        return mLookId;
    }

    public ExifInfo getPhoto() {
        return mPhoto;
    }

    public String getRawFileName() {
        return mRawFileName;
    }

    public String getUniqueId() {
        return mUniqueId;
    }

    public VideoInfo getVideo() {
        return mVideo;
    }

    /**
     * Combines the fields in the same order as equals, each step computing hash = 31 * hash +
     * fieldHash with int overflow wrapping. Example: with mRawFileName null, the first step gives
     * 31 * 17 + 0 = 527.
     */
    @Override
    public int hashCode() {
        // hash initialized to prime number 17
        // nullable fields might be null in some languages
        int hash = 17;
        // Null fields add 0, which matches equals where null equals only null. Equal instances
        // therefore always get equal hashes.
        hash = 31 * hash + (mRawFileName == null ? 0 : mRawFileName.hashCode());
        hash = 31 * hash + (mCameraMake == null ? 0 : mCameraMake.hashCode());
        hash = 31 * hash + (mCameraModel == null ? 0 : mCameraModel.hashCode());
        hash = 31 * hash + (mCreationDate == null ? 0 : mCreationDate.hashCode());
        hash = 31 * hash + (mPhoto == null ? 0 : mPhoto.hashCode());
        hash = 31 * hash + (mVideo == null ? 0 : mVideo.hashCode());
        hash = 31 * hash + (mFilmModeOrLookName == null ? 0 : mFilmModeOrLookName.hashCode());
        hash = 31 * hash + (mLookId == null ? 0 : mLookId.hashCode());
        hash = 31 * hash + (mUniqueId == null ? 0 : mUniqueId.hashCode());
        return hash;
    }

    @Override
    public String toString() {
        // String concatenation prints null fields as the text null. mPhoto and mVideo appear
        // through their own toString.
        return "Metadata{" +
                "mRawFileName=" + mRawFileName +
                ",mCameraMake=" + mCameraMake +
                ",mCameraModel=" + mCameraModel +
                ",mCreationDate=" + mCreationDate +
                ",mPhoto=" + mPhoto +
                ",mVideo=" + mVideo +
                ",mFilmModeOrLookName=" + mFilmModeOrLookName +
                ",mLookId=" + mLookId +
                ",mUniqueId=" + mUniqueId +
                "}";
    }

}
