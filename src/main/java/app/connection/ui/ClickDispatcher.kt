/*
 * Implements one View.OnClickListener for many unrelated screens. The integer mode fixed at
 * construction picks a branch in onClick, and first and second carry the objects that branch casts
 * them to. A mode paired with the wrong types throws ClassCastException on the first tap. The
 * branches cover camera-picker selection with an optional family bottom sheet, and forwarding taps
 * to stored callbacks. They also launch a connection guide, update location settings, toggle a
 * gallery action check box, open a gallery item and advance a carousel.
 */
package app.connection.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import androidx.viewpager.widget.ViewPager
import app.adapters.CameraAdapter
import analytics4.AnalyticsEvent
import app.callbacks.SelectionCallback
import app.camera.connection2.CameraConnectionAdapter
import app.camera.connection2.ComparableEvent
import app.camera.model.CameraDisplayModel
import app.camera.settings3.CameraSettingValue
import app.camera.settings.SettingsHolder
import app.camera.util.IntentFactory
import app.camera.util.getFamilyName
import app.camera.util.launch
import app.databinding.CarouselBinding
import app.gallery4.GalleryAdapter
import app.gallery4.PhotoViewHolder
import app.insets.InsetsListener
import app.instructions.InstructionType
import app.locationsettings.LocationSettingsView
import app.locationsettings.LocationSettingsViewModel
import app.locationsettings.LocationUpdateCallback
import app.locationsettings.PermissionSelection
import app.logging.AppLogger
import app.util2.CameraInfoMapper
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.evrerex.oneleicaapp.cameraupgrade.CameraUpgradeInfoActivity
import com.evrerex.oneleicaapp.connection.locationsettings.LocationSettingActivity
import app.gallery.BooleanResultCallback
import com.evrerex.oneleicaapp.resources.widget.GalleryBottomActionTag
import com.evrerex.oneleicaapp.resources.widget.GalleryBottomPrimaryActionView

/** Shared click listener; [mode] selects which handler runs with [first] and [second]. */
class ClickDispatcher(val mode: Int, val first: Any, val second: Any) : View.OnClickListener {

  override fun onClick(view: View) {
    when (mode) {
      0 -> {
        // Disabled at once so repeated taps cannot start a second selection. When the family sheet
        // opens, its dismiss path re-enables the view through ViewStateAction mode 0.
        view.isEnabled = false
        val cameraPickerView = first as CameraPickerView
        // Reads the model shown on the pager's current page; the cast throws if that entry is not
        // a CameraDisplayModel.
        val selected = cameraPickerView.pagerAdapter.models[(cameraPickerView.binding.pager as ViewPager).currentItem] as CameraDisplayModel
        val sameFamily = cameraPickerView.cameras.filter { it.info == selected.info }
        // Cameras whose info equals the selected one form its family. With two or more, for
        // example two bodies of one family, a bottom sheet lists them instead of selecting
        // directly.
        if (sameFamily.size > 1) {
          val context = second as Context
          val familyName = selected.info.getFamilyName(context)
          val onCameraSelected = SelectionCallback(3, cameraPickerView)
          // Mode 0 of ViewStateAction sets the tapped view enabled again. It is handed to the
          // dialog's dismiss listener, so closing the sheet restores the button.
          val dismissed = ViewStateAction(view, 0)
          val contentView = LayoutInflater.from(context).inflate(2131558453, null, false)
          val listView = ViewBindings.findChildViewById<ListView>(contentView, 2131361929)
            ?: throw NullPointerException("Missing required view with ID: " + contentView.resources.getResourceName(2131361929))
          val overview = ViewBindings.findChildViewById<TextView>(contentView, 2131361930)
            ?: throw NullPointerException("Missing required view with ID: " + contentView.resources.getResourceName(2131361930))
          val layout = contentView as LinearLayout
          val bottomSheetDialog = BottomSheetDialog(context, 2132082705)
          bottomSheetDialog.setOnDismissListener(DismissListener(0, dismissed))
          ViewCompat.setOnApplyWindowInsetsListener(layout, InsetsListener(11))
          bottomSheetDialog.setContentView(layout)
          overview.text = context.getString(2132017227, familyName)
          listView.adapter = CameraAdapter(context, 0, sameFamily, 2)
          // The item listener gets the same filtered list the adapter shows, so a tapped row
          // position maps to the matching camera.
          listView.onItemClickListener = CameraListClickListener(onCameraSelected, sameFamily, bottomSheetDialog)
          bottomSheetDialog.show()
          // Ties the dialog to the screen's lifecycle when the context has one.
          (context as? LifecycleOwner)?.lifecycle?.addObserver(DialogLifecycleObserver(bottomSheetDialog))
          return
        }
        // With one match, or none, no sheet opens and the picker's own callback runs.
        cameraPickerView.onSelectClicked?.invoke()
      }
      1 -> {
        (first as PrintSession).target?.onClick(second as ImageView)
      }
      2 -> {
        val instructionsView = first as CameraConnectionInstructionsView
        val context = instructionsView.context
        val displayModel = second as CameraDisplayModel
        val camera = displayModel.model
        val instructionType = InstructionType.WIFI_BLE_INSTRUCTION
        // The guide-type entry is on the left of the plus, so a guideType key from modelProperties
        // would override it.
        val properties = mapOf("guideType" to "howToStartPairing") + CameraInfoMapper.modelProperties(displayModel)
        // Starts the connection guide for the camera with WIFI_BLE_INSTRUCTION and an analytics
        // event, all passed to IntentFactory.
        context.startActivity(
          IntentFactory.instructionIntent(
            instructionsView.context,
            camera,
            instructionType,
            AnalyticsEvent("Camera Guide opened", properties),
          ),
        )
      }
      3 -> {
        val viewModel = (first as LocationSettingActivity).viewModelHolder.viewModel as LocationSettingsViewModel
        val id = (second as TextView).id
        // Without an active connection the click is ignored and lastViewId keeps its previous
        // value.
        val connection = viewModel.connection ?: return
        val permissionSelection = PermissionSelection.OFF
        val repository = viewModel.repository
        // The tapped row's ID selects the two flags sent to repository.update. The three known IDs
        // send (false, false), (true, false) and (true, true). Each update gets a success callback
        // with its own mode.
        when (id) {
          2131362404 -> repository.update(connection, false, false).launch(onSuccess = LocationUpdateCallback(viewModel, 0))
          2131362403 -> repository.update(connection, true, false).launch(onSuccess = LocationUpdateCallback(viewModel, 1))
          2131362401 -> repository.update(connection, true, true).launch(onSuccess = LocationUpdateCallback(viewModel, 2))
          else -> {
            // An unknown ID is logged and the location settings view is finished. lastViewId below
            // is still set to that ID.
            AppLogger.logger.logError("Error invalid view clicked - $id")
            (viewModel.view as LocationSettingsView?)?.finish()
          }
        }
        // Set right after the update is launched, not in its success callback.
        viewModel.lastViewId = id
      }
      4 -> {
        (first as CameraConnectionAdapter).onCardClick?.invoke(second as ComparableEvent)
      }
      5 -> {
        val galleryBottomPrimaryActionView = first as GalleryBottomPrimaryActionView
        // A primary action with a listener counts as checkable. Only then is the check box toggled
        // and its new state reported; otherwise the callback receives null.
        val checkable = galleryBottomPrimaryActionView.primaryAction.listener != null
        val binding = galleryBottomPrimaryActionView.binding
        if (checkable) {
          val checkBox = binding.checkBox
          checkBox.isChecked = !checkBox.isChecked
        }
        // The tapped view's tag must be a GalleryBottomActionTag, or the cast throws.
        val tag = view.tag as GalleryBottomActionTag
        val checked = if (checkable) binding.checkBox.isChecked else null
        (second as BooleanResultCallback).onResult(tag, checked)
      }
      6 -> {
        (first as SettingsHolder).callbacks?.invoke(second as CameraSettingValue)
      }
      7 -> {
        val galleryAdapter = first as GalleryAdapter
        val holder = second as PhotoViewHolder
        val position = holder.bindingAdapterPosition
        // NO_POSITION means the holder has no current adapter position, for example while it is
        // being removed. The tap is dropped instead of reading a wrong item.
        if (position == RecyclerView.NO_POSITION) return
        galleryAdapter.onOpen.invoke(galleryAdapter.getItem(position))
      }
      else -> {
        val viewPager = (first as CarouselBinding).viewPager
        val currentItem = viewPager.currentItem
        val lastIndex = (second as CameraUpgradeInfoActivity).pagerAdapter.itemCount - 1
        // Moves one page forward with a smooth scroll, clamped to the last page. With 4 pages,
        // index 2 goes to 3 and index 3 stays at 3.
        viewPager.setCurrentItem((currentItem + 1).coerceAtMost(lastIndex), true)
      }
    }
  }
}
