/*
 * Runs a foreground service that keeps camera location sync running and reports its state through
 * one ongoing notification. onCreate builds a SyncController from the injected BleService and
 * LocationProvider and the callback objects, registers the stop receiver, and posts the foreground
 * notification. onStartCommand then passes the phone UUID and camera UUIDs to the controller: it
 * starts the controller on the first command and only updates the camera list on later ones. Sync
 * results and errors arrive through onCameraSynced and onSyncError, which replace the notification
 * text. onDestroy stops the controller and removes the notification.
 */
package net.grandcentrix.ola.leicalfslib.internal

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.IBinder

import androidx.core.app.NotificationCompat

import app.shared.lib.sync.SyncListener
import app.shared.lib.sync.SyncListenerImpl

import io.reactivex.schedulers.Schedulers

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import net.grandcentrix.leicablelib.BleService
import net.grandcentrix.ola.leicalfslib.R
import net.grandcentrix.ola.locationprovider.LocationProvider

import org.koin.android.ext.android.inject

class LocationServiceImpl : LocationService, Service() {

    /**
     * Stops the whole service when it receives "ACTION_STOP", which is the broadcast the
     * notification's stop action sends; any other action is ignored.
     */
    inner class ActionReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent?.action == "ACTION_STOP") {
                context?.stopService(Intent(context, LocationServiceImpl::class.java))
            }
        }
    }

    /**
     * Activity opened by tapping the notification. It is read from the "PENDING_INTENT" extra on
     * each start command, so the notification posted in onCreate has no tap target yet.
     */
    private var activityClass: Class<*>? = null
    private val bleService by inject<BleService>()
    private val locationProvider by inject<LocationProvider>()
    /**
     * Created once in onCreate; onStartCommand does nothing while this is still null.
     */
    private var syncController: SyncController? = null
    /**
     * Set after the controller's first start so later start commands only update cameras;
     * onDestroy clears it.
     */
    private var syncStarted = false

    private val scheduler = Schedulers.computation()
    /**
     * Each callback object is given this service.
     */
    private val syncCallbacks: SyncCallbacks = SyncCallbacksImpl(this)
    private val locationCallbacks: LocationCallbacks = LocationCallbacksImpl(this)
    private val syncListener: SyncListener = SyncListenerImpl(this)

    private val notificationManager by lazy {
        getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    }

    /**
     * Replaces the ongoing notification with the camera name and the sync time as hours and
     * minutes in the default locale, for example 14:05.
     */
    override fun onCameraSynced(cameraName: String, syncedAt: Date) {
        showNotification(getString(R.string.notification_camera_synced_message, cameraName, timeFormat.format(syncedAt)))
    }

    override fun onSyncError(exception: LfsException) {
        // The when is used as a value and has no else branch, so it must cover every LfsException
        // subtype; a new subtype needs its own message here.
        val text = when (exception) {
            is LfsException.NoLocationPermissionException -> getString(R.string.notification_no_location_permission)
            is LfsException.BluetoothIsOffException -> getString(R.string.notification_bluetooth_off)
            is LfsException.GpsIsOffException -> getString(R.string.notification_location_off)
        }
        showNotification(text)
    }

    override fun onBind(intent: Intent?): IBinder? {
        // Returning null means clients can start this service but cannot bind to it.
        return null
    }

    override fun onCreate() {
        super.onCreate()
        if (syncController == null) {
            syncController = SyncController(
                this,
                syncCallbacks,
                locationCallbacks,
                syncListener,
                bleService,
                locationProvider,
                scheduler
            )
        }
        registerReceiver(stopReceiver, IntentFilter("ACTION_STOP"))
        // The channel must exist before the first notification is posted to it on Android 8 and
        // later, so this call comes before startForeground.
        createNotificationChannel2()
        val notification = buildNotification(getString(R.string.notification_location_start_message))
        // 47747 is the same id showNotification uses, so later messages replace this notification
        // instead of adding new ones.
        startForeground(47747, notification)
    }

    /**
     * Creates the low-importance, non-vibrating channel that every notification from
     * buildNotification is posted to. Creating a channel that already exists is harmless, so
     * running this on every onCreate is fine.
     */
    private fun createNotificationChannel2() {
        val importance = NotificationManager.IMPORTANCE_LOW
        val channel = NotificationChannel(
            "LEICA_LOCATION_SYNC_SERVICE",
            getString(R.string.notification_channel_name),
            importance
        )
        channel.enableVibration(false)
        // Register the channel with the system
        notificationManager.createNotificationChannel(channel)
    }

    override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {
        super.onStartCommand(intent, flags, startId)
        if (syncController != null) {

            // A missing extra gives an empty list. Each UUID becomes a SyncCamera stamped with the
            // current time in milliseconds, so two UUIDs give two cameras with timestamps from
            // this call.
            val cameraUuids = intent.getStringArrayListExtra("CAMERA_UUIDS")?.toList().orEmpty()
            val syncCams = cameraUuids.map { SyncCamera(it, Date().time) }
            // Callers must put an activity class under "PENDING_INTENT", because the cast to a
            // non-null Class fails if the extra is absent.
            activityClass = intent.extras?.getSerializable("PENDING_INTENT") as Class<*>
            if (syncStarted.not()) {
                syncController!!.let {
                    // A missing phone UUID is passed as an empty string.
                    it.setPhoneUuid(intent.getStringExtra("PHONE_UUID").orEmpty())
                    it.updateCameras(syncCams)
                    it.start()
                    syncStarted = true
                }
            } else {
                syncController?.updateCameras(syncCams)
                // Posts the notification again so it uses the activity class from this intent.
                val notification = buildNotification(getString(R.string.notification_location_start_message))
                startForeground(47747, notification)
            }
            k.a.a.a_4.o("Sync $syncCams")
        }
        // After the system kills the service it is not recreated, so sync resumes only when a
        // caller starts the service again.
        return START_NOT_STICKY
    }

    /**
     * Every notification has a stop action that broadcasts "ACTION_STOP" to stopReceiver. When
     * activityClass is known, it also gets a tap intent that brings that activity to the front.
     */
    private fun buildNotification(content: String): Notification {
        val actionIntent = Intent("ACTION_STOP")
        val piAction = PendingIntent.getBroadcast(this, 29293, actionIntent, 0)

        val builder = NotificationCompat.Builder(this, "LEICA_LOCATION_SYNC_SERVICE")
            .k(getString(R.string.notification_title))
            .addAction(R.drawable.ic_stop, getString(R.string.notification_action_stop), piAction)
            .setVibrate(LongArray(1) { -1L })
            .C(1)
            .w(R.drawable.ic_notification)
            .h(getColor(R.color.notification_color))
            .j(content)
        if (activityClass != null) {
            val notificationIntent = Intent(this, activityClass)
            notificationIntent.flags = notificationIntent.flags + Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
            val pendingIntent = PendingIntent.getActivity(
                this, 0, notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
            builder.i(pendingIntent)
        }
        return builder.build()
    }

    override fun onDestroy() {
        // Stops the controller before the receiver is unregistered and the notification is
        // removed. Keep unregisterReceiver paired with the registration in onCreate.
        syncController?.stop()
        syncStarted = false
        unregisterReceiver(stopReceiver)
        stopForeground(true)
        super.onDestroy()
    }

    private val timeFormat: SimpleDateFormat =
        SimpleDateFormat("HH:mm", Locale.getDefault())

    private fun showNotification(text: String) {
        val notification = buildNotification(text)
        notificationManager.notify(47747, notification)
    }

    /**
     * Property initialisers run at construction, so this receiver exists before onCreate registers
     * it.
     */
    private val stopReceiver = ActionReceiver()

}
