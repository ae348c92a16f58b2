/*
 * Parcelable media record. writeToParcel and CREATOR must read and write fields in the same order.
 * EMPTY gives a placeholder value, and dateTakenLocalDateTime turns the taken time into local
 * time.
 */
package com.evrerex.mediastore

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import android.util.Size

import java.time.DateTimeException
import java.time.Instant
import java.time.LocalDateTime
import java.util.TimeZone

data class Media(
    val id: Long,
    val displayName: String,
    val dateAdded: Instant,
    val dateTaken: Instant,
    val isFavorite: Boolean,
    val bucket: String,
    val relativePath: String,
    val orientation: Int,
    val size: Size,
    val uri: Uri,
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Media> = object : Parcelable.Creator<Media> {
            // Strings, the size and the uri must be non-null, or requireNotNull throws
            // IllegalArgumentException.
            override fun createFromParcel(input: Parcel) = Media(
                id = input.readLong(),
                displayName = requireNotNull(input.readString()),
                dateAdded = input.readSerializable() as Instant,
                dateTaken = input.readSerializable() as Instant,
                isFavorite = input.readInt() == 1,
                bucket = requireNotNull(input.readString()),
                relativePath = requireNotNull(input.readString()),
                orientation = input.readInt(),
                size = requireNotNull(input.readSize()),
                uri = requireNotNull(input.readParcelable(Uri::class.java.classLoader)),
            )

            override fun newArray(size: Int) = arrayOfNulls<Media>(size)
        }

        @JvmField
        val EMPTY = Media(
            id = 0L,
            displayName = "",
            dateAdded = Instant.now(),
            dateTaken = Instant.now(),
            isFavorite = false,
            bucket = "",
            relativePath = "",
            orientation = 0,
            size = Size(0, 0),
            uri = Uri.parse(""),
        )
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeLong(id)
            writeString(displayName)
            writeSerializable(dateAdded)
            writeSerializable(dateTaken)
            writeInt(if (isFavorite) 1 else 0)
            writeString(bucket)
            writeString(relativePath)
            writeInt(orientation)
            writeSize(size)
            writeParcelable(uri, flags)
        }
    }

    /**
     * Returns null when dateTaken is exactly the epoch or cannot be converted. Otherwise it
     * converts in the device's current default zone.
     */
    val dateTakenLocalDateTime: LocalDateTime?
        get() {
            val epochInstant = dateTaken

            return try {
                if (epochInstant == Instant.EPOCH)
                    null
                else
                    LocalDateTime.ofInstant(epochInstant, TimeZone.getDefault().toZoneId())
            } catch (e: DateTimeException) {
                null
            }
        }
}
