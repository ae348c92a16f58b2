/*
 * Builds one dependency per index, each time resolving that constructor's inputs from the given
 * scope and returning a newly constructed instance. Indices 0 and 2 to 6 all wrap the scope's
 * ClassicBluetoothConnector.
 */
package app.di7

import Zd.e_2
import app.camera.connection.ClassicBluetoothConnector
import app.location.CallbackAdapter
import ih.a_2
import org.koin.android.ext.koin.androidApplication
import org.koin.android.ext.koin.androidContext
import org.koin.core.scope.Scope
import app.common2.Attribute
import email.report.AppResources
import app.tracking2.TimestampHolder
import app.tracking2.TrackingSettings
import app.geotagging.GeotaggingManager
import imaging.CameraInfoReader
import imaging.LiveViewAction
import imaging.PrintImageAction
import analytics4.AnalyticsManager
import state.SessionStore
import state.SettingsStore
import state.StatusHolder
import app.qualara.ConfigStore
import android.content.Context

// Creates the dependency registered under [index].
class ServiceDefinitions(private val index: Int) : (Scope, a_2) -> Any {
    override fun invoke(scope: Scope, params: a_2): Any {
        // Any index outside 0 to 10, negatives included, reaches the else branch and yields a
        // GeotaggingManager rather than throwing.
        return when (index) {
            0 -> PrintImageAction(scope.get<ClassicBluetoothConnector>())
            1 -> StatusHolder()
            2 -> SessionStore(scope.get<ClassicBluetoothConnector>())
            3 -> SettingsStore(scope.get<ClassicBluetoothConnector>())
            4 -> LiveViewAction(scope.get<ClassicBluetoothConnector>())
            5 -> CameraInfoReader(scope.get<ClassicBluetoothConnector>())
            6 -> ConfigStore(scope.get<ClassicBluetoothConnector>())
            // Resources come from the scope's Android context, so the container must have been
            // started with an Android context registered.
            7 -> AppResources(scope.androidContext().getResources())
            // TrackingSettings is resolved twice, once for the CallbackAdapter and once as a
            // direct argument. Both are the same object only if the scope returns a shared
            // instance.
            8 -> AnalyticsManager(
                scope.androidApplication(),
                e_2.e,
                listOf(CallbackAdapter(scope.get<TrackingSettings>())),
                scope.get<TrackingSettings>(),
                Attribute(22)
            )
            9 -> TrackingSettings(scope.get<Context>())
            10 -> TimestampHolder()
            else -> GeotaggingManager()
        }
    }
}
