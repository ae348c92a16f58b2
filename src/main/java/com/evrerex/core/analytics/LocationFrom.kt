package com.evrerex.core.analytics

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * The screen a flow was opened from, travelling as a navigation argument.
 */
@Parcelize
enum class LocationFrom : Parcelable {
    LeicaGallery,
    CameraGallery,
    DeviceGallery,
    PairingPopup,
    TetheredPreview,
    TetheredNotification,
    CamerasOverview,
    Remote,
    ;

    /** The name analytics report. */
    val value: String get() = name
}
