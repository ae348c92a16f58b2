/*
 * A Parcelable camera record holding two ids and a background-sync flag. It writes uuid, then
 * pairingUuid, then the flag as 1 or 0, and SyncCameraCreator must read them back in that order.
 */
package com.evrerex.feature.geotagging

import android.os.Parcel
import android.os.Parcelable
import geotagging.SyncCameraCreator

data class SyncCamera(
    val uuid: String,
    val pairingUuid: String,
    val syncInBackground: Boolean,
) : Parcelable {

    companion object {
        @field:JvmField
        val CREATOR: Parcelable.Creator<SyncCamera> = SyncCameraCreator()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(uuid)
        dest.writeString(pairingUuid)
        dest.writeInt(if (syncInBackground) 1 else 0)
    }
}
