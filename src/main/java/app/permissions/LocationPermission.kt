/*
 * Maps each runtime permission the app asks for (notifications, location, media, storage, camera
 * and Bluetooth) to its Android manifest name; PermissionRequester checks grants by passing
 * `permission` to ContextCompat.checkSelfPermission.
 */
package app.permissions

import android.Manifest

/**
 * The runtime permissions the app asks for, each with its Android name.
 */
enum class LocationPermission(val permission: String) {
    NotificationPermission(Manifest.permission.POST_NOTIFICATIONS),
    CoarseLocation(Manifest.permission.ACCESS_COARSE_LOCATION),
    FineLocation(Manifest.permission.ACCESS_FINE_LOCATION),
    /**
     * PermissionRequester.permissionsFor asks for this one alone when background access is wanted,
     * else for fine and coarse.
     */
    BackgroundLocation(Manifest.permission.ACCESS_BACKGROUND_LOCATION),
    /**
     * requiredPermissions asks for images and video from Android 13 (TIRAMISU), and for
     * ReadExternalStorage on older versions.
     */
    ReadMediaImages(Manifest.permission.READ_MEDIA_IMAGES),
    ReadMediaVideo(Manifest.permission.READ_MEDIA_VIDEO),
    ReadMediaUserSelected(Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED),
    ReadExternalStorage(Manifest.permission.READ_EXTERNAL_STORAGE),
    WriteExternalStorage(Manifest.permission.WRITE_EXTERNAL_STORAGE),
    Camera(Manifest.permission.CAMERA),
    BluetoothScanPermission(Manifest.permission.BLUETOOTH_SCAN),
    BluetoothConnectPermission(Manifest.permission.BLUETOOTH_CONNECT),
}
