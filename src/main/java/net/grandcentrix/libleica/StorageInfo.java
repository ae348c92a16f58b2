/*
 * Reports which camera storages are supported, which are currently available, and the active
 * storage option, all fixed at construction and returned as stored.
 */
package net.grandcentrix.libleica;

import java.util.HashSet;

/**
 * StorageInfo.  This class represents valuable information about
 * the camera's storage.
 *
 */
public final class StorageInfo {
    /*package*/ final HashSet<CameraStorage> mSupported;

    /*package*/ final HashSet<CameraStorage> mAvailable;

    /*package*/ final StorageOption mOption;

    public StorageInfo(
            HashSet<CameraStorage> mSupported,
            HashSet<CameraStorage> mAvailable,
            StorageOption mOption) {
        this.mSupported = mSupported;
        this.mAvailable = mAvailable;
        this.mOption = mOption;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof StorageInfo)) {
            return false;
        }
        StorageInfo other = (StorageInfo) obj;
        // HashSet equality ignores order and checks only size and membership, so {A, B} equals {B,
        // A}. mOption is compared with ==, which is exact for enum constants, and a null set on
        // this side throws NullPointerException.
        return this.mSupported.equals(other.mSupported)
                && this.mAvailable.equals(other.mAvailable)
                && this.mOption == other.mOption;
    }

    public HashSet<CameraStorage> getAvailable() {
        return mAvailable;
    }

    public StorageOption getOption() {
        return mOption;
    }

    public HashSet<CameraStorage> getSupported() {
        return mSupported;
    }

    @Override
    public int hashCode() {
        int result = 17;
        // HashSet.hashCode is the sum of its elements' hashes and does not depend on iteration
        // order, which keeps it consistent with the order-free equals above; null fields throw
        // here.
        result = 31 * result + mSupported.hashCode();
        result = 31 * result + mAvailable.hashCode();
        result = 31 * result + mOption.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "StorageInfo{"
                + "mSupported=" + mSupported + ","
                + "mAvailable=" + mAvailable + ","
                + "mOption=" + mOption
        + "}";
    }
}
