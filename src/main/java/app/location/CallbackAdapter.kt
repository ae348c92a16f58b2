/*
 * Bundles several unrelated callbacks into one function object: kind picks the branch of invoke,
 * and first and second hold the values that branch casts back to its own types. Kinds 0 and 1
 * resume a continuation, 2 cancels while holding a lock, 3 and 4 forward to a receiver or a
 * fragment, and any other kind filters an analytics event and returns it; all the other branches
 * return Unit.
 */
package app.location

import T6.K4_2

import android.location.Location

import androidx.fragment.app.Fragment

import com.evrerex.core.analytics.LocationFrom
import com.evrerex.feature.locationprovider.NoValidLocationException

import java.util.LinkedHashMap

import app.gallery5.n_2

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class CallbackAdapter(@JvmField val kind: Int, @JvmField val first: Any?, @JvmField val second: Any?) : (Any?) -> Any? {
    constructor(continuation: Continuation<*>, exception: Exception) : this(1, exception, continuation)

    constructor(usageSettings: t9.b_2) : this(5, usageSettings, K4_2.d("ssid"))

    override fun invoke(value: Any?): Any = when (kind) {
        0 -> {
            val location = value as Location?
            val locationData = location?.let {
                LocationData(
                    latitude = it.latitude,
                    longitude = it.longitude,
                    altitude = it.altitude,
                    timestamp = it.time,
                    accuracy = it.accuracy
                )
            } ?: LocationProvider.getLastKnownLocation2(first as LocationProvider)
            @Suppress("UNCHECKED_CAST")
            val continuation = second as Continuation<LocationData>
            locationData?.let {
                vh.d_2.a.a("Last Known location received : ${it.describe()}")
                continuation.resume(it)
            } ?: continuation.resumeWithException(NoValidLocationException())
            Unit
        }

        1 -> {
            val continuation = second as Continuation<*>
            continuation.resumeWithException(first as Exception)
            Unit
        }

        2 -> {
            val cancellable = second as qh.c_2
            // Synchronizing on first makes the cancel wait for, and exclude, any other block
            // synchronized on the same object.
            synchronized(first as Wf.a_2) {
                cancellable.cancel()
            }
            Unit
        }

        3 -> {
            val secondItem = value as Ge.c_2
            val receiver = first as hf.k
            val firstItem = second as Ge.c_2
            receiver.d(firstItem, secondItem)
            Unit
        }

        4 -> {
            val fragment: Fragment = first as n_2
            val context = fragment.requireContext()
            fragment.startActivity(
                Xb.d_2.a(context, LocationFrom.TetheredNotification, second as String, true)
            )
            Unit
        }
        else -> {
            var event = value as v9.a_2
            // Unless the camera_usage_tracking preference is true (it defaults to false),
            // properties whose keys appear in the list held in second are dropped, and a new event
            // is built from the same d and only the kept properties.
            if (!(first as t9.b_2).a.getBoolean("camera_usage_tracking", false)) {
                val filteredProperties = LinkedHashMap<String, Any?>()
                for ((key, propertyValue) in event.e) {
                    val optOutEventProperties = second as List<*>
                    if (!optOutEventProperties.contains(key as String)) {
                        filteredProperties[key] = propertyValue
                    }
                }
                event = v9.a_2(event.d, filteredProperties)
            }
            event
        }
    }
}
