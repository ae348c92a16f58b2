/*
 * A started, unbound service that shows and removes the foreground "connecting" notification and
 * handles its Cancel action. onCreate prepares the notification channel and two PendingIntents:
 * one opens ScaffoldActivity, the other sends the "stop" action back to this service.
 * onStartCommand branches on the intent action. "show connection notification" moves the service
 * to the foreground, "hide notification" removes that notification, and "stop" disconnects
 * whichever connection applies. Any other action, or a null intent, stops the service. Its three
 * collaborators are looked up lazily through ServiceLookup, so each is resolved only at its first
 * .value.
 */
package com.evrerex.oneleicaapp.connection

import app.camera.connection.CameraConnection
import app.camera.connection.ClassicBluetoothConnector
import app.camera.connection.ConnectionManager
import app.camera.connection.ServiceLookup
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.IBinder
import androidx.core.app.NotificationCompat
import com.evrerex.oneleicaapp.R
import com.evrerex.oneleicaapp.scaffold.ScaffoldActivity
import resources.RxUtils

class CameraConnectionService : Service() {

    companion object {
        const val INITIAL_VALUE = 0
    }

    @Suppress("UNCHECKED_CAST")
    private val connectionLazy = lazy(ServiceLookup(this, 0)) as Lazy<CameraConnection>

    @Suppress("UNCHECKED_CAST")
    private val connectionManagerLazy = lazy(ServiceLookup(this, 1)) as Lazy<ConnectionManager>

    /** The print camera's connection over classic Bluetooth, the home's other connection holder. */
    @Suppress("UNCHECKED_CAST")
    private val cameraRepositoryLazy = lazy(ServiceLookup(this, 2)) as Lazy<ClassicBluetoothConnector>

    private lateinit var pendingOpenActivityIntent: PendingIntent
    private lateinit var pendingStopIntent: PendingIntent

    /**
     * Returning null means clients can only start this service, not bind to it.
     */
    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        val openActivityIntent = Intent(this, ScaffoldActivity::class.java)
        // REORDER_TO_FRONT brings an existing ScaffoldActivity instance forward instead of
        // stacking a new one.
        openActivityIntent.flags += Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
        pendingOpenActivityIntent = PendingIntent.getActivity(
            this,
            0,
            openActivityIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or
                PendingIntent.FLAG_IMMUTABLE
        )

        val notificationManager: NotificationManager =
            getSystemService(NotificationManager::class.java)!!
        // Creating the channel on every onCreate is allowed; an existing channel with this id is
        // kept and only its name is refreshed.
        notificationManager.createNotificationChannel(
            NotificationChannel("CONNECTION_CHANNEL", getString(R.string.camera_connection_channel_name), NotificationManager.IMPORTANCE_LOW)
        )

        val intent = Intent(this, CameraConnectionService::class.java)
        intent.action = "stop"
        // Targets this service with action "stop", the branch onStartCommand uses for the
        // notification's Cancel button.
        pendingStopIntent = PendingIntent.getService(
            this,
            0,
            intent,
            PendingIntent.FLAG_IMMUTABLE
        )
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        when (intent?.action) {
            "stop" -> {
                // The manager is cast to CameraConnectionController to read isUserInitiated and
                // call reset. Any other ConnectionManager implementation throws ClassCastException
                // here.
                if (connectionLazy.value.connected) {
                    RxUtils.subscribeSafely(
                        connectionLazy.value.disconnect(
                            (connectionManagerLazy.value as CameraConnectionController).isUserInitiated
                        )
                    )
                    (connectionManagerLazy.value as CameraConnectionController).reset()
                } else {
                    // With no live connection, only the print camera's connection is told to
                    // disconnect.
                    cameraRepositoryLazy.value.disconnect(true)
                }
                // The service stops after either disconnect path.
                stopSelf()
            }
            "show connection notification" -> {
                // The defaults apply only when the key is missing; if the intent has no extras,
                // both values are null.
                val cameraName = intent.extras?.getString("camera_name", "Acme Optics")
                val cameraModel = intent.extras?.getString("camera_model", "Camera")
                val builder =
                    NotificationCompat.Builder(
                        this,
                        "CONNECTION_CHANNEL"
                    ).apply {
                        setSmallIcon(R.drawable.ic_launcher_xl)
                        setColor(getColor(R.color.white))
                        setContentTitle(getString(R.string.camera_connecting_notification_title, cameraModel))
                        setContentText(cameraName)
                        addAction(
                            NotificationCompat.Action(
                                R.drawable.ic_close_20,
                                getString(R.string.cancel),
                                pendingStopIntent
                            )
                        )
                        setContentIntent(pendingOpenActivityIntent)
                    }
                // Reusing id 2 means later show requests replace the same notification instead of
                // adding another one.
                startForeground(2, builder.build(), ServiceInfo.FOREGROUND_SERVICE_TYPE_CONNECTED_DEVICE)
            }
            "hide notification" -> {
                // Removes the notification and leaves foreground state, but the service keeps
                // running until a stop.
                stopForeground(STOP_FOREGROUND_REMOVE)
            }

            else -> {
                // Also reached for a null intent.
                stopSelf()
            }
        }
        // NOT_STICKY: if the system kills the service, it is not recreated.
        return START_NOT_STICKY
    }
}
