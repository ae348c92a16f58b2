/*
 * Carries an int count and a boolean flag across a Parcel. writeToParcel frames them as fields 1
 * and 2 inside an object header, and CREATOR comes from CreatorFactory with selector 16.
 */
package app.parcel;

import creators.CreatorFactory;

import app.util2.ParcelWriter;

import parcelbase.ParcelableBase;

import android.os.Parcel;
import android.os.Parcelable;

public final class CountParcel extends ParcelableBase {
    public static final Parcelable.Creator<CountParcel> CREATOR = new CreatorFactory(16);
    public final int count;
    public final boolean active;

    public CountParcel(int count, boolean active) {
        this.count = count;
        this.active = active;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // pos marks where the object header begins. It must reach finishObjectHeader only after
        // the last field has been written.
        int pos = ParcelWriter.beginObjectHeader(dest, 20293);
        ParcelWriter.writeHeader(dest, 1, 4);
        dest.writeInt(this.count);
        ParcelWriter.writeHeader(dest, 2, 4);
        // The boolean is stored as the int 1 or 0.
        dest.writeInt(this.active ? 1 : 0);
        ParcelWriter.finishObjectHeader(dest, pos);
    }
}
