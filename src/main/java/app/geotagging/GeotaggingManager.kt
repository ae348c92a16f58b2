package app.geotagging

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.core.content.ContextCompat
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.rx2.asObservable

/**
 * Geotagging as the app runs it: the service that syncs the phone's location to the paired
 * cameras starts with the home screen and again after the phone boots.
 */
class GeotaggingManager {

    /** Whether a camera that takes the location is connected; a disconnect sets it false. */
    val isActive = MutableStateFlow(false)

    /** Whether the location sync may run; on until switched off. */
    val geotaggingEnabled: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(true)

    /** Each change of the camera connection asks the location sync for a pass. */
    val syncState: Observable<Boolean> = isActive.asObservable()

    /** The home screen started: geotagging runs while the app is in use. */
    fun attach(activity: Activity) = restart(activity)

    /** Starts the geotagging service (again), as after the phone boots. */
    fun restart(context: Context) {
        ContextCompat.startForegroundService(context, Intent().setClassName(context, GEOTAGGING_SERVICE))
    }

    companion object {
        /** GeotaggingService, named by class name. */
        const val GEOTAGGING_SERVICE = "com.evrerex.feature.geotagging.GeotaggingService"
    }
}
