/*
 * Holds one camera's advertised identity, model, status and optional battery level, plus the time
 * it was discovered, and passes it between Android components as a Parcelable. isExpired compares
 * the discovery time with the current time, and withoutDiscoveryTime gives a copy that always
 * counts as expired. The parcel constructor must read fields in exactly the order writeToParcel
 * writes them. Each nullable field is preceded by an int flag: 0 for null, 1 for present.
 */
package com.evrerex.bluetooth.ble.domain

import android.os.Parcel
import android.os.Parcelable

import app.camera.state.CameraModel2
import app.camera.state.CameraStatus

import java.time.Instant
import java.time.temporal.ChronoUnit

import kotlin.time.Duration

data class AdvertisementData(
    val uuid: String,
    val macAddress: String,
    val cameraName: String,
    val cameraModel: CameraModel2,
    val cameraState: CameraStatus,
    val discoveryTimeMillis: Long?,
    val batteryLevel: Int? = null,
) : Parcelable {
    // Without a known discovery time the advertisement counts as expired.
    fun isExpired(timeout: Duration): Boolean {
        if (discoveryTimeMillis == null) return true
        val secondsSinceDiscovery = Instant
            .ofEpochMilli(discoveryTimeMillis)
            .until(Instant.now(), ChronoUnit.SECONDS)
        // Elapsed time is truncated to whole seconds and compared strictly, so with a 30 s timeout
        // an advertisement 30 s old is still fresh and one 31 s old is expired.
        return secondsSinceDiscovery > timeout.inWholeSeconds
    }

    fun withoutDiscoveryTime() = AdvertisementData(
        uuid,
        macAddress,
        cameraName,
        cameraModel,
        cameraState,
        null,
        batteryLevel,
    )

    fun toShortString() = "Advertisement(model=$cameraModel, state=$cameraState, uuid='$uuid', mac='$macAddress')"

    /**
     * The enums are restored with valueOf on the written name, which throws if no constant has
     * that name.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        CameraModel2.valueOf(parcel.readString()!!),
        CameraStatus.valueOf(parcel.readString()!!),
        if (parcel.readInt() == 0) null else parcel.readLong(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(uuid)
        dest.writeString(macAddress)
        dest.writeString(cameraName)
        dest.writeString(cameraModel.name)
        dest.writeString(cameraState.name)
        if (discoveryTimeMillis == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeLong(discoveryTimeMillis)
        }
        if (batteryLevel == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(batteryLevel)
        }
    }

    companion object CREATOR : Parcelable.Creator<AdvertisementData> {
        override fun createFromParcel(parcel: Parcel) = AdvertisementData(parcel)

        override fun newArray(size: Int): Array<AdvertisementData?> = arrayOfNulls(size)
    }
}
