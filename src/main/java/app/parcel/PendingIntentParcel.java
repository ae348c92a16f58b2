/*
 * Carries one PendingIntent across a Parcel as field 1 inside an object header. CREATOR comes from
 * CreatorFactory with selector 15.
 */
package app.parcel;

import creators.CreatorFactory;

import app.util2.ParcelWriter;

import parcelbase.ParcelableBase;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

public final class PendingIntentParcel extends ParcelableBase {
    public static final Parcelable.Creator<PendingIntentParcel> CREATOR = new CreatorFactory(15);
    public final PendingIntent intent;

    public PendingIntentParcel(PendingIntent intent) {
        this.intent = intent;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        int pos = ParcelWriter.beginObjectHeader(dest, 20293);
        // The caller's flags pass straight through to the nested parcelable write.
        ParcelWriter.writeParcelable(dest, 1, this.intent, flags);
        ParcelWriter.finishObjectHeader(dest, pos);
    }
}
