/*
 * Handles taps in the settings sheet's lists in two stages. A tap in the overview grid switches
 * the presenter to value mode, remembers the setting type, replaces the sheet's content with that
 * setting's values and wires a new listener of the value kind to them. A tap in that value list
 * then applies the chosen value for the remembered type and dismisses the sheet.
 */
package app.camera.settings

import app.camera.util.ViewFinder
import app.camera.settings3.CameraSetting
import app.camera.settings3.CameraSettingValue

import android.view.View
import android.widget.AdapterView
import android.widget.ListView
import android.widget.TextView

import analytics4.AnalyticsEvent
import app.rx.fireAndForget

import com.evrerex.oneleicaapp.R
import kotlin.coroutines.EmptyCoroutineContext

import kotlinx.coroutines.rx3.rxCompletable

import net.grandcentrix.libleica.SettingType

/**
 * SettingItem click listener.
 */
class SettingItemClickListener(
  private val fragment: SettingsDialogFragment,
  private val items: List<Any>,
  private val viewType: Int
) : AdapterView.OnItemClickListener {
  override fun onItemClick(
    parent: AdapterView<*>?,
    view: View?,
    position: Int,
    id: Long
  ) {
    when (viewType) {
      BottomSheetType.OVERVIEW_REMOTE -> {
        val presenter = fragment.delegate.presenter as SettingsPresenter
        val model = items[position] as CameraSetting
        // The mode and type set here are what the back key handler and the value branch below read
        // later.
        presenter.viewMode = SettingsViewMode.VALUES
        presenter.currentSettingType = model.type

        val sheet = presenter.attachedView() as SettingsDialogFragment
        val values = model.values
        val contentView = sheet.contentView
        contentView.removeAllViews()
        val root = sheet.inflater.inflate(R.layout.bottom_sheet_remote_values, contentView, false)
        contentView.addView(root)
        // missingId always holds the ID last looked up, so the exception names the first view the
        // layout lacks.
        var missingId = R.id.settings_name_list_view
        val settingsNameListView = ViewFinder.findChildViewById(root, missingId) as ListView?
        if (settingsNameListView != null) {
          missingId = R.id.settings_title_text_view
          val settingsTitleTextView = ViewFinder.findChildViewById(root, missingId) as TextView?
          if (settingsTitleTextView != null) {
            settingsTitleTextView.text = sheet.requireContext().getString(model.title)
            val context = sheet.requireContext()
            settingsNameListView.adapter = SettingsAdapter(
              context, 0, values, BottomSheetType.VALUES_REMOTE
            )
            settingsNameListView.onItemClickListener =
              SettingItemClickListener(sheet, values, BottomSheetType.VALUES_REMOTE)

            sheet.expandSheet()
            sheet.delegate.contentListener.onContentChanged()
            return
          }
        }
        throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(missingId))
      }
      else -> {
        val presenter = fragment.delegate.presenter as SettingsPresenter
        val value = (items[position] as CameraSettingValue).settingValue
        val type = presenter.currentSettingType
        // Leica look values are applied by the presenter inside rxCompletable; every other type is
        // tracked and then written through the features object, and neither write is awaited
        // before the dismiss.
        if (type == SettingType.LEICA_LOOK) {
          rxCompletable(EmptyCoroutineContext) {
            presenter.applyLeicaLook(value)
          }.fireAndForget()
        } else {
          // Relies on the overview tap having set currentSettingType; if it is still null this
          // throws.
          val settingType = type!!
          val properties = buildMap {
            put("type", settingType.name)
            put("value", value.name)
            put("from", "Remote")
          }
          presenter.tracker.track(AnalyticsEvent("Camera Settings changed", properties))
          presenter.features.setSettingValue(value, true).fireAndForget()
        }
        (presenter.attachedView() as SettingsDialogFragment).dismiss()
      }
    }
  }
}
