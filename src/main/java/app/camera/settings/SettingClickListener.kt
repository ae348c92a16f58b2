/*
 * Handles clicks for three kinds of view, chosen by viewType: a self timer button writes a new
 * setting and closes the sheet, a map link records an analytics event and opens the coordinates,
 * and any other value treats the click as a filter chip toggle. The three constructor values are
 * cast in each branch, so each kind needs arguments of the matching types or the casts throw.
 */
package app.camera.settings

import app.camera.sync.MediaContentAdapter
import app.camera.settings3.LiveViewInterval
import app.camera.settings3.EnabledDuration
import analytics4.AnalyticsEvent
import app.gallery.filter.ChipGroupViewHolder
import gallery.filter.FilterItem
import app.ui.main.ExifInfoViewModel
import filter.FilterItemClick
import app.rx.fireAndForget

import android.view.View

import com.google.android.material.chip.Chip

import net.grandcentrix.libleica.Geolocation

/**
 * Click listener for self timer buttons, map coordinates and filter chips, selected by [viewType].
 */
class SettingClickListener(
  private val target: Any,
  private val item: Any,
  private val settingPart: Any,
  private val viewType: Int
) : View.OnClickListener {
  override fun onClick(view: View) {
    when (viewType) {
      TIMER_SETTING -> {
        val presenter = (target as SettingsDialogFragment).delegate.presenter as SettingsPresenter
        val supportedDurations = (item as EnabledDuration).supportedDurations
        // Builds the setting from the clicked interval and keeps the supported durations of the
        // current one; the write is not awaited before the sheet is dismissed.
        val setting = EnabledDuration(settingPart as LiveViewInterval, supportedDurations)
        presenter.settingWriter.writeSelfTimer(setting).fireAndForget()
        (presenter.attachedView() as SettingsDialogFragment).dismiss()
      }
      MAP_CLICK -> {
        val adapter = target as MediaContentAdapter
        val analyticsManager = adapter.analyticsManager
        val cameraName = (item as ExifInfoViewModel).cameraModel
        val locationFrom = adapter.locationFrom
        analyticsManager.track(
          AnalyticsEvent(
            "Open Coordinates On Map Clicked",
            mapOf(
              "from" to locationFrom.analyticsValue,
              "cameraName" to cameraName
            )
          )
        )
        // With no callback set, only the event is tracked.
        adapter.onOpenCoordinates?.invoke(settingPart as Geolocation)
      }
      else -> {
        val viewHolder = target as ChipGroupViewHolder
        viewHolder.actionsSubject.onNext(
          FilterItemClick((item as Chip).isChecked, (settingPart as FilterItem).tag)
        )
      }
    }
  }

  companion object {
    const val TIMER_SETTING = 0
    const val MAP_CLICK = 1
    const val CHIP_CLICK = 2
  }
}
