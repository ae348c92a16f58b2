/*
 * Runs one of many cleanup or completion actions as an RxJava Action, choosing both the target's
 * type and the work by an integer kind. Several branches release something the target holds, such
 * as a Disposable, a scan, a file observer or a receiver. Some of them then null the field, so a
 * repeated run finds nothing left to release. Any kind not listed, including negative values and
 * values above 28, treats target as a LocationUpdater. A kind paired with a target of the wrong
 * type fails with a ClassCastException when run.
 */
package app.task.runner

import analytics4.AnalyticsEvent
import analytics4.AnalyticsManager
import app.ble.camera.CameraBleClient
import bluetooth.advertising.SdkCameraDiscovery
import app.bluetooth2.BluetoothStateObserver
import app.bluetooth3.ServiceLocator
import app.camera.connection.SavedCameraConnection
import app.camera.connection.PendingActions
import app.camera.connection2.RecentConnectionsPresenter
import app.camera.connection2.SetVisibleAction
import app.camera.connection3.CameraWifiConnector
import app.camera.connection3.DispatchHolder
import app.camera.liveview.CameraViewModel
import app.camera.settings3.EnumOrdinalMaps
import app.prileza.AdvertisementObserver
import app.eventmapping.analyticsEventFor
import app.exposure.AutoFocusController
import app.gallery4.MediaGalleryPresenter
import app.gallery5.GalleryPresenter
import app.geotagging.CameraSyncWatcher
import app.geotagging.LocationUpdater
import app.logging.AppLogger
import app.messages.InfoMessage
import app.valletix.ValleTixPresenter
import app.resources.Releasable
import app.rx.RxSourceOperator
import app.scan.DisposeAction
import app.scan.ScanManager
import app.storage.StorageFileObserver
import app.tracking.ProcessTracker
import app.transfer.TransferSession
import app.ui.actions.DispatchLambda
import app.util2.invokeOnClose
import androidx.fragment.app.Fragment
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import java.io.File
import kotlin.jvm.internal.Ref
import net.grandcentrix.leicasdk.internal.discovery.DiscoveryServiceImpl
import net.grandcentrix.leicasdk.internal.discovery.DlnaDiscoveryService
import net.grandcentrix.leicasdk.internal.util.TaskKt
import net.grandcentrix.libleica.Task

class TaskRunnable(val kind: Int, val target: Any) : Action {
  public override fun run() {
    when(kind){
      28 -> {
        var target = this.target as CameraSyncWatcher
        val checkChannel = target.checkChannel
        if (checkChannel != null) {
          invokeOnClose(checkChannel)
        }
        target.checkChannel = null
        return
      }
      27 -> {
        // The set is released in iteration order; an exception from one release ends the loop and
        // leaves the remaining elements unreleased.
        for (releasable: Releasable in this.target as Set<Releasable>)
          releasable.release()
        return
      }
      26 -> {
        (this.target as TransferSession).isActive.set(false)
        return
      }
      25 -> {
        var target = this.target as ValleTixPresenter
        val galleryDisposable = target.galleryDisposable
        if (galleryDisposable != null) {
          galleryDisposable.dispose()
        }
        target.galleryDisposable = null
        return
      }
      24 -> {
        TaskKt.a(this.target as () -> Unit)
        return
      }
      23 -> {
        TaskKt.b(this.target as Task)
        return
      }
      22 -> {
        DlnaDiscoveryService.a(this.target as DlnaDiscoveryService)
        return
      }
      21 -> {
        DiscoveryServiceImpl.a(this.target as ArrayList<*>)
        return
      }
      20 -> {
        (this.target as MediaGalleryPresenter).onLoadingFinished()
        return
      }
      19 -> {
        (this.target as ProcessTracker).reset()
        return
      }
      18 -> {
        var target = this.target as AutoFocusController
        // If the lazily created fragment is already added it is shown; otherwise it is added under
        // the tag ProgressIndicatorFragment.
        var fragmentTransaction = target.target.beginTransaction()
        val fragmentLazy = target.fragmentLazy
        if ((fragmentLazy.value as Fragment).isAdded) {
          fragmentTransaction.show(fragmentLazy.value as Fragment)
        } else {
          fragmentTransaction.add(fragmentLazy.value as Fragment, "ProgressIndicatorFragment")
        }
        // Committing synchronously updates isAdded before the next run, so a repeated run shows
        // the existing fragment instead of adding a second one. It also goes ahead after the state
        // has been saved.
        fragmentTransaction.commitNowAllowingStateLoss()
        return
      }
      17 -> {
        (this.target as Disposable).dispose()
        return
      }
      16 -> {
        (this.target as CameraBleClient).gatt = null
        return
      }
      15 -> {
        EnumOrdinalMaps.dispatch(this.target as GalleryPresenter, DispatchLambda(20))
        return
      }
      14 -> {
        var target = this.target as ScanManager
        val stopRef = target.stopRef
        // stopRef is disposed only when it is present and not yet disposed; the field is read a
        // second time before disposal.
        if (stopRef != null && !(stopRef as Disposable).isDisposed) {
          val currentStopRef = target.stopRef
          if (currentStopRef != null) {
            (currentStopRef as Disposable).dispose()
          }
        }

        // Cleared in every case, including when stopRef was already disposed or null.
        target.stopRef = null
        return
      }
      13 -> {
        (this.target as DisposeAction).invoke()
        return
      }
      12 -> {
        ((this.target as AdvertisementObserver).source as ScanManager).stopScan(false)
        return
      }
      11 -> {
        var target = this.target as RxSourceOperator
        AppLogger.logger.info("stop observing dir " + (target.source as File))

        // Logs the directory taken from source, then stops the observer held in state if there is
        // one.
        val observer = target.state as StorageFileObserver?
        if (observer != null) {
          observer.stopWatching()
        }
        return
      }
      10 -> {
        ((this.target as RxSourceOperator).state as Bd.b_2).c()
        return
      }
      9 -> {
        ((this.target as ServiceLocator).settings.value as ScanManager).stopScan(false)
        return
      }
      8 -> {
        var target = this.target as BluetoothStateObserver
        val receiver = target.receiver
        if (receiver != null) {
          // unregisterReceiver throws IllegalArgumentException for a receiver that is not
          // registered, so a repeated run logs a warning instead of throwing.
          try {
            target.context.unregisterReceiver(receiver)
          } catch (iae: IllegalArgumentException) {
            AppLogger.logger.warn("Receiver was already unregistered.")

          }

        }
        return
      }
      // Ref.BooleanRef is the box Kotlin uses for a captured mutable local, so this resets a flag
      // shared with the lambda that captured it.
      7 -> {
        (this.target as Ref.BooleanRef).element = false
        return
      }
      6 -> {
        var target = this.target as SdkCameraDiscovery
        val subscription = target.subscription
        if (subscription != null) {
          Rd.g_2.a(subscription)
        }
        target.subscription = null
        return
      }
      5 -> {
        var target = this.target as SavedCameraConnection
        // This branch only logs; the error names the camera from meta and attaches an
        // IllegalArgumentException with a fixed message.
        AppLogger.logger.error(IllegalArgumentException("Required value was null"), "DateTimeSync canceled because the Bluetooth camera [" + target.meta.cameraName + "] is not connected")

        return
      }
      4 -> {
        var target = this.target as DispatchHolder
        (target.primary as PendingActions).retryAction = null
        return
      }
      3 -> {
        // The analytics event mapped from InfoMessage is sent through the connector's resultSender
        // only when a mapping exists; a null result skips logging.
        var analyticsEvent = analyticsEventFor(InfoMessage)
        if (analyticsEvent != null) {
          ((this.target as CameraWifiConnector).resultSender as AnalyticsManager).logEvent(analyticsEvent)
        }
        return
      }
      2 -> {
        var target = this.target as RecentConnectionsPresenter
        target.setViewState(SetVisibleAction(false))
        return
      }
      1 -> {
        var target = this.target as CameraViewModel
        val liveViewStartRef = target.liveViewStartRef
        if (liveViewStartRef != null) {
          (liveViewStartRef as Disposable).dispose()
        }
        return
      }
      0 -> {
        // Logs the completion, then sends one analytics event, CameraMessage displayed with
        // message set to pairing done, through the trigger's tracker.
        AppLogger.logger.info("Trigger all done completed.")
        val pairingTrigger = this.target as PairingTrigger
        (pairingTrigger.tracker as AnalyticsManager).logEvent(AnalyticsEvent("CameraMessage displayed",
            mapOf(Pair("message", "pairing done"))))
        return
      }
    }
    // Fallback for unlisted kinds: disposes updateDisposable if it is present, then clears the
    // field.
    var target = this.target as LocationUpdater
    val updateDisposable = target.updateDisposable
    if (updateDisposable != null) {
      updateDisposable.dispose()
    }
    target.updateDisposable = null
    return
  }
}
