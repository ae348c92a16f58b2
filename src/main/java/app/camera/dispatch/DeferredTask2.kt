/*
 * Runs one of four deferred actions picked by kind, each reading its inputs from the three generic
 * slots. The actions are: launching a sheet animation when a condition holds, saving and logging a
 * newly paired Bluetooth camera, logging a completed Bluetooth connection and emitting its state,
 * and writing a WorkManager progress row. Each slot is cast to a different type per kind, so the
 * caller must fill the slots in the order that kind expects.
 */
package app.camera.dispatch

import analytics4.AnalyticsEvent
import analytics4.AnalyticsManager
import androidx.work.Data
import androidx.work.Logger
import androidx.work.WorkInfo
import androidx.work.impl.model.WorkProgress
import androidx.work.impl.utils.WorkProgressUpdater
import app.addcamera.BluetoothConnectionPresenter
import app.camera.connection.BluetoothConnection
import app.camera.connection.CameraMetaInfo
import app.camera.state.BluetoothCamera
import app.camera.util.RxExtensions
import app.connection.ConnectionManager
import app.util2.CameraInfoMapper
import com.evrerex.connection.ConnectionProcessState
import emitters.StateEmitter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import panels.PanelState
import java.util.Date
import java.util.UUID
import java.util.concurrent.TimeUnit

class DeferredTask2(
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val kind: Int
) : () -> Any? {
    override fun invoke(): Any? {
        when (kind) {
            0 -> {
                // The first slot is a condition function. Nothing is launched when it returns
                // false.
                val entering = (first as Function0<*>).invoke() as Boolean
                if (entering) {
                    val task = SheetAnimationTask(third as PanelState, null)
                    (second as CoroutineScope).launch(block = task)
                }
                return Unit
            }
            1 -> {
                val pres = first as BluetoothConnectionPresenter
                // Throws if the presenter has no camera. The later non-null assertions depend on
                // this check having passed.
                val cam = pres.camera ?: throw IllegalArgumentException("Required value was null.")
                val meta = CameraMetaInfo(
                    cam.name,
                    pres.cameraModel,
                    Date(),
                    firmwareVersion = pres.camera?.firmwareVersion,
                    networkInfo = null
                )
                val conn = BluetoothConnection(
                    meta,
                    pres.camera!!.macAddress,
                    pres.camera!!.uuid,
                    second as String
                )
                val interactor = pres.interactor
                // The save completes only after a two-second delay on the IO scheduler and is then
                // observed on the main scheduler, where CompletionLambda kind 3 handles it. The
                // analytics event below is logged straight away, without waiting for that
                // completion.
                RxExtensions.subscribeSafely(
                    interactor.connectionStore.save(conn)
                        .delay(2L, TimeUnit.SECONDS, interactor.ioScheduler)
                        .observeOn(interactor.mainScheduler),
                    onComplete = CompletionLambda(3, pres, conn)
                )
                // The event properties come from the third slot's camera, not from the presenter's
                // camera.
                val props = CameraInfoMapper.cameraProperties(third as BluetoothCamera)
                (pres.tracker as AnalyticsManager)
                    .logEvent(AnalyticsEvent("BLE Camera successfully paired", props))
                return Unit
            }
            2 -> {
                val manager = first as ConnectionManager
                val props = CameraInfoMapper.cameraProperties(
                    ConnectionManager.buildConnectionInfo(second as BluetoothConnection)
                )
                (manager.tracker as AnalyticsManager)
                    .logEvent(AnalyticsEvent("BLE Camera connected successfully", props))
                (third as StateEmitter)
                    .emit(ConnectionProcessState.BluetoothConnectionCompleted)
                return Unit
            }
            else -> {
                val runner = first as WorkProgressUpdater
                val uuid = second as UUID
                val id = uuid.toString()
                val data = third as Data
                Logger.get().debug(WorkProgressUpdater.TAG, "Updating progress for " + uuid + " (" + data + ")")
                val db = runner.mWorkDatabase
                // The spec lookup and the progress insert share one transaction, so progress is
                // written only against a spec read in that same transaction.
                db.beginTransaction()
                try {
                    val spec = db.workSpecDao().getWorkSpec(id)
                        ?: throw IllegalStateException("Calls to setProgressAsync() must complete before a ListenableWorker signals completion of work by returning an instance of Result.")
                    // Progress is stored only for RUNNING work. In any other state the update is
                    // dropped with a warning, and the transaction is still marked successful.
                    if (spec.state == WorkInfo.State.RUNNING) {
                        val progress = WorkProgress(id, data)
                        db.workProgressDao().insert(progress)
                    } else {
                        Logger.get().warning(
                            WorkProgressUpdater.TAG,
                            "Ignoring setProgressAsync(...). WorkSpec ($id) is not in a RUNNING state."
                        )
                    }
                    // This line is reached only if nothing threw. Otherwise the error is logged
                    // and rethrown, and endTransaction in the finally block then closes the
                    // transaction without committing it.
                    db.setTransactionSuccessful()
                } catch (t: Throwable) {
                    Logger.get().error(WorkProgressUpdater.TAG, "Error updating Worker progress", t)
                    throw t
                } finally {
                    db.endTransaction()
                }
                // This kind returns null, while the other kinds return Unit.
                return null
            }
        }
    }
}
