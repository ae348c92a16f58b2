/*
 * Immutable value pairing a rights holder's name with an artist; equality, hashing and text form
 * are all built from both fields.
 */
package net.grandcentrix.libleica;

/**
 * Name and artist of a copyright notice.
 */
public final class CopyrightInfo {
    
    /*package*/ final String mName;
    
    /*package*/ final String mArtist;
    
    public CopyrightInfo(
            String name,
            String artist) {
        this.mName = name;
        this.mArtist = artist;
    }
    
    /**
     * Get the name of the rights holder.
     */
    public String getName() {
        return mName;
    }
    
    /**
     * Get the artist.
     */
    public String getArtist() {
        return mArtist;
    }
    
    @Override
    public boolean equals(Object other) {
        if (!(other instanceof CopyrightInfo)) return false;
        CopyrightInfo that = (CopyrightInfo) other;
        return this.mName.equals(that.mName)
                && this.mArtist.equals(that.mArtist);
    }
    
    @Override
    public int hashCode() {
        // Folds the fields in order: 17*31 plus the name hash, then that times 31 plus the artist
        // hash.
        int _result = 17;
        _result = 31 * _result + this.mName.hashCode();
        _result = 31 * _result + this.mArtist.hashCode();
        return _result;
    }
    
    @Override
    public String toString() {
        return "CopyrightInfo{"
                + "mName=" + this.mName + ","
                + "mArtist=" + this.mArtist +
                "}";
    }
}
