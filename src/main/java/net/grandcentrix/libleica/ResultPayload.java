package net.grandcentrix.libleica;

import java.util.ArrayList;

/**
 * This class helps us communicate result payload across the abstracted API
 */
public final class ResultPayload {
    /*package*/ final String mStringResult;

    /*package*/ final SettingResult mSettingResult;

    /*package*/ final MediaObjectInfo mMediaObjectResult;

    /*package*/ final Integer mIntegerResult;

    /*package*/ final ArrayList<SettingType> mSettingTypeResult;

    /*package*/ final StorageInfo mStorageInfoResult;

    /*package*/ final WifiCredentials mWifiCredentialsResult;

    /*package*/ final LoadMediaResult mLoadMediaResult;

    /*package*/ final ArrayList<LeicaLook> mLeicaLooksResult;

    /*package*/ final ArrayList<LLogLut> mLLogLutsResult;

    /*package*/ final Metadata mMetadataResult;

    /*package*/ final CopyrightInfo mCopyrightInfoResult;

    /**
     * Arguments are positional and must follow the field order above; none is checked or copied,
     * and a null simply leaves that slot empty.
     */
    public ResultPayload(
            String mStringResult,
            SettingResult mSettingResult,
            MediaObjectInfo mMediaObjectResult,
            Integer mIntegerResult,
            ArrayList<SettingType> mSettingTypeResult,
            StorageInfo mStorageInfoResult,
            WifiCredentials mWifiCredentialsResult,
            LoadMediaResult mLoadMediaResult,
            ArrayList<LeicaLook> mLeicaLooksResult,
            ArrayList<LLogLut> mLLogLutsResult,
            Metadata mMetadataResult,
            CopyrightInfo mCopyrightInfoResult) {
        this.mStringResult = mStringResult;
        this.mSettingResult = mSettingResult;
        this.mMediaObjectResult = mMediaObjectResult;
        this.mIntegerResult = mIntegerResult;
        this.mSettingTypeResult = mSettingTypeResult;
        this.mStorageInfoResult = mStorageInfoResult;
        this.mWifiCredentialsResult = mWifiCredentialsResult;
        this.mLoadMediaResult = mLoadMediaResult;
        this.mLeicaLooksResult = mLeicaLooksResult;
        this.mLLogLutsResult = mLLogLutsResult;
        this.mMetadataResult = mMetadataResult;
        this.mCopyrightInfoResult = mCopyrightInfoResult;
    }

    @Override
    public boolean equals(Object obj) {
        // instanceof is false for null, so equals(null) returns false without throwing; the class
        // is final, so no subclass can take part.
        if (!(obj instanceof ResultPayload)) {
            return false;
        }
        ResultPayload other = (ResultPayload) obj;
        // Each slot matches when both sides are null, or when this side is non-null and equals the
        // other side's value; if only this side is null, the first clause fails and the second is
        // skipped, so the result is false. Slots are checked in declaration order, and the &&
        // chain stops at the first mismatch.
        return ((this.mStringResult == null && other.mStringResult == null) || (this.mStringResult != null && this.mStringResult.equals(other.mStringResult)))
                && ((this.mSettingResult == null && other.mSettingResult == null) || (this.mSettingResult != null && this.mSettingResult.equals(other.mSettingResult)))
                && ((this.mMediaObjectResult == null && other.mMediaObjectResult == null) || (this.mMediaObjectResult != null && this.mMediaObjectResult.equals(other.mMediaObjectResult)))
                && ((this.mIntegerResult == null && other.mIntegerResult == null) || (this.mIntegerResult != null && this.mIntegerResult.equals(other.mIntegerResult)))
                && ((this.mSettingTypeResult == null && other.mSettingTypeResult == null) || (this.mSettingTypeResult != null && this.mSettingTypeResult.equals(other.mSettingTypeResult)))
                && ((this.mStorageInfoResult == null && other.mStorageInfoResult == null) || (this.mStorageInfoResult != null && this.mStorageInfoResult.equals(other.mStorageInfoResult)))
                && ((this.mWifiCredentialsResult == null && other.mWifiCredentialsResult == null) || (this.mWifiCredentialsResult != null && this.mWifiCredentialsResult.equals(other.mWifiCredentialsResult)))
                && ((this.mLoadMediaResult == null && other.mLoadMediaResult == null) || (this.mLoadMediaResult != null && this.mLoadMediaResult.equals(other.mLoadMediaResult)))
                && ((this.mLeicaLooksResult == null && other.mLeicaLooksResult == null) || (this.mLeicaLooksResult != null && this.mLeicaLooksResult.equals(other.mLeicaLooksResult)))
                && ((this.mLLogLutsResult == null && other.mLLogLutsResult == null) || (this.mLLogLutsResult != null && this.mLLogLutsResult.equals(other.mLLogLutsResult)))
                && ((this.mMetadataResult == null && other.mMetadataResult == null) || (this.mMetadataResult != null && this.mMetadataResult.equals(other.mMetadataResult)))
                && ((this.mCopyrightInfoResult == null && other.mCopyrightInfoResult == null) || (this.mCopyrightInfoResult != null && this.mCopyrightInfoResult.equals(other.mCopyrightInfoResult)));
    }

    /**
     * Like the other getters below, this returns the stored reference unchanged, so a caller must
     * null-check any slot it reads.
     */
    public CopyrightInfo getCopyrightInfoResult() {
        return mCopyrightInfoResult;
    }

    public Integer getIntegerResult() {
        return mIntegerResult;
    }

    /**
     * The list returned here is the object the payload holds; adding to it or removing from it
     * alters later equals and hashCode results.
     */
    public ArrayList<LLogLut> getLLogLutsResult() {
        return mLLogLutsResult;
    }

    public ArrayList<LeicaLook> getLeicaLooksResult() {
        return mLeicaLooksResult;
    }

    public LoadMediaResult getLoadMediaResult() {
        return mLoadMediaResult;
    }

    public MediaObjectInfo getMediaObjectResult() {
        return mMediaObjectResult;
    }

    public Metadata getMetadataResult() {
        return mMetadataResult;
    }

    public SettingResult getSettingResult() {
        return mSettingResult;
    }

    public ArrayList<SettingType> getSettingTypeResult() {
        return mSettingTypeResult;
    }

    public StorageInfo getStorageInfoResult() {
        return mStorageInfoResult;
    }

    public String getStringResult() {
        return mStringResult;
    }

    public WifiCredentials getWifiCredentialsResult() {
        return mWifiCredentialsResult;
    }

    @Override
    public int hashCode() {
        // Starts at 17 and folds in each slot with result = 31 * result + h, where a null slot
        // gives h = 0, in the same order as equals. Example: if only mStringResult is "a" (hash
        // 97), the first step gives 31 * 17 + 97 = 624. Each of the next eleven steps multiplies
        // by 31, and int overflow wraps silently.
        int result = 17;
        result = 31 * result + (mStringResult == null ? 0 : mStringResult.hashCode());
        result = 31 * result + (mSettingResult == null ? 0 : mSettingResult.hashCode());
        result = 31 * result + (mMediaObjectResult == null ? 0 : mMediaObjectResult.hashCode());
        result = 31 * result + (mIntegerResult == null ? 0 : mIntegerResult.hashCode());
        result = 31 * result + (mSettingTypeResult == null ? 0 : mSettingTypeResult.hashCode());
        result = 31 * result + (mStorageInfoResult == null ? 0 : mStorageInfoResult.hashCode());
        result = 31 * result + (mWifiCredentialsResult == null ? 0 : mWifiCredentialsResult.hashCode());
        result = 31 * result + (mLoadMediaResult == null ? 0 : mLoadMediaResult.hashCode());
        result = 31 * result + (mLeicaLooksResult == null ? 0 : mLeicaLooksResult.hashCode());
        result = 31 * result + (mLLogLutsResult == null ? 0 : mLLogLutsResult.hashCode());
        result = 31 * result + (mMetadataResult == null ? 0 : mMetadataResult.hashCode());
        result = 31 * result + (mCopyrightInfoResult == null ? 0 : mCopyrightInfoResult.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // Concatenates every slot in field order; string concatenation renders a null slot as the
        // text null, so this never throws on empty slots.
        return "ResultPayload{"
                + "mStringResult=" + mStringResult + ","
                + "mSettingResult=" + mSettingResult + ","
                + "mMediaObjectResult=" + mMediaObjectResult + ","
                + "mIntegerResult=" + mIntegerResult + ","
                + "mSettingTypeResult=" + mSettingTypeResult + ","
                + "mStorageInfoResult=" + mStorageInfoResult + ","
                + "mWifiCredentialsResult=" + mWifiCredentialsResult + ","
                + "mLoadMediaResult=" + mLoadMediaResult + ","
                + "mLeicaLooksResult=" + mLeicaLooksResult + ","
                + "mLLogLutsResult=" + mLLogLutsResult + ","
                + "mMetadataResult=" + mMetadataResult + ","
                + "mCopyrightInfoResult=" + mCopyrightInfoResult
        + "}";
    }
}
