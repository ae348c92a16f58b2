/*
 * A parcelable singleton start destination that writes one int marker. When it is read back, the
 * marker is consumed and the same object is returned, so identity survives unparcelling.
 */
package com.evrerex.feature.qualara

import android.os.Parcel
import android.os.Parcelable

data object MemoriesDestination : QualaraStartDestination(), Parcelable {
    @JvmField
    @Suppress("unused")
    val CREATOR: Parcelable.Creator<MemoriesDestination> = object : Parcelable.Creator<MemoriesDestination> {
        override fun createFromParcel(source: Parcel): MemoriesDestination {
            // Skips the marker written by writeToParcel.
            source.readInt()
            return MemoriesDestination
        }

        override fun newArray(size: Int): Array<MemoriesDestination?> = arrayOfNulls(size)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The reader discards this value, so only its presence matters to the read position.
        dest.writeInt(1)
    }

    override fun toString(): String = "Memories"
}
