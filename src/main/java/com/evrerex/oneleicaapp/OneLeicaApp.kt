package com.evrerex.oneleicaapp

import android.app.Application
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.lifecycleScope
import app.auth.LoginManager
import app.firmware.FirmwareLogger
import app.firmwareupdate.firmwareUpdateKoinModule
import com.evrerex.firmwaredownload.FirmwareDownload
import com.evrerex.firmwaredownload.model.ApiCredentials
import app.session.ObserveUserInfo
import app.session.ServiceLocator
import app.settings.appSettingsModule
import com.evrerex.oneleicaapp.settings.camera.cameraSettingsModule
import com.evrerex.feature.promotion.whatsnew.whatsNewModule
import com.evrerex.feature.leicalooks.looksModule
import com.evrerex.firmwaredownload.di.firmwareDownloadKoinModule
import com.evrerex.oneleicaapp.download.downloadWorkersModule
import com.evrerex.oneleicaapp.notifications.notificationsModule
import com.evrerex.oneleicaapp.connection.connectionModule
import com.evrerex.oneleicaapp.connection.classicBluetoothModule
import com.evrerex.oneleicaapp.liveview.liveViewModule
import filter.galleryFilterModule
import app.gallery6.phoneGalleryModule
import com.evrerex.feature.geotagging.geotaggingModule
import app.di6.AppGraph
import app.gallery5.cameraGalleryModule
import app.gallery2.shareModule
import kotlinx.coroutines.launch
import logging.Logger
import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.androidx.workmanager.koin.workManagerFactory
import org.koin.core.context.startKoin
import valletix.valleTixDetailsModule
import details.cameraGalleryDetailsModule
import org.koin.core.logger.Level
import org.koin.dsl.module
import com.evrerex.oneleicaapp.scaffold.scaffoldModule
import app.camera.connection2.recentConnectionsModule
import com.evrerex.feature.pairingpopup.pairingPopupModule
import com.evrerex.oneleicaapp.connection.addcamera.addCameraModule
import app.di2.DependencyModule
import app.dialog.DialogNotificationSink
import notification.NotificationChannels
import org.koin.android.ext.android.get
import review.ForegroundObserver
import timber.log.Timber

/**
 * What runs as long as the app does and that no other module defines yet.
 */
val applicationModule = module {
    single { ForegroundObserver() }
    // As app.di2.ServiceDefinition kinds 17 and 19 build them.
    single { DialogNotificationSink(androidContext()) }
    single { NotificationChannels(androidContext()) }
    // While the app is in the foreground, a camera's low battery shows as the in-app dialog.
    single { InAppBatteryLevelDialogNotificationOverride(get(), get<DialogNotificationSink>()) }
}

/**
 * The application, named in the manifest: starts Koin with the app's modules, then what runs as
 * long as the app does.
 */
class OneLeicaApp : Application() {

    private val loginManagerLazy = lazy(ServiceLocator(this, 1))

    private val foregroundObserverLazy = lazy(ServiceLocator(this, 3))

    private val marketingCloudSetupLazy = lazy(ServiceLocator(this, 10))

    val loginManager: LoginManager
        get() = loginManagerLazy.value as LoginManager

    override fun onCreate() {
        super.onCreate()
        if (Timber.treeCount == 0) Timber.plant(Timber.DebugTree())
        // The firmware server that the firmware search and download use: the setting
        // firmware_server/url (else the string firmware_server_url) and its API key, api_key.
        val firmwareServer = getSharedPreferences(FIRMWARE_SERVER, MODE_PRIVATE)
        FirmwareDownload.onCreate(FirmwareLogger(Logger()), ApiCredentials(
            firmwareServer.getString(FIRMWARE_SERVER_URL, null) ?: getString(R.string.firmware_server_url),
            lazy { firmwareServer.getString(FIRMWARE_SERVER_API_KEY, null).orEmpty() }))
        // As app.lambdas.DispatchingLambda case 17 starts it, with the modules whose classes are in
        // the build so far (DispatchingLambda itself is not: its other cases need every part).
        startKoin {
            androidLogger(Level.ERROR)
            androidContext(this@OneLeicaApp)
            workManagerFactory()
            modules(applicationModule, scaffoldModule, pairingPopupModule, addCameraModule, DependencyModule.module, classicBluetoothModule, appSettingsModule, whatsNewModule, firmwareUpdateKoinModule, firmwareDownloadKoinModule, notificationsModule, cameraSettingsModule, connectionModule, downloadWorkersModule, galleryFilterModule, phoneGalleryModule, valleTixDetailsModule, geotaggingModule, AppGraph.graph, looksModule, cameraGalleryModule, liveViewModule, recentConnectionsModule, shareModule, cameraGalleryDetailsModule)
        }
        // Marketing Cloud pushes are shown from now on.
        marketingCloudSetupLazy.value
        val process = ProcessLifecycleOwner.get()
        process.lifecycle.addObserver(foregroundObserverLazy.value as ForegroundObserver)
        get<NotificationChannels>()
        process.lifecycle.addObserver(get<InAppBatteryLevelDialogNotificationOverride>())
        // The signed-in user's info is reloaded each time the app comes to the foreground.
        process.lifecycleScope.launch { ObserveUserInfo(process, this@OneLeicaApp).run() }
    }

    companion object {
        const val FIRMWARE_SERVER = "firmware_server"
        const val FIRMWARE_SERVER_URL = "url"
        const val FIRMWARE_SERVER_API_KEY = "api_key"
    }
}
