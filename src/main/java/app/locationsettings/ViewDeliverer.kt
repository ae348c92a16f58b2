/*
 * Passes the stored items and flag to the activity's showItems; every kind takes the same path,
 * and the view must be a LocationSettingActivity.
 */
package app.locationsettings

import com.evrerex.oneleicaapp.connection.locationsettings.LocationSettingActivity

class ViewDeliverer(@JvmField val items: List<*>, @JvmField val flag: Boolean, @JvmField val kind: Int) : kotlin.jvm.functions.Function1<LocationSettingView, Unit> {
    override fun invoke(view: LocationSettingView) { when (kind) {0 -> {(view as LocationSettingActivity).showItems(items, flag); Unit}
        else -> {(view as LocationSettingActivity).showItems(items, flag); Unit} } }
}
