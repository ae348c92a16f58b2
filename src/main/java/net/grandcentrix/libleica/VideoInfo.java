/*
 * Holds a video's brand strings, duration, optional frame rate, and its video and audio track
 * lists, all fixed at construction. The lists are stored and returned as the same ArrayList
 * objects, so changes made through a getter show up in equals and hashCode.
 */
package net.grandcentrix.libleica;

import java.util.ArrayList;

public final class VideoInfo {
    /** play length */
    /*package*/ final long mDuration;
    /** frames per seconds; may be null */
    /*package*/ final Float mFramesPerSecond;
    /*package*/ final ArrayList<AudioTrackInfo> mAudioTracks;
    /*package*/ final String mMajorBrand;
    /*package*/ final ArrayList<String> mCompatibleBrands;
    /*package*/ final ArrayList<VideoTrackInfo> mVideoTracks;

    /**
     * Parameter order differs from field declaration order, so callers must follow this signature.
     */
    public VideoInfo(
        String majorBrand,
        ArrayList<String> compatibleBrands,
        long duration,
        Float framesPerSecond,
        ArrayList<VideoTrackInfo> videoTracks,
        ArrayList<AudioTrackInfo> audioTracks) {
        this.mMajorBrand = majorBrand;
        this.mCompatibleBrands = compatibleBrands;
        this.mDuration = duration;
        this.mFramesPerSecond = framesPerSecond;
        this.mVideoTracks = videoTracks;
        this.mAudioTracks = audioTracks;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof VideoInfo)) {
            return false;
        }
        VideoInfo other = (VideoInfo) o;
        // Major brand and frame rate are compared null-safely, while the three lists are
        // dereferenced directly, so equals needs non-null lists on this instance. Float.equals
        // compares bit patterns, so NaN equals NaN but 0.0f and -0.0f differ.
        return ((this.mMajorBrand == null && other.mMajorBrand == null) || (this.mMajorBrand != null && this.mMajorBrand.equals(other.mMajorBrand)))
            && this.mCompatibleBrands.equals(other.mCompatibleBrands)
            && this.mDuration == other.mDuration
            && ((this.mFramesPerSecond == null && other.mFramesPerSecond == null) || (this.mFramesPerSecond != null && this.mFramesPerSecond.equals(other.mFramesPerSecond)))
            && this.mVideoTracks.equals(other.mVideoTracks)
            && this.mAudioTracks.equals(other.mAudioTracks);
    }

    public ArrayList<AudioTrackInfo> getAudioTracks() {
        return mAudioTracks;
    }

    public ArrayList<String> getCompatibleBrands() {
        return mCompatibleBrands;
    }

    public long getDuration() {
        return mDuration;
    }

    public Float getFramesPerSecond() {
        return mFramesPerSecond;
    }

    public String getMajorBrand() {
        return mMajorBrand;
    }

    public ArrayList<VideoTrackInfo> getVideoTracks() {
        return mVideoTracks;
    }

    @Override
    public int hashCode() {
        // Seeds 17 and multiplies by 31 before each field, in the same field order as equals, so
        // equal objects hash equally.
        int _hashCode = 17;
        _hashCode = 31 * _hashCode + (mMajorBrand == null ? 0 : mMajorBrand.hashCode());
        _hashCode = 31 * _hashCode + mCompatibleBrands.hashCode();
        // Folds the 64-bit duration into 32 bits by XOR of its halves, as Long.hashCode does; for
        // duration 0x100000002, 0x100000002 ^ 0x1 gives 0x100000003, whose low int is 3.
        _hashCode = 31 * _hashCode + (int) (mDuration ^ (mDuration >>> 32));
        _hashCode = 31 * _hashCode + (mFramesPerSecond == null ? 0 : mFramesPerSecond.hashCode());
        _hashCode = 31 * _hashCode + mVideoTracks.hashCode();
        _hashCode = 31 * _hashCode + mAudioTracks.hashCode();
        return _hashCode;
    }

    @Override
    public String toString() {
        return "VideoInfo{"
                + "mMajorBrand=" + mMajorBrand + ","
                + "mCompatibleBrands=" + mCompatibleBrands + ","
                + "mDuration=" + mDuration + ","
                + "mFramesPerSecond=" + mFramesPerSecond + ","
                + "mVideoTracks=" + mVideoTracks + ","
                + "mAudioTracks=" + mAudioTracks
                + "}";
    }
}
