/*
 * Singleton settings start destination that survives parceling: writing stores one int marker, and
 * reading consumes it and returns the same object. Any instance of the type is equal, and the hash
 * code is fixed.
 */
package app.settings

import android.os.Parcel
import android.os.Parcelable
import com.evrerex.oneleicaapp.settings.SettingsStartDestination

object AppSettingsDestination : SettingsStartDestination() {
    override fun writeToParcel(parcel: Parcel, i: Int) {
        parcel.writeInt(1)
    }

    override fun describeContents(): Int = 0

    @JvmField
    val CREATOR = object : Parcelable.Creator<AppSettingsDestination> {
        // Reads the marker int so the parcel position stays aligned with what writeToParcel wrote.
        override fun createFromParcel(parcel: Parcel) = AppSettingsDestination.also { parcel.readInt() }
        override fun newArray(size: Int) = arrayOfNulls<AppSettingsDestination>(size)
    }

    override fun equals(obj: Any?): Boolean {
        if (this === obj) {
            return true
        }
        return obj is AppSettingsDestination
    }

    override fun hashCode(): Int = -909884461

    override fun toString(): String = "AppSettings"
}
