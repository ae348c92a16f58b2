/*
 * Runs a service that turns the view model's event streams into notifications, hints and
 * permission requests. A start command with a non-null intent and no stop action does the setup,
 * but only while not already syncing. Setup reads the activity class extra, creates a
 * low-importance channel and subscribes to three event flows, keeping each subscription in one
 * DisposableBag. onDestroy clears the bag, tears down the view model's state and resets the flag.
 * Every notification from buildNotification carries a stop action that sends ACTION_STOP back to
 * this service.
 */
package net.grandcentrix.ola.leicalfslib.internal

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.os.IBinder

import androidx.core.app.NotificationCompat

import bt.AppLogger

import com.leica_camera.app.R

import io.DisposableBag

import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale

import po.SyncJob

import tq.SyncStatus

import wb.CoroutineLauncher

import zo.SessionCloser

class GeotaggingService : Service() {
    companion object {
        const val INITIAL_STATE = 0
    }

    private var syncJob: SyncJob? = null
    /**
     * Set true once subscriptions exist; later start commands skip setup while it holds, so no
     * flow is collected twice.
     */
    private var isSyncing = false
    private var activityClass: Class<*>? = null
    private val notificationManager by lazy {
        getSystemService(NOTIFICATION_SERVICE) as NotificationManager
    }

    private val disposables = DisposableBag()
    private val viewModel by
        viewModel<GeotaggingViewModel>()
    /**
     * withZone lets values without their own zone, such as an Instant, be formatted as hour and
     * minute in the device's zone.
     */
    private val timeFormatter = DateTimeFormatter
        .ofPattern("HH:mm", Locale.getDefault())
        .withZone(ZoneId.systemDefault())

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        isSyncing = false
    }

    override fun onDestroy() {
        // Tear down the view model's sync state and close its session, if any
        with(viewModel) {
            stopSync()
            syncedCameras.clear()
            subscriptions.clear()
            session?.let { SessionCloser.close(it) }
        }
        disposables.clear()
        stopForeground(Service.STOP_FOREGROUND_REMOVE)
        // The flag is reset so a recreated instance can subscribe again.
        syncJob?.cancel()
        isSyncing = false
        super.onDestroy()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        super.onStartCommand(intent, flags, startId)
        // A null intent and the notification's stop button both end here. stopSelf(startId) stops
        // the service only if no newer start request has arrived.
        if (intent == null || intent.action == "ACTION_STOP") {
            AppLogger.instance.log("Geotagging service stopped by user. Intent = $intent")
            stopSelf(startId)
        } else if (!isSyncing) {
            // The class is kept so each notification update can open that activity.
            activityClass = intent.getSerializableExtra("PENDING_INTENT") as Class<*>
            val channel = NotificationChannel(
                "LEICA_LOCATION_SYNC_SERVICE",
                getString(R.string.notification_channel_name_location),
                NotificationManager.IMPORTANCE_LOW
            )
            channel.enableVibration(false)
            notificationManager.createNotificationChannel(channel)
            // Clearing first drops any subscriptions left from an earlier setup before the three
            // new ones are added.
            disposables.clear()
            with(viewModel) {
                // Each status event reposts the notification on the same channel. A null status
                // shows the connecting text.
                disposables.add(
                    CoroutineLauncher.launch(syncStatusEvents) { syncStatus ->
                        NotificationToast.showNotification(
                            this@GeotaggingService,
                            buildNotification(
                                activityClass?.let { Intent(this@GeotaggingService, it) },
                                getStatusText(syncStatus)
                            ),
                            "LEICA_LOCATION_SYNC_SERVICE"
                        )
                    }
                )
                disposables.add(
                    CoroutineLauncher.launch(unsupportedCameraEvents) {
                        NotificationToast.showMessage(
                            this@GeotaggingService,
                            getString(R.string.myleica_this_camera_is_not_supported_anymore)
                        )
                    }
                )
                // Permission errors trigger the matching request call, and any other permission is
                // ignored. GeotagFailed shows a hint with the exception message, or an empty
                // string when there is none.
                disposables.add(
                    CoroutineLauncher.launch(errorEvents) { error ->
                        when (error) {
                            is PermissionNeeded -> when (error.permission) {
                                PermissionsService.Permission.LOCATION -> requestLocation(true)
                                PermissionsService.Permission.BACKGROUND_LOCATION ->
                                    requestBackgroundLocation(true)
                                PermissionsService.Permission.NOTIFICATION ->
                                    requestNotification(true)
                                else -> Unit
                            }
                            is GeotagFailed -> NotificationToast.showHint(
                                this@GeotaggingService,
                                R.string.notification_location_failed_within_location,
                                mapOf(
                                    "location" to error.exception.message.orEmpty()
                                )
                            )
                        }
                    }
                )
            }
            isSyncing = true
        }

        // If the process is killed, the system restarts the service and redelivers the last
        // intent, so setup runs again with the activity extra.
        return Service.START_REDELIVER_INTENT
    }

    /**
     * For a status whose time is 14:05, the text holds the camera name and "14:05"; with no status
     * yet, the connecting text is used.
     */
    fun getStatusText(lastSyncStatus: SyncStatus?): String =
        lastSyncStatus?.let { syncStatus ->
            getString(
                R.string.notification_location_synced,
                syncStatus.camera.name,
                timeFormatter.format(syncStatus.time)
            )
        } ?: getString(R.string.generic_connecting_to_camera)

    /**
     * The stop action uses request code 29293 and an immutable PendingIntent aimed at this
     * service.
     */
    fun buildNotification(intent: Intent?, statusText: String): Notification {
        val builder = NotificationCompat.Builder(
            this,
            "LEICA_LOCATION_SYNC_SERVICE"
        )
            .setContentTitle(getString(R.string.notification_location_title))
            .addAction(
                R.drawable.ic_stop_black_24dp,
                getString(R.string.generic_stop),
                PendingIntent.getService(
                    this,
                    29293,
                    Intent(this, GeotaggingService::class.java)
                        .setAction("ACTION_STOP"),
                    PendingIntent.FLAG_IMMUTABLE
                )
            )
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .setSmallIcon(R.drawable.ic_notification)
            .setColor(getColor(R.color.primaryRed))
            .setContentText(statusText)

        // Without an activity intent the notification has no tap action. FLAG_UPDATE_CURRENT with
        // request code 0 makes later notifications refresh the extras of an existing matching
        // PendingIntent rather than keep stale ones.
        intent?.let {
            builder.setContentIntent(
                PendingIntent.getActivity(
                    this,
                    0,
                    it,
                    PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                )
            )
        }

        return builder.build()
    }
}
