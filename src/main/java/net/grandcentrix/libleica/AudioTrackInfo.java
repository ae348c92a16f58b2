/*
 * Immutable value pairing an audio format string with a channel count. It defines equality,
 * hashing and a text form over both fields.
 */
package net.grandcentrix.libleica;

import A2.StringFormatter;

import g1.Checks;

public final class AudioTrackInfo {
    final String mFormat;

    final short mNumChannels;

    public AudioTrackInfo(String format, short numChannels) {
        this.mFormat = format;
        this.mNumChannels = numChannels;
    }

    @Override
    public boolean equals(Object o) {
        // instanceof is false for null, so equals(null) returns false rather than throwing.
        if (!(o instanceof AudioTrackInfo)) {
            return false;
        }
        AudioTrackInfo other = (AudioTrackInfo) o;
        // Calls equals on this object's format, so the format must be non-null or this throws
        // NullPointerException.
        return this.mFormat.equals(other.mFormat)
                && this.mNumChannels == other.mNumChannels;
    }

    public String getFormat() {
        return this.mFormat;
    }

    public short getNumChannels() {
        return this.mNumChannels;
    }

    @Override
    public int hashCode() {
        // Passes seed 527 and factor 31 to Checks.combineHash with the format, then adds the
        // channel count unscaled.
        return Checks.combineHash(this.mFormat, 527, 31) + this.mNumChannels;
    }

    @Override
    public String toString() {
        return StringFormatter.appendAndFinish(new StringBuilder("AudioTrackInfo{mFormat=").append(this.mFormat)
                .append(",mNumChannels="), this.mNumChannels, "}");
    }
}
