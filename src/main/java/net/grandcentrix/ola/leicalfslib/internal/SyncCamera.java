/*
 * Parcelable value naming a camera to sync: its uuid, its pairing uuid and whether sync runs in
 * the background. writeToParcel writes these in a fixed order for the CameraCreator-based CREATOR
 * to rebuild the object. Equality and hash cover all three fields.
 */
package net.grandcentrix.ola.leicalfslib.internal;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

import parcel.CameraCreator;

public final class SyncCamera implements Parcelable {

    /**
     * Rebuilds instances from a Parcel. It has to read the fields in the same order that
     * writeToParcel writes them.
     */
    public static final Parcelable.Creator<SyncCamera> CREATOR = new CameraCreator(27);

    public final String pairingUuid;

    public final String uuid;

    public final boolean syncInBackground;

    public SyncCamera(String uuid, String pairingUuid, boolean syncInBackground) {
        this.uuid = uuid;
        this.pairingUuid = pairingUuid;
        this.syncInBackground = syncInBackground;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof SyncCamera)) {
            return false;
        }
        SyncCamera syncCamera = (SyncCamera) other;
        return Objects.equals(this.uuid, syncCamera.uuid) && Objects.equals(this.pairingUuid, syncCamera.pairingUuid) && this.syncInBackground == syncCamera.syncInBackground;
    }

    @Override
    public final int hashCode() {
        // Computed as (uuid hash × 31 + pairingUuid hash) × 31 + flag hash, where Boolean.hashCode
        // gives 1231 for true and 1237 for false. For example, hashes 1 and 2 with true give
        // (31+2)×31+1231 = 2254. Both strings are dereferenced, so a null uuid or pairingUuid
        // throws here although equals accepts nulls.
        return Boolean.hashCode(this.syncInBackground) + (this.uuid.hashCode() * 31 + this.pairingUuid.hashCode()) * 31;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("SyncCamera(uuid=");
        sb.append(this.uuid);
        sb.append(", pairingUuid=");
        sb.append(this.pairingUuid);
        sb.append(", syncInBackground=");
        sb.append(this.syncInBackground);
        sb.append(")");
        return sb.toString();
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        out.writeString(this.uuid);
        out.writeString(this.pairingUuid);
        // The boolean goes over as an int, 1 or 0, because a reader needs the same int form to
        // restore it.
        out.writeInt(this.syncInBackground ? 1 : 0);
    }
}
