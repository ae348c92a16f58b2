/*
 * Carries a boolean flag and an int value across a Parcel inside an object header. CREATOR comes
 * from CreatorFactory with selector 14.
 */
package app.parcel;

import creators.CreatorFactory;

import app.util2.ParcelWriter;

import parcelbase.ParcelableBase;

import android.os.Parcel;
import android.os.Parcelable;

public final class ToggleParcel extends ParcelableBase {
    public static final Parcelable.Creator<ToggleParcel> CREATOR = new CreatorFactory(14);
    public final boolean enabled;
    public final int value;

    public ToggleParcel(boolean enabled, int value) {
        this.enabled = enabled;
        this.value = value;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        int pos = ParcelWriter.beginObjectHeader(dest, 20293);
        // The field order is the reverse of CountParcel: here the boolean is field 1 and the int
        // is field 2.
        ParcelWriter.writeHeader(dest, 1, 4);
        dest.writeInt(this.enabled ? 1 : 0);
        ParcelWriter.writeHeader(dest, 2, 4);
        dest.writeInt(this.value);
        ParcelWriter.finishObjectHeader(dest, pos);
    }
}
