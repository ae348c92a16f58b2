/*
 * Bottom sheet that lists the cameras of a BleDiscovery screen. show refreshes the title and the
 * list from that screen. A row tap sets selectedCamera and dismisses the sheet, and dismissal
 * hands the result back to the screen.
 */
package app.connection.ui

import android.content.Context
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import app.ble.BleDiscovery
import app.camera.settings.SettingsAdapter
import app.camera.state.DiscoveredCamera
import app.databinding.DialogCameraSelectionBinding
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.evrerex.oneleicaapp.R

internal class CameraPickerDialog(context: Context, private val screen: BleDiscovery) : BottomSheetDialog(context, R.style.Theme_App_BottomSheetDialog_CameraPicker) {

    /**
     * The binding is not locked, and every .value returns the same instance, so init and populate
     * work on the same views.
     */
    private val lazyBinding = lazy(LazyThreadSafetyMode.NONE) { DialogCameraSelectionBinding.inflate(layoutInflater) }

    /**
     * Seeded with the cameras known at construction; populate replaces them on each show.
     */
    private val adapter = SettingsAdapter(context, 0, screen.discoveredCamerasUi.toMutableList<Any>(), 3)

    var selectedCamera: DiscoveredCamera? = null

    init {
        // Keep the sheet content clear of the system bars
        ViewCompat.setOnApplyWindowInsetsListener(lazyBinding.value.root) { view, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            view.updatePadding(bottom = systemBars.bottom)
            insets
        }

        setContentView(lazyBinding.value.root)

        // The screen learns which camera was picked, or null when the sheet was just closed.
        setOnDismissListener { screen.onOtherCameraDialogDismiss(selectedCamera) }

        lazyBinding.value.cameraList.also {
            it.adapter = adapter
            it.setOnItemClickListener(CameraItemClickListener(this@CameraPickerDialog))
        }
    }

    fun populate(discoveryStep: BleDiscovery) {
        // The count is passed both as the plural quantity and as the format argument, so 1 camera
        // selects the singular form.
        lazyBinding.value.title.text = context.resources.getQuantityString(R.plurals.ble_discovery_found_camera_count, discoveryStep.discoveredCamerasUi.size, discoveryStep.discoveredCamerasUi.size)

        adapter.clear()
        adapter.addAll(discoveryStep.discoveredCamerasUi)
    }

    override fun show() {
        // populate runs before super.show, so the sheet opens with the screen's current list.
        populate(screen)
        super.show()
    }
}
