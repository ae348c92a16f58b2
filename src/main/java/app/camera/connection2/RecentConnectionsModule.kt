package app.camera.connection2

import android.Manifest
import android.bluetooth.BluetoothManager
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import app.camera.connection.CameraConnection
import app.camera.connection.ConnectionStateSource
import app.firmware.FirmwareUpdateLauncher
import app.firmware.impl.DefaultFirmwareUpdateLauncher
import app.permissions.PermissionState
import bluetooth.advertising.CameraDiscoverer
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

/**
 * The recent connections list (the home's content while no camera is connected): what its
 * fragment looks up in its scope.
 */
val recentConnectionsModule = module {
    factory<FirmwareUpdateLauncher> { DefaultFirmwareUpdateLauncher() }
    factory {
        val camera = get<ConnectionStateSource>() as CameraConnection
        val context = androidContext()
        RecentConnectionsPresenter(get(), camera, get(), CameraDiscoverer(camera.leicaSdk), get(), {
            // The phone's Bluetooth permissions that the connection needs.
            val granted = listOf(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
                .all { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }
            if (granted) PermissionState.GRANTED else PermissionState.DENIED
        }, { context.getSystemService(BluetoothManager::class.java)?.adapter?.isEnabled == true })
    }
}
