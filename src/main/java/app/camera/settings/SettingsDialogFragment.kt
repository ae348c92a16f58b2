/*
 * Shows a camera's remote settings in a bottom sheet dialog whose content is an empty frame that
 * other code fills. showSettings renders the overview grid and self timer buttons; the item click
 * listener swaps in a value list, and the back key listener set up in onCreateView switches back
 * or closes the sheet. Both paths use the inflater made in onCreateDialog, and both call
 * expandSheet and notify the delegate's content listener after replacing the content.
 */
package app.camera.settings

import app.camera.util.ViewFinder
import app.base.BaseScreen
import app.base.PresenterFragment

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.GridView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.evrerex.oneleicaapp.R
import org.koin.android.ext.android.getKoin

import app.camera.settings3.CameraSetting
import app.camera.settings3.SelfTimerDuration
import app.camera.settings3.SelfTimerEnabled
import app.camera.settings3.SelfTimerState
import app.rx.fireAndForget

/**
 * Shows settings of a camera.
 */
class SettingsDialogFragment : PresenterFragment<SettingsPresenter, SettingsDialogFragment>(), BaseScreen {
  lateinit var inflater: LayoutInflater

  /**
   * Resolved from Koin on first use and returned by getViewModel; the synchronized lazy resolves
   * it once even when threads race.
   */
  private val presenter: SettingsPresenter by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { getKoin().get<SettingsPresenter>() }

  override fun getViewModel(): SettingsPresenter = presenter

  /**
   * The frame returned by onCreateView; requireView throws when read before the view exists or
   * after it is destroyed.
   */
  val contentView: ViewGroup
    get() = (requireView() as ViewGroup)

  companion object {
    // A supported button is marked selected when it matches the current duration, and clicking it
    // applies that duration with the same supported list and closes the sheet. An unsupported
    // button is hidden and gets no click listener here.
    fun setupTimerButton(
      button: Button,
      setting: SelfTimerEnabled,
      fragment: SettingsDialogFragment,
      duration: SelfTimerDuration,
      supported: Boolean
    ) {
      if (supported) {
        button.isSelected = (setting.duration == duration)
        button.setOnClickListener {
          val presenter = fragment.delegate.presenter as SettingsPresenter
          presenter.features.applySelfTimerSetting(SelfTimerEnabled(duration, setting.supportedDurations)).fireAndForget()
          (presenter.attachedView() as SettingsDialogFragment).dismiss()
        }
      }
      button.visibility = if (supported) View.VISIBLE else View.GONE
    }
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    super.onCreateView(inflater, container, savedInstanceState)
    val dialog = dialog
    if (dialog != null) {
      // DialogFragment creates the dialog before the view, so it exists here; the listener is
      // removed again in onDismiss.
      dialog.setOnKeyListener(BackKeyListener(this))
    }
    // The frame starts empty; showSettings or the item click listener adds the real content.
    return FrameLayout(requireContext())
  }

  override fun onDismiss(dialogInterface: DialogInterface) {
    val dialog = this.dialog
    if (dialog != null) {
      dialog.setOnKeyListener(null)
    }
    super.onDismiss(dialogInterface)
  }

  override fun onViewCreated(
    view: View,
    savedInstanceState: Bundle?
  ) {
    super.onViewCreated(view, savedInstanceState)
    // Asks for window insets to be dispatched again from the root, so inset listeners on the
    // content receive current values.
    ViewCompat.requestApplyInsets(view.rootView)
  }

  override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
    // Set here because onCreateDialog runs before onCreateView. showSettings and the item listener
    // both inflate with it, and using it earlier throws.
    // The content takes the sheet's theme, so that its text reads on the sheet.
    return BottomSheetDialog(requireContext(), R.style.BottomSheetDialogTheme).also { inflater = LayoutInflater.from(it.context) }
  }

  fun expandSheet() {
    // Keeps the sheet's content clear of the navigation bar.
    ViewCompat.setOnApplyWindowInsetsListener(contentView) { view, insets ->
      view.updatePadding(bottom = insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom)
      // Returning the insets unconsumed lets other views still receive them.
      insets
    }
    // The frame's parent is the sheet view that carries the BottomSheetBehavior; from() throws if
    // the view has no such behavior.
    val sheetBehavior = BottomSheetBehavior.from(contentView.parent as View)
    sheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
  }

  fun showSettings(cameraSettings: List<CameraSetting>, selfTimerSetting: SelfTimerState) {
    val contentView = contentView
    contentView.removeAllViews()
    val view = inflater.inflate(R.layout.bottom_sheet_remote, contentView, false)
    contentView.addView(view)
    // missingId tracks the ID last looked up, so the exception at the end names the first view
    // missing from the layout; the two titles are only checked for presence.
    var missingId = R.id.settings_name_grid_view
    val settingsNameGridView = ViewFinder.findChildViewById(view, missingId) as GridView?
    if (settingsNameGridView != null) {
      missingId = R.id.settings_title
      if (ViewFinder.findChildViewById(view, missingId) as TextView? != null) {
        missingId = R.id.remote_timer_12_button
        val remoteTimer12Button = ViewFinder.findChildViewById(view, missingId) as Button?
        if (remoteTimer12Button != null) {
          missingId = R.id.remote_timer_2_button
          val remoteTimer2Button = ViewFinder.findChildViewById(view, missingId) as Button?
          if (remoteTimer2Button != null) {
            missingId = R.id.remote_timer_30_button
            val remoteTimer30Button = ViewFinder.findChildViewById(view, missingId) as Button?
            if (remoteTimer30Button != null) {
              missingId = R.id.remote_timer_6_button
              val remoteTimer6Button = ViewFinder.findChildViewById(view, missingId) as Button?
              if (remoteTimer6Button != null) {
                missingId = R.id.remote_timer_setting
                val remoteTimerSetting: View? = ViewFinder.findChildViewById(view, missingId) as ConstraintLayout?
                if (remoteTimerSetting != null) {
                  missingId = R.id.remote_timer_title
                  if (ViewFinder.findChildViewById(view, missingId) as TextView? != null) {
                    val context = requireContext()
                    settingsNameGridView.adapter = SettingsAdapter(
                      context, 0, cameraSettings, BottomSheetType.OVERVIEW_REMOTE
                    )
                    settingsNameGridView.onItemClickListener =
                      SettingItemClickListener(
                        this,
                        cameraSettings,
                        BottomSheetType.OVERVIEW_REMOTE
                      )

                    // The timer row appears only when the self timer is enabled; each button is
                    // shown only for a supported duration, so with only two and six seconds
                    // supported the twelve and thirty second buttons are hidden.
                    if (selfTimerSetting is SelfTimerEnabled) {
                      val supported = selfTimerSetting.supportedDurations
                      setupTimerButton(
                        remoteTimer2Button, selfTimerSetting, this,
                        SelfTimerDuration.TWO_SECONDS, supported.contains(SelfTimerDuration.TWO_SECONDS)
                      )
                      setupTimerButton(
                        remoteTimer6Button, selfTimerSetting, this,
                        SelfTimerDuration.SIX_SECONDS, supported.contains(SelfTimerDuration.SIX_SECONDS)
                      )
                      setupTimerButton(
                        remoteTimer12Button, selfTimerSetting, this,
                        SelfTimerDuration.TWELVE_SECONDS, supported.contains(SelfTimerDuration.TWELVE_SECONDS)
                      )
                      setupTimerButton(
                        remoteTimer30Button, selfTimerSetting, this,
                        SelfTimerDuration.THIRTY_SECONDS, supported.contains(SelfTimerDuration.THIRTY_SECONDS)
                      )
                      remoteTimerSetting.visibility = View.VISIBLE
                    } else {
                      remoteTimerSetting.visibility = View.GONE
                    }

                    // Expanding and notifying come after the content is in place, as in the item
                    // click listener.
                    expandSheet()
                    delegate.contentListener.onContentChanged()
                    return
                  }
                }
              }
            }
          }
        }
      }
    }
    // Reached only when some lookup returned null.
    throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
  }
}
