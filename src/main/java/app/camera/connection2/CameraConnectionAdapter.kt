/*
 * Binds camera connection cards to a RecyclerView list of LiveViewStateModel items, where each
 * item is either a paired camera or the add-camera entry. A full bind runs every render helper,
 * while a payload bind uses the CardChangeType values from CameraConnectionDiffCallback to rerun
 * only the affected helpers. submitList recomputes the shared anyConnecting flag and, when it
 * flips, sends SomeCameraConnecting to every row so each card re-evaluates its connecting
 * indicator. The owner sets the click callbacks, and the card listeners call them with the bound
 * item.
 */
package app.camera.connection2

import android.content.Context
import android.view.LayoutInflater
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import androidx.core.view.isVisible
import app.camera.connection2.CardChangeType.BatteryLevelChanged
import app.camera.connection2.CardChangeType.FirmwareUpdateChanged
import app.camera.connection2.CardChangeType.IconChanged
import app.camera.connection2.CardChangeType.SomeCameraConnecting
import app.camera.connection2.CardChangeType.StateChanged
import app.camera.util.getModelName
import app.camera.util.toDisplayModelFromFamily
import app.databinding.CardLayoutBinding
import id.CameraModel2
import logging.AppLogger as Logger
import app.recycler.ListAdapterBase
import app.recycler.RecyclerHolder
import app.view.ViewTransitions
import com.evrerex.oneleicaapp.R
import com.evrerex.oneleicaapp.connection.recentconnections.CameraConnectionCardView
import resources.StaticText

class CameraConnectionAdapter(
  val context: Context
) : ListAdapterBase<LiveViewStateModel>(
  CameraConnectionDiffCallback()
) {
  /**
   * True while at least one paired camera in the last submitted list is in a state other than
   * NotConnectedState; updateProgressVisibility reads it.
   */
  var anyConnecting = false
  var onCardClick: ((LiveViewStateModel) -> Unit)? = null
  @JvmField
  var onMoreOptionsClick: ((LiveViewStateModel) -> Unit)? = null
  @JvmField
  var onRecoveryClick: ((LiveViewStateModel) -> Unit)? = null
  @JvmField
  var onFirmwareClick: ((LiveViewStateModel) -> Unit)? = null

  /**
   * A paired camera's id comes from its cameraId, so the card keeps the same id while its state,
   * battery or icon changes; any other item uses its own hash.
   */
  override fun getItemId(position: Int): Long {
    val item = getItem(position)
    return when (item) {
      is PairedCamera -> item.cameraId.hashCode().toLong()
      else -> item.hashCode().toLong()
    }
  }

  override fun onBindViewHolder(holder: RecyclerHolder, position: Int) {
    val holder = holder as CameraConnectionViewHolder
    val item = requireNotNull(getItem(position))
    // A non-camera item, the add-camera card, gets a placeholder PairedCamera titled with
    // add_camera_card_title, with a not-connected state and the add-camera icon, so the same
    // render helpers can draw it as an idle card.
    val camera = item as? PairedCamera
      ?: context.getString(R.string.add_camera_card_title).let { title ->
        PairedCamera(
          title,
          NotConnectedState(false, null) as ConnectionState,
          R.drawable.ic_add_camera_card,
          CameraModel2.UNKNOWN,
          StaticText(title),
          null,
          null,
          false,
          false,
          null
        )
      }

    Logger.info("Firmware view: $item")

    val cardView = holder.binding.cardView

    updateProgressVisibility(
      holder = holder,
      state = camera.state
    )

    // The model name is read from the real item, not from the placeholder, so the add-camera card
    // shows pair_camera_title instead.
    cardView.setCameraModelName(
      if (item is PairedCamera)
        item.cameraModel.toDisplayModelFromFamily().getModelName(cardView.context)
      else
        cardView.context.getString(R.string.pair_camera_title))
    renderConnectionInfo(
      cardView = cardView,
      camera = camera
    )
    updateFirmwareUpdate(
      view = cardView,
      camera = camera
    )
    // The real item is passed here and in updateMoreOptions, so the add-camera card reaches
    // onCardClick as itself rather than as the placeholder.
    updateClickListener(
      view = cardView,
      item = item
    )
    renderConnectionProgress(
      view = cardView,
      camera = camera,
    )
    updateMoreOptions(
      view = cardView,
      item = item
    )
    updateErrorState(
      view = cardView,
      camera = camera
    )

    cardView.viewBinding.run {
      // The battery row is hidden when no level is known; the non-null check just above guarantees
      // the force unwrap succeeds.
      if (camera.batteryLevel != null) {
        root.isVisible = true
        cardView.setBatteryLevel(camera.batteryLevel!!)
      } else {
        root.isVisible = false
      }
    }
  }

  /**
   * Partial bind. A non-camera item, or a list with no CardChangeType payloads, falls back to the
   * full bind; otherwise each payload reruns only its helpers, and several payloads may arrive
   * together.
   */
  override fun onBindViewHolder(holder: RecyclerHolder, position: Int, payloads: MutableList<Any>) {
    val holder = holder as CameraConnectionViewHolder
    val item = getItem(position)
    val camera = item as? PairedCamera
    val changes = payloads.filterIsInstance<CardChangeType>()

    if (camera == null || changes.isEmpty()) {
      onBindViewHolder(holder, position)
    } else {
      val cardView = holder.binding.cardView
      changes.forEach { change ->
        when (change) {
          is StateChanged -> {
            // A state change affects the indicator, text, clickability, progress, more-options,
            // error and firmware button, so all of these are rerun.
            updateProgressVisibility(
              holder = holder,
              state = camera.state
            )
            renderConnectionInfo(
              cardView = cardView,
              camera = camera
            )
            updateClickListener(
              view = cardView,
              item = camera
            )
            renderConnectionProgress(
              view = cardView,
              camera = camera
            )
            updateMoreOptions(
              view = cardView,
              item = camera
            )
            updateErrorState(
              view = cardView,
              camera = camera
            )
            updateFirmwareUpdate(
              view = cardView,
              camera = camera
            )
          }

          is IconChanged -> renderConnectionProgress(
            view = cardView,
            camera = camera
          )

          is BatteryLevelChanged -> {
            cardView.viewBinding.run {
              if (camera.batteryLevel != null) {
                root.isVisible = true
                cardView.setBatteryLevel(camera.batteryLevel!!)
              } else {
                root.isVisible = false
              }
            }
          }

          is FirmwareUpdateChanged -> updateFirmwareUpdate(
            view = cardView,
            camera = camera
          )

          is SomeCameraConnecting -> {
            // Only the indicator depends on anyConnecting, so nothing else is redrawn.
            updateProgressVisibility(
              holder = holder,
              state = camera.state
            )
          }
        }
      }
    }
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
    val holder = CardLayoutBinding.inflate(
      LayoutInflater.from(parent.context),
      parent,
      false
    )

    return CameraConnectionViewHolder(holder)
  }

  /**
   * Example: with an add card, camera A not connected and camera B in ConnectingToWifi, b is true;
   * if anyConnecting was false, rows 0 to 2 each get a SomeCameraConnecting payload.
   */
  override fun submitList(list: List<LiveViewStateModel>?) {
    super.submitList(list)

    val b = list?.filterIsInstance<PairedCamera>()?.any { it.state !is NotConnectedState } == true
    if (anyConnecting != b) {
      anyConnecting = b
      // every card has to refresh its connecting indicator
      val indices = 0 until itemCount
      indices.forEach {
        notifyItemChanged(it, SomeCameraConnecting)
      }
    }
  }

  fun updateProgressVisibility(
    holder: CameraConnectionViewHolder,
    state: ConnectionState,
  ) {
    // An idle card shows the indicator only while some other camera is connecting; a card that is
    // itself connecting never shows it.
    holder.binding.connectingIndicator.isVisible = state is NotConnectedState && anyConnecting
  }

  fun updateClickListener(
    view: CameraConnectionCardView,
    item: LiveViewStateModel,
  ) {
    // Only the add-camera card and not-connected cameras react to taps; the listener is removed
    // for other states, so tapping a camera mid-connection does nothing.
    if (item is AddCameraState || (item as? PairedCamera)?.state is NotConnectedState) {
      view.isClickable = true
      view.setOnClickListener { onCardClick?.invoke(item) }
    } else {
      view.isClickable = false
      view.setOnClickListener(null)
    }
  }

  companion object {
    fun renderConnectionProgress(
      view: CameraConnectionCardView,
      camera: PairedCamera,
    ) {
      // Not connected maps to the camera's icon, PreparingGallery to its progress value, and every
      // other state to an indeterminate bar.
      val progressState: ProgressState = when (val state = camera.state) {
        is NotConnectedState -> IdleState(camera.iconResId)
        is PreparingGallery -> DeterminateState(state.progress)
        else -> NoProgressState
      }

      Logger.debug("renderConnectionProgress $progressState")

      // lazyHolder holds the last applied progress state and is set inside the transition
      // runnables; NoProgress and Idle skip the transitions when nothing changed, but Determinate
      // always reruns so each new progress value is applied.
      when (progressState) {
        NoProgressState -> if (view.lazyHolder != progressState) {
          ViewTransitions.runTransition(view.viewBinding.icon, HideViewRunnable(view.viewBinding.icon, 1))
          ViewTransitions.runTransition(view.viewBinding.progress, Runnable {
            view.viewBinding.progress.visibility = VISIBLE
            view.viewBinding.progress.progress = -1
            view.lazyHolder = progressState
          })
        }

        is DeterminateState -> {
          ViewTransitions.runTransition(view.viewBinding.icon, HideViewRunnable(view.viewBinding.icon, 2))
          ViewTransitions.runTransition(view.viewBinding.progress, Runnable {
            view.viewBinding.progress.visibility = VISIBLE
            view.viewBinding.progress.progress = progressState.progress
            view.lazyHolder = progressState
          })
        }

        is IdleState -> if (view.lazyHolder != progressState) {
          ViewTransitions.runTransition(view.viewBinding.icon, Runnable {
            view.viewBinding.icon.setImageResource(progressState.iconAsset)
            view.viewBinding.icon.visibility = VISIBLE
            view.lazyHolder = progressState
          })
          ViewTransitions.runTransition(view.viewBinding.progress, HideViewRunnable(view.viewBinding.progress, 0))
        }
      }
    }

    fun renderConnectionInfo(
      cardView: CameraConnectionCardView,
      camera: PairedCamera,
    ) {
      // Only NotConnectedState shows a camera label; each connecting phase shows a fixed string,
      // and any unlisted state clears the text.
      val text = when (camera.state) {
        is ConnectingToBluetooth -> {
          cardView.context.getString(R.string.connecting_bluetooth)
        }
        is NotConnectedState -> {
          val name = camera.name?.resolve(cardView.context.resources)

          // With no resolvable name, the raw cameraId is shown. A LEICA_SOFORT_2 named N with
          // serial S shows "N-S", and other models prefer the Wi-Fi SSID over the name.
          if (name == null) {
            camera.cameraId
          } else if (camera.cameraModel == CameraModel2.LEICA_SOFORT_2) {
            camera.serialNumber?.let { "$name-$it" } ?: name
          } else {
            camera.wifiSsid ?: name
          }
        }
        is WaitingForCameraWakeUp -> cardView.context.getString(R.string.wake_up_camera)
        is ConnectedToBluetooth -> cardView.context.getString(R.string.connect_to_bluetooth)
        is ConnectingToWifi -> cardView.context.getString(R.string.connecting_to_wifi)
        is ConnectingToCamera -> cardView.context.getString(R.string.connecting_to_camera)
        is PreparingGallery -> cardView.context.getString(R.string.connecting_to_wifi_loading_photos_label)
        is ReConnectingAfterDelay -> cardView.context.getString(R.string.reconnecting_to_camera_title)
        else -> null
      }

      cardView.viewBinding.run {
        connectionInformation.text = text
        // Any compound drawables are removed on every render.
        connectionInformation.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
      }
    }
  }

  fun updateFirmwareUpdate(
    view: CameraConnectionCardView,
    camera: PairedCamera,
  ) {
    // The callback object is assigned on every bind, whether or not the button ends up visible.
    view.firmwareUpdateClickListener = InvokeCallbackAction(this, camera, 1)

    val state = camera.state
    // Example: hasFirmwareUpdate true, not connected and no error gives VISIBLE; the same camera
    // in ConnectingToWifi, or not connected with an error, gives GONE.
    view.viewBinding.firmwareUpdateButton.visibility = if (camera.hasFirmwareUpdate &&
      // only show if disconnected
      state is NotConnectedState &&
      // only when no error is present
      !(state.errorMessage != null)
    ) {
      VISIBLE
    } else {
      GONE
    }
    // The click listener follows the visibility just computed, so a hidden button never keeps an
    // earlier listener.
    if (view.viewBinding.firmwareUpdateButton.visibility == VISIBLE) {
      view.viewBinding.firmwareUpdateButton.setOnClickListener(
        CardButtonListener(view, 0)
      )
    } else {
      view.viewBinding.firmwareUpdateButton.setOnClickListener(null)
    }
  }

  fun updateMoreOptions(
    view: CameraConnectionCardView,
    item: LiveViewStateModel,
  ) {
    // The more-options listener is set only for a paired camera that is not connected, and the
    // add-camera card is always excluded.
    if (item !is AddCameraState && (item as? PairedCamera)?.state is NotConnectedState) {
      view.moreOptionsClickListener = { onMoreOptionsClick?.invoke(item) }
      view.setFirmwareUpdateVisible(true)
    } else {
      view.setFirmwareUpdateVisible(false)
    }
  }

  fun updateErrorState(
    view: CameraConnectionCardView,
    camera: PairedCamera,
  ) {
    // Error text is shown only for a disconnected camera that has an errorMessage; its strings are
    // resolved from resource ids, and recovery text appears only if the error provides one.
    when (val state = camera.state) {
      is NotConnectedState -> {
        val error = state.errorMessage
        if (error != null) {
          with(view) {
            setErrorName(context.getString(error.errorName))
            setErrorInformation(context.getString(error.errorInformation))
            setBatteryVisibility(true)
            val recoveryInformation = error.recoveryInformation?.let {
              context.getString(it)
            }
            if (recoveryInformation != null) {
              setRecoveryInformation(recoveryInformation)
              recoveryInformationClickListener = InvokeCallbackAction(this@CameraConnectionAdapter, camera, 0)
              setRecoveryInformationVisible(true)
            } else {
              setRecoveryInformationVisible(false)
            }
          }
        } else {
          view.clearError()
        }
      }

      // A new attempt: the card shows no failure of an earlier one.
      else -> view.clearError()
    }
  }

  /**
   * Resets everything updateErrorState may have shown, including the battery visibility it turned
   * on.
   */
  private fun CameraConnectionCardView.clearError() {
    setErrorName(null)
    setErrorInformation(null)
    setRecoveryInformationVisible(false)
    setBatteryVisibility(false)
  }
}
