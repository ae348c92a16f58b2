/*
 * Hosts the add-camera flow, whose steps and state live in AddCameraFlowPresenter. The activity
 * turns Android callbacks into presenter calls: permission results, window focus, and saving or
 * restoring state. onCreate builds the toolbar, a three-step indicator and a transparent status
 * bar. It then either restores presenter bytes from the saved bundle or configures the presenter
 * from intent extras. Permission results arrive through two ActivityResult launchers or through
 * request codes in onRequestPermissionsResult. Either way they reach onPermissionResult as a
 * LocationPermission paired with a PermissionScope. onStop dismisses and clears every dialog
 * field.
 */
package com.evrerex.oneleicaapp.connection.addcamera

import app.ble.AddCameraFlowPresenter
import app.ble.ConnectionCallback
import app.connection.ui.CameraConnectionInstructionsView
import app.connection.ui.CameraPickerDialog
import sdk.SdkVersionProvider
import app.bluetooth.BluetoothStateManager
import app.gallery.EnabledTextView
import app.databinding.AddCameraBinding
import app.util2.WindowInsetsHelper
import androidx.activity.addCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.IntentCompat
import android.Manifest
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.AlertDialog
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import com.evrerex.bluetooth.ble.domain.AdvertisementData
import com.evrerex.core.analytics.LocationFrom
import com.evrerex.oneleicaapp.R
import com.evrerex.oneleicaapp.connection.CameraModelAnimationView
import id.CameraModel2
import app.permissions.LocationPermission
import location.LocationPermissionChecker
import app.permissions.PermissionScope
import org.koin.android.ext.android.inject
import app.base.BaseActivity
import app.base.BasePresenter
import analytics4.AnalyticsTracker
import analytics4.StringUserProperty

class AddCameraActivity : BaseActivity(), ConnectionCallback {
    companion object {
        const val INITIAL_VALUE = 0
    }

    /**
     * This field and the three dialog fields below are dismissed and nulled in onStop, so no
     * dialog outlives the visible activity.
     */
    internal var progressDialog: CameraPickerDialog? = null

    var rationaleDialog: AlertDialog? = null

    var settingsDialog: AlertDialog? = null

    var bluetoothDialog: AlertDialog? = null

    private val presenterLazy: Lazy<AddCameraFlowPresenter> = inject()

    /**
     * Reads the instance back from presenterHolder rather than presenterLazy and casts it; the
     * cast throws if the holder keeps another type.
     */
    private val presenter: AddCameraFlowPresenter
        get() = presenterHolder.presenter as AddCameraFlowPresenter

    override fun providePresenter(): BasePresenter<*> = presenterLazy.value

    val analyticsLazy: Lazy<AnalyticsTracker> = inject()

    private val sdkVersionLazy: Lazy<SdkVersionProvider> = inject()

    val bluetoothStateManagerLazy: Lazy<BluetoothStateManager> = inject()

    private val bindingLazy = lazy(LazyThreadSafetyMode.NONE) {
        AddCameraBinding.inflate(layoutInflater)
    }

    val binding: AddCameraBinding
        get() = bindingLazy.value

    /**
     * Registered at construction, before the activity starts, as registerForActivityResult
     * requires. A refusal here always maps to SILENTLY_DENIED, never DENIED, unlike the
     * request-code path.
     */
    val cameraPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) {
        presenter.onPermissionResult(
            LocationPermission.Camera,
            if (it) PermissionScope.GRANTED else PermissionScope.SILENTLY_DENIED
        )
    }

    val locationPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) {
        presenter.onPermissionResult(
            LocationPermission.CoarseLocation,
            if (it) PermissionScope.GRANTED else PermissionScope.SILENTLY_DENIED
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WindowInsetsHelper.applySystemBarPadding(binding.root)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            show()
        }
        title = ""

        binding.toolbar.setNavigationOnClickListener { finish() }
        onBackPressedDispatcher.addCallback(this) { finish() }

        // Adds three disabled indicator views labelled "1" to "3"; activeStep = 1 is set only
        // after all three exist.
        binding.indicator.run {
            (1..3).forEach { index ->
                val indicator = EnabledTextView(context, null, 2132083086).apply {
                    layoutParams = LinearLayout.LayoutParams(
                        resources.getDimensionPixelSize(R.dimen.carousel_indicator_size),
                        resources.getDimensionPixelSize(R.dimen.carousel_indicator_size)
                    )
                    isEnabled = false
                    gravity = Gravity.CENTER
                    text = index.toString()
                }
                addView(indicator)
            }
            activeStep = 1
        }

        // Draw behind the status bar
        window.decorView.setSystemUiVisibility(
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        )
        window.statusBarColor = Color.TRANSPARENT

        // On recreation, the presenter is restored only from the bundle, and the early return
        // skips every intent extra. For example, after a rotation, setupRescan and preselectCamera
        // are not called again.
        if (savedInstanceState != null) {
            val state = savedInstanceState.getByteArray("presenterState")
            if (state != null) {
                presenter.restoreSavedState(state)
            }
            return
        }

        // Extras are applied in this order: location source, rescan, preselected model, camera to
        // pair; several may be present together.
        if (intent.hasExtra("SOURCE_LOCATION_FROM")) {
            presenter.locationSource =
                IntentCompat.getParcelableExtra(intent, "SOURCE_LOCATION_FROM", LocationFrom::class.java)
        }

        if (intent.hasExtra("RESCAN_CAMERA_MODEL")) {
            // Missing extras default to model index 0, an empty name and no deletion; an index
            // outside entries throws.
            presenter.setupRescan(
                CameraModel2.entries[intent.getIntExtra(
                    "RESCAN_CAMERA_MODEL",
                    0
                )],
                intent.getStringExtra("RESCAN_CAMERA_NAME").orEmpty(),
                intent.getBooleanExtra("RESCAN_CAMERA_DELETE_LAST_PAIRED", false)
            )
            // Called with null, the same method used with saved bytes at the restore step above.
            presenter.restoreSavedState(null)
        }

        if (intent.hasExtra("PRESELECTED_CAMERA")) {
            presenter.preselectCamera(
                CameraModel2.entries[intent.getIntExtra(
                    "PRESELECTED_CAMERA",
                    0
                )]
            )
        }

        if (intent.hasExtra("PRESELECTED_CAMERA_TO_PAIR")) {
            IntentCompat.getParcelableExtra(intent, "PRESELECTED_CAMERA_TO_PAIR", AdvertisementData::class.java)
                ?.let {
                    presenter.preselectCameraToPair(it)
                }
        }
    }

    override fun onDestroy() {
        bluetoothStateManagerLazy.value.updateAuthorization(false)
        super.onDestroy()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Request codes: 1019 camera, 1583 coarse location, 1584 background location, 1585
        // Bluetooth connect and scan. One denied entry counts as a denial of the whole request.
        // When shouldShowRequestPermissionRationale returns false after a denial, the system will
        // not ask again, which maps to SILENTLY_DENIED; otherwise the result is DENIED.
        when (requestCode) {
            1019 -> {
                if (grantResults.contains(PackageManager.PERMISSION_DENIED)) {
                    presenter.onPermissionResult(
                        LocationPermission.Camera,
                        when {
                            !shouldShowRequestPermissionRationale(Manifest.permission.CAMERA) -> {
                                PermissionScope.SILENTLY_DENIED
                            }
                            else -> {
                                PermissionScope.DENIED
                            }
                        }
                    )
                } else {
                    presenter.onPermissionResult(LocationPermission.Camera, PermissionScope.GRANTED)
                }
            }

            1583 -> {
                if (grantResults.contains(PackageManager.PERMISSION_DENIED)) {
                    presenter.onPermissionResult(
                        LocationPermission.CoarseLocation,
                        when {
                            !shouldShowRequestPermissionRationale(
                                Manifest.permission.ACCESS_COARSE_LOCATION
                            ) -> {
                                PermissionScope.SILENTLY_DENIED
                            }
                            else -> {
                                PermissionScope.DENIED
                            }
                        }
                    )
                } else {
                    presenter.onPermissionResult(LocationPermission.CoarseLocation, PermissionScope.GRANTED)
                }

                // Runs after every coarse-location result, granted or not, recording the
                // authorization status read at that moment.
                analyticsLazy.value.setUserProperty(
                    StringUserProperty(
                        "locationAuthorizationStatus",
                        LocationPermissionChecker(
                            this,
                            sdkVersionLazy.value
                        ).getAuthorizationStatus().value
                    )
                )
            }

            // requestAppPermissions uses 1584 for any list containing BackgroundLocation, and the
            // result is reported only as BackgroundLocation.
            1584 -> {
                if (grantResults.contains(PackageManager.PERMISSION_DENIED)) {
                    presenter.onPermissionResult(
                        LocationPermission.BackgroundLocation,
                        when {
                            !shouldShowRequestPermissionRationale(
                                Manifest.permission.ACCESS_BACKGROUND_LOCATION
                            ) -> {
                                PermissionScope.SILENTLY_DENIED
                            }
                            else -> {
                                PermissionScope.DENIED
                            }
                        }
                    )
                } else {
                    presenter.onPermissionResult(LocationPermission.BackgroundLocation, PermissionScope.GRANTED)
                }
            }

            1585 -> {
                // Below Android S (API 31), results for this code are dropped without calling the
                // presenter.
                if (sdkVersionLazy.value.sdkInt >= Build.VERSION_CODES.S) {
                    if (grantResults.contains(PackageManager.PERMISSION_DENIED)) {
                        val sharedUserIdPermission = when {
                            // SILENTLY_DENIED only when neither connect nor scan would show a
                            // rationale. If either would, for example scan still askable, the
                            // result is DENIED.
                            !shouldShowRequestPermissionRationale(Manifest.permission.BLUETOOTH_CONNECT) &&
                                !shouldShowRequestPermissionRationale(Manifest.permission.BLUETOOTH_SCAN) -> {
                                PermissionScope.SILENTLY_DENIED
                            }
                            else -> {
                                PermissionScope.DENIED
                            }
                        }
                        presenter.onPermissionResult(LocationPermission.BluetoothConnectPermission, sharedUserIdPermission)
                    } else {
                        presenter.onPermissionResult(LocationPermission.BluetoothConnectPermission, PermissionScope.GRANTED)
                    }
                }
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        val presenterState = presenter.saveState()
        // Stored under the key that onCreate reads when the activity is recreated.
        outState.putByteArray("presenterState", presenterState.toByteArray())
    }

    override fun onStop() {
        super.onStop()
        progressDialog?.dismiss()
        progressDialog = null
        bluetoothDialog?.dismiss()
        bluetoothDialog = null
        rationaleDialog?.dismiss()
        rationaleDialog = null
        settingsDialog?.dismiss()
        settingsDialog = null
        // Dropping FLAG_KEEP_SCREEN_ON means the hidden activity no longer keeps the display on.
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // hasFocus is ignored, so at step 3 the callback runs both when focus is gained and when
        // it is lost.
        if (presenter.step == 3) {
            presenter.onNotificationResult?.invoke()
        }
    }

    fun requestAppPermissions(permissions: List<LocationPermission>) {
        val stringPermissions = permissions.map { it.permission }
        // A list without BackgroundLocation, such as [CoarseLocation], uses 1583. Adding
        // BackgroundLocation switches the request to 1584.
        requestPermissions(
            stringPermissions.toTypedArray(),
            when {
                permissions.contains(LocationPermission.BackgroundLocation) -> {
                    1584
                }
                else -> {
                    1583
                }
            }
        )
    }

    /**
     * Acts only when the container's first child is a CameraConnectionInstructionsView and its animation
     * is not running. Otherwise onFinished is never called.
     */
    fun startModelAnimation(onFinished: () -> Unit) {
        (binding.container.getChildAt(0) as? CameraConnectionInstructionsView)?.let { view ->
            val lottieAnimationView = view.binding.animationView as CameraModelAnimationView
            with(lottieAnimationView) {
                if (!isAnimating) {
                    // Reverse the playback direction before replaying
                    // Negating the sign flips the direction on each call: forward, then reverse,
                    // then forward again.
                    speed = -speed

                    playAnimation()

                    // Added after playAnimation() starts playback; onFinished runs when this
                    // playback ends, and the listener goes with it.
                    addAnimatorListener(
                        object : AnimatorListenerAdapter() {
                            override fun onAnimationEnd(animation: Animator) {
                                super.onAnimationEnd(animation)
                                removeAnimatorListener(this)
                                onFinished()
                            }
                        }
                    )
                }
            }
        }
    }
}
