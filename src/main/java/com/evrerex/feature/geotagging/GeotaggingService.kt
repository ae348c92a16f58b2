/*
 * Runs location sync as a foreground service whose notification shows which camera was last synced
 * and when, and offers a stop action. The first start command creates the channel and subscribes
 * to the controller's streams, and later starts skip that setup. The service stops itself when
 * sync is disabled or the stop action arrives, and onDestroy releases the controller and its
 * subscriptions.
 */
package com.evrerex.feature.geotagging

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import androidx.core.app.NotificationCompat
import androidx.lifecycle.LifecycleService
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.subscribeBy
import androidx.lifecycle.lifecycleScope
import org.koin.android.ext.android.get
import org.koin.core.parameter.parametersOf
import geotagging.SyncedWithCamera
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale
import logging.AppLogger
import io.reactivex.disposables.Disposable

class GeotaggingService : LifecycleService() {

    private var disposable: Disposable? = null
    /**
     * Set once the channel and subscriptions exist, so repeated start commands do not subscribe
     * twice; it is reset on create and on destroy.
     */
    private var started = false

    private val disposables = CompositeDisposable()

    private val notificationManager by lazy {
        getSystemService(NotificationManager::class.java)
    }

    private val launchIntent by lazy {
        // Falls back to an empty Intent when the package has no launch activity, so the
        // notification tap still has an intent to wrap.
        packageManager.getLaunchIntentForPackage(packageName) ?: Intent()
    }

    /**
     * Formats the last sync time as 24-hour clock time in the device zone, for example 14:05.
     */
    private val timeFormatter = DateTimeFormatter.ofPattern("HH:mm", Locale.getDefault())
        .withZone(ZoneId.systemDefault())

    private val controller by lazy {
        // Resolved lazily from Koin with this service's lifecycleScope as its parameter, so it is
        // built on first use.
        get<LocationSyncManager> { parametersOf(lifecycleScope) }
    }

    override fun onCreate() {
        super.onCreate()
        started = false
    }

    override fun onDestroy() {
        controller.dispose()

        disposables.clear()
        stopForeground(STOP_FOREGROUND_REMOVE)
        disposable?.dispose()
        started = false
        super.onDestroy()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        super.onStartCommand(intent, flags, startId)

        when (intent?.action) {
            ACTION_STOP -> {
                AppLogger.log("Geotagging service stopped by user. Intent = $intent")
                // stopSelf(startId) stops the service only if no newer start command has arrived
                // since this one.
                stopSelf(startId)
                return START_STICKY
            }

            else -> {}
        }
        // Setup runs once per service instance; a sticky restart delivers a null intent, which
        // also ends up here.
        if (!started) {
            val channel = NotificationChannel(
                NotificationChannelId,
                getString(R.string.geotagging_service_channel_name),
                NotificationManager.IMPORTANCE_LOW
            ).apply {
                enableVibration(false)
            }
            notificationManager?.createNotificationChannel(channel)
            // Drop subscriptions of an earlier start before subscribing again.
            disposables.clear()
            // Any emission of false stops the service, which leads to onDestroy tearing everything
            // down.
            disposables.add(controller.syncEnabled.subscribeBy { enabled ->
                if (!enabled) {
                    stopSelf()
                }
            })
            // Foreground at once, then the text follows each finished sync.
            disposables.add(controller.syncTrigger.startWith(Unit).subscribeBy {
                // Reusing notification id 1 replaces the shown notification instead of adding
                // another.
                startForeground(1, buildNotification(getSyncedText(controller.lastSync), launchIntent))
            })
            disposables.add(controller.syncRequests.subscribeBy { request ->
                AppLogger.log(request.toString())
            })
            started = true
        }

        return START_STICKY
    }

    /**
     * Null means no camera has synced yet, so the connecting text is shown; otherwise the camera
     * name and formatted time fill the string.
     */
    private fun getSyncedText(synced: SyncedWithCamera?): String =
        synced?.let { getString(R.string.geotagging_synced_with_camera, it.camera.name, timeFormatter.format(it.lastSynced)) }
            ?: getString(R.string.geotagging_connecting_to_camera)

    private fun buildNotification(text: String, actionIntent: Intent): Notification =
        NotificationCompat.Builder(this, NotificationChannelId).apply {
            setContentTitle(getString(R.string.geotagging_service_notification_title))
            val stopTitle = getString(R.string.geotagging_service_notification_stop)
            val stopIntent = Intent(this@GeotaggingService, GeotaggingService::class.java).apply {
                action = ACTION_STOP
            }
            // The stop action sends ACTION_STOP back to this service, which onStartCommand turns
            // into stopSelf.
            addAction(PendingIntent.getService(this@GeotaggingService, RequestCode, stopIntent, PendingIntent.FLAG_IMMUTABLE).let {
                NotificationCompat.Action(R.drawable.ic_notification_stop, stopTitle, it)
            })
            setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            setSmallIcon(R.drawable.ic_sharp_my_location_24)
            setColor(getColor(R.color.notification_color))
            setContentText(text)
            // Tapping the notification opens the app's launch activity; FLAG_UPDATE_CURRENT
            // refreshes an existing PendingIntent with request code 0.
            setContentIntent(PendingIntent.getActivity(this@GeotaggingService, 0, actionIntent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT))
        }.build()

    companion object {
        private const val ACTION_STOP = "ACTION_STOP"
        private const val NotificationChannelId = "LEICA_LOCATION_SYNC_SERVICE"
        private const val RequestCode = 29293
    }
}
