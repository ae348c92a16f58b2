/*
 * Tests the location settings screen against a Room database kept in memory and a Koin graph that
 * holds its repository and an analytics tracker. Each test opens the activity for the id
 * 00:11:22:33:44:55, clicks an option and answers any permission request by hand. It then reads
 * back the stored pair of syncLocation and syncLocationAlways. Koin and the database are made
 * fresh in the @Before method for every test; the @After method stops Koin before it closes the
 * database.
 */
package com.evrerex.oneleicaapp.connection.locationsettings

import analytics4.AnalyticsEvent
import analytics4.AnalyticsTracker
import analytics4.MapUserProperty
import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.room.Room
import app.camera.connection.BluetoothConnection
import app.camera.connection.CameraMetaInfo
import app.camera.connection.ConnectionRepository
import app.camera.util.UserProperty
import app.locationsettings.LocationSettingsViewModel
import app.connections.ConnectionDaos
import camera.CameraModel
import com.evrerex.oneleicaapp.R
import java.util.Date
import id.CameraModel2
import net.grandcentrix.ola.room.connection.ConnectionsDatabase
import net.grandcentrix.ola.room.connection.ConnectionsDatabase_Impl
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The location settings of a saved camera: the geotag mode and the location grant it needs. */
@RunWith(RobolectricTestRunner::class)
class LocationSettingActivityTest {
    /**
     * The Robolectric application serves as Room's context, as Koin's android context and as the
     * target of permission grants.
     */
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var database: ConnectionsDatabase
    private lateinit var repository: ConnectionRepository
    /**
     * Every UserProperty passed to the fake tracker, in order of arrival.
     */
    private val properties = mutableListOf<UserProperty>()

    /**
     * Its macAddress is the id that open passes and that saved looks up.
     */
    private val camera = BluetoothConnection(
        CameraMetaInfo(cameraName = "Q3", cameraModel = CameraModel2.LEICA_Q3, lastConnection = Date(1000), lastInteraction = Date(2000)),
        macAddress = "00:11:22:33:44:55", uuid = "ble-uuid", pairingUuid = "pairing-uuid")

    @Before
    fun saveCamera() {
        database = Room.inMemoryDatabaseBuilder(app, ConnectionsDatabase::class.java).build()
        // ConnectionDaos takes the generated implementation class, so this cast throws if Room
        // builds another type.
        repository = ConnectionRepository(database.connectionDao(), ConnectionDaos(database as ConnectionsDatabase_Impl))
        repository.delete(camera).blockingAwait()
        // Koin's context is global: startKoin fails if a context is already started, so tearDown
        // must stop it before the next test.
        startKoin {
            androidContext(app)
            modules(module {
                single { repository }
                // Only setUserProperty records anything; events and queued settings are dropped.
                single<AnalyticsTracker> {
                    object : AnalyticsTracker {
                        override fun setUserProperty(property: UserProperty) { properties += property }
                        override fun logEvent(event: AnalyticsEvent) = Unit
                        override fun enqueueSetting(property: MapUserProperty) = Unit
                    }
                }
            })
        }
    }

    @After
    fun tearDown() {
        stopKoin()
        database.close()
    }

    /**
     * The model travels as its ordinal and the firmware as a string extra, which is null unless a
     * test gives one.
     */
    private fun open(model: CameraModel = CameraModel.LEICA_Q3, firmware: String? = null): LocationSettingActivity {
        val activity = Robolectric.buildActivity(LocationSettingActivity::class.java,
            Intent(app, LocationSettingActivity::class.java)
                .putExtra("intent_camera_id", "00:11:22:33:44:55")
                .putExtra("intent_camera_ordinal", model.ordinal)
                .putExtra("intent_camera_firmware_version", firmware)).setup().get()
        // The screen shows the saved camera's mode once it is read.
        settle { (activity.viewModel as LocationSettingsViewModel).connection != null }
        return activity
    }

    /**
     * The pair reads as off for false to false, while in use for true to false and always for true
     * to true.
     */
    private fun saved() = repository.findById("00:11:22:33:44:55").blockingGet().meta.let { it.syncLocation to it.syncLocationAlways }

    /**
     * The wait returns quietly after 5 s, so the assertion that follows each wait is what fails.
     */
    private fun settle(until: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!until() && System.currentTimeMillis() < end) {
            // idle runs every task posted to the main looper; the sleep gives work on other
            // threads time to post its results back.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Test
    fun whileInAppAsksForTheGrantAndIsSavedOnceGiven() {
        val activity = open()
        activity.findViewById<android.view.View>(R.id.option2)!!.performClick()

        // No grant yet: the mode waits, and the foreground location is asked for.
        val request = shadowOf(activity).lastRequestedPermission
        assertTrue(Manifest.permission.ACCESS_FINE_LOCATION in request.requestedPermissions)
        assertEquals(false to false, saved())

        // Refused for good: the screen shows the error that leads to the grant.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_DENIED })
        // A refusal starts the error activity and leaves the stored pair unchanged.
        assertEquals("com.evrerex.oneleicaapp.connection.recentconnections.ErrorActivity",
            shadowOf(activity).nextStartedActivity.component?.className)
        assertEquals(false to false, saved())

        // Asked again and given: the mode is written to the saved camera.
        activity.findViewById<android.view.View>(R.id.option2)!!.performClick()
        val again = shadowOf(activity).lastRequestedPermission
        // The grant is given before the result arrives, so any check of the app's permissions
        // agrees with the GRANTED answer.
        shadowOf(app).grantPermissions(*again.requestedPermissions)
        activity.onRequestPermissionsResult(again.requestCode, again.requestedPermissions,
            IntArray(again.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
        settle { saved() == (true to false) }
        assertEquals(true to false, saved())
        // Properties are matched only by their text.
        assertTrue(properties.any { it.toString().contains("authorizedWhenInUse") })
    }

    @Test
    fun alwaysNeedsTheBackgroundGrantAndOffNeedsNone() {
        // With foreground location already granted, option3 must ask for the background grant
        // alone, which is why the whole list is compared.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val activity = open()
        activity.findViewById<android.view.View>(R.id.option3)!!.performClick()
        assertEquals(listOf(Manifest.permission.ACCESS_BACKGROUND_LOCATION),
            shadowOf(activity).lastRequestedPermission.requestedPermissions.toList())
        assertEquals(false to false, saved())

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
        // Once the background grant is held, the same click saves without asking.
        activity.findViewById<android.view.View>(R.id.option3)!!.performClick()
        settle { saved() == (true to true) }
        assertEquals(true to true, saved())

        // Off needs no grant and is saved at once.
        activity.findViewById<android.view.View>(R.id.option1)!!.performClick()
        settle { saved() == (false to false) }
        assertEquals(false to false, saved())
    }

    @Test
    fun firmwareWithoutTheCamerasLocationSettingsShowsTheOldScreen() {
        // Q2 has them from firmware 4.0: 4.10 is newer, 3.9 older.
        assertEquals(View.VISIBLE, open(CameraModel.LEICA_Q2, "4.10").findViewById<View>(R.id.options_group)!!.visibility)
        // Firmware 3.9 is older than 4.0: the options group is hidden and the GPS icon is absent.
        val old = open(CameraModel.LEICA_Q2, "3.9")
        assertEquals(View.GONE, old.findViewById<View>(R.id.options_group)!!.visibility)
        assertEquals(null, old.findViewById<TextView>(R.id.gps_icon))
        old.findViewById<View>(R.id.option2)!!.performClick()
        // A null means that clicking option2 on the old screen asked for no permission.
        assertEquals(null, shadowOf(old).lastRequestedPermission)
    }
}
