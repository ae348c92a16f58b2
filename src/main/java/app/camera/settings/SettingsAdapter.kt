/*
 * Builds the rows of the settings sheet's lists with one ArrayAdapter whose row layout depends on
 * a fixed view type. Each handled type inflates a new row, looks up its child views, fills them
 * from the item at the position and throws if the layout lacks a view. The array constructor gives
 * the stable-ID type, which keeps ArrayAdapter's own rows but reports each position as its ID.
 */
package app.camera.settings

import app.camera.settings3.CameraSetting
import app.camera.settings3.CameraSettingValue
import app.camera.settings3.IconDrawable
import app.camera.settings3.TextDrawable
import com.evrerex.oneleicaapp.R
import settings.CameraIcons
import app.camera.util.ViewFinder
import app.camera.settings3.CameraModel2

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout

import app.camera.state.DiscoveredCamera

/**
 * Row kinds shown by [SettingsAdapter].
 */
object BottomSheetType {
  const val OVERVIEW_REMOTE = 0
  const val VALUES_REMOTE = 1
  const val MODEL_CHOOSER = 2
  const val BLUETOOTH_CAMERA = 3
  /**
   * Only the array constructor uses this value; getView has no branch for it, so its rows come
   * from ArrayAdapter.
   */
  const val STABLE_IDS = 4
}

class SettingsAdapter : ArrayAdapter<Any> {
  /**
   * Set once by the constructor and never changed, so every row of one adapter takes the same
   * branch.
   */
  val viewType: Int

  constructor(context: Context, resource: Int, textViewResourceId: Int, objects: Array<Any>) :
    super(context, resource, textViewResourceId, objects) {
    viewType = BottomSheetType.STABLE_IDS
  }

  /**
   * Callers in these files pass 0 as resource; it is used only when viewType matches no branch of
   * getView.
   */
  constructor(context: Context, resource: Int, objects: List<Any>, viewType: Int) :
    super(context, resource, objects) {
    this.viewType = viewType
  }

  /**
   * convertView is ignored by the handled types, so no row is recycled.
   */
  override fun getView(
    position: Int,
    convertView: View?,
    parent: ViewGroup
  ): View {
    when (viewType) {
      BottomSheetType.OVERVIEW_REMOTE -> {
        // The item must be a CameraSetting here; a null item fails requireNotNull and another type
        // fails the cast.
        val item = requireNotNull(getItem(position) as CameraSetting?)
        val inflater = LayoutInflater.from(parent.context)
        val root = inflater.inflate(R.layout.item_remote_setting, parent, false)
        var missingId = R.id.settings_icon_image_view
        val settingsIconImageView = ViewFinder.findChildViewById(root, missingId) as AppCompatImageView?
        if (settingsIconImageView != null) {
          missingId = R.id.image_center_text_text_view
          val imageCenterTextTextView = ViewFinder.findChildViewById(root, missingId) as TextView?
          if (imageCenterTextTextView != null) {
            missingId = R.id.settings_icon_container
            if (ViewFinder.findChildViewById(root, missingId) as RelativeLayout? != null) {
              missingId = R.id.description_text_view
              val descriptionTextView = ViewFinder.findChildViewById(root, missingId) as TextView?
              if (descriptionTextView != null) {
                val layout = root as ConstraintLayout
                // An icon hides the centred text and a text drawable hides the icon; NONE leaves
                // both views as the layout inflates them.
                when (val drawable = item.drawable) {
                  is IconDrawable -> {
                    settingsIconImageView.setImageResource(drawable.iconRes)
                    settingsIconImageView.visibility = View.VISIBLE
                    imageCenterTextTextView.visibility = View.GONE
                  }
                  is TextDrawable -> {
                    val text = context.getString(drawable.textRes)
                    // Spaces are removed after trimming, so for example " 1 / 8 " is shown as
                    // "1/8".
                    imageCenterTextTextView.text = text.trim().replace(" ", "", true)
                    imageCenterTextTextView.visibility = View.VISIBLE
                    settingsIconImageView.visibility = View.GONE
                  }
                  CameraIcons.NONE -> {
                  }
                }
                descriptionTextView.text = context.getString(item.title)
                return layout
              }
            }
          }
        }
        // Reached only when a lookup returned null; missingId then names the view that was
        // missing.
        throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(missingId))
      }
      BottomSheetType.VALUES_REMOTE -> {
        val item = requireNotNull(getItem(position) as CameraSettingValue?)
        val inflater = LayoutInflater.from(parent.context)
        val root = inflater.inflate(R.layout.item_remote_setting_value, parent, false)
        var missingId = R.id.value_selected_icon_image_view
        val valueSelectedIconImageView = ViewFinder.findChildViewById(root, missingId) as ImageView?
        if (valueSelectedIconImageView != null) {
          missingId = R.id.value_icon_image_view
          val valueIconImageView = ViewFinder.findChildViewById(root, missingId) as ImageView?
          if (valueIconImageView != null) {
            missingId = R.id.value_name_text_view
            val valueNameTextView = ViewFinder.findChildViewById(root, missingId) as TextView?
            if (valueNameTextView != null) {
              val layout = root as ConstraintLayout
              val drawable = item.drawable
              if (drawable is IconDrawable) {
                valueIconImageView.setImageResource(drawable.iconRes)
                valueIconImageView.visibility = View.VISIBLE
              } else {
                valueIconImageView.visibility = View.GONE
              }
              val label = item.label
              val placeholder = item.labelPlaceholderValue
              // A value with a placeholder fills it into the label's format string; otherwise the
              // plain string is used.
              val text: String = if (placeholder != null) {
                context.getString(label, placeholder)
              } else {
                context.getString(label)
              }
              valueNameTextView.text = text
              // The check mark is shown only on the value that is currently selected.
              valueSelectedIconImageView.visibility = if (item.selected) View.VISIBLE else View.GONE
              return layout
            }
          }
        }
        throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(missingId))
      }
      BottomSheetType.MODEL_CHOOSER -> {
        val item = requireNotNull(getItem(position) as CameraModel2?)
        val inflater = LayoutInflater.from(parent.context)
        val root = inflater.inflate(2131558454, parent, false)
        val titleTextView = ViewFinder.findChildViewById(root, 2131361928) as TextView?
        if (titleTextView == null) {
          throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(2131361928))
        }
        val layout = root as FrameLayout
        titleTextView.text = context.getString(item.title)
        return layout
      }
      BottomSheetType.BLUETOOTH_CAMERA -> {
        val item = requireNotNull(getItem(position) as DiscoveredCamera?)
        val inflater = LayoutInflater.from(parent.context)
        val root = inflater.inflate(R.layout.item_bluetooth_camera, parent, false)
        val cameraNameTextView = ViewFinder.findChildViewById(root, R.id.bluetooth_camera_name) as TextView?
        if (cameraNameTextView == null) {
          throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(R.id.bluetooth_camera_name))
        }
        val layout: View = root as ConstraintLayout
        cameraNameTextView.text = item.bluetoothCamera.name
        // Stores the discovered camera on the row, so code holding only the view can get the item
        // back.
        layout.tag = item
        return layout
      }
    }
    // Stable-ID adapters and unknown types get ArrayAdapter's default row.
    return super.getView(position, convertView, parent)
  }

  override fun hasStableIds(): Boolean {
    when (viewType) {
      BottomSheetType.STABLE_IDS -> return true
    }
    return super.hasStableIds()
  }

  override fun getItemId(position: Int): Long {
    when (viewType) {
      // With stable IDs each position is its own ID, so the third row has ID 2.
      BottomSheetType.STABLE_IDS -> return position.toLong()
    }
    return super.getItemId(position)
  }
}
