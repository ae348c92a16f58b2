/*
 * Wraps several Android platform calls behind plain functions. The back-callback functions take
 * `Any` and cast to the dispatcher and callback types, so passing anything else throws
 * ClassCastException. `getParcelableCompat` uses the class-typed `Bundle.getParcelable` overload
 * with `ParcelableData` as the expected class.
 */
package compat

import android.app.Activity
import android.hardware.camera2.CameraCharacteristics
import android.os.Bundle
import android.view.accessibility.AccessibilityNodeInfo
import android.window.OnBackInvokedCallback
import android.window.OnBackInvokedDispatcher

import camera.CameraProperties

import dynamicrange.DynamicRangeProfiles

import parcel.ParcelableData

internal object ApiCompat {
    /**
     * Returns null when the camera reports no recommended ten-bit profile. Otherwise it returns
     * the entry that `DynamicRangeProfiles.profiles` holds for the reported value.
     */
    fun getDynamicRangeProfile(characteristics: CameraProperties) =
        characteristics.get(CameraCharacteristics.REQUEST_RECOMMENDED_TEN_BIT_DYNAMIC_RANGE_PROFILE)?.let {
            DynamicRangeProfiles.profiles[it]
        }

    /**
     * Registers at default priority. Pass the same callback object to `unregisterBackCallback` to
     * remove it.
     */
    fun registerBackCallback(dispatcher: Any, callback: Any) {
        (dispatcher as OnBackInvokedDispatcher).registerOnBackInvokedCallback(
            OnBackInvokedDispatcher.PRIORITY_DEFAULT,
            callback as OnBackInvokedCallback
        )
    }

    fun unregisterBackCallback(dispatcher: Any, callback: Any) {
        (dispatcher as OnBackInvokedDispatcher).unregisterOnBackInvokedCallback(
            callback as OnBackInvokedCallback
        )
    }

    fun getBackInvokedDispatcher(activity: Activity): OnBackInvokedDispatcher {
        return activity.getOnBackInvokedDispatcher()
    }

    fun getUniqueId(info: AccessibilityNodeInfo): String? {
        return info.getUniqueId()
    }

    fun isTextSelectable(info: AccessibilityNodeInfo): Boolean {
        return info.isTextSelectable()
    }

    fun getParcelableCompat(s: String, bundle: Bundle): Any? {
        return bundle.getParcelable(s, ParcelableData::class.java)
    }
}
