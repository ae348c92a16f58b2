/*
 * A parcelable singleton start destination whose Parcel form is a single int. createFromParcel
 * reads that int and hands back the existing object rather than a new one.
 */
package com.evrerex.feature.qualara

import android.os.Parcel
import android.os.Parcelable

data object RemoteDestination : QualaraStartDestination(), Parcelable {
    @JvmField
    @Suppress("unused")
    val CREATOR: Parcelable.Creator<RemoteDestination> = object : Parcelable.Creator<RemoteDestination> {
        override fun createFromParcel(source: Parcel): RemoteDestination {
            // Skips the marker written by writeToParcel.
            source.readInt()
            return RemoteDestination
        }

        override fun newArray(size: Int): Array<RemoteDestination?> = arrayOfNulls(size)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Must stay paired with the readInt in CREATOR so the parcel position stays aligned.
        dest.writeInt(1)
    }

    override fun toString(): String = "Remote"
}
