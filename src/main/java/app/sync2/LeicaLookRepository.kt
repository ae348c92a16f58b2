/*
 * Reads Looks data from the connected camera and from the saved camera list. lookFlow pairs the
 * saved cameras with the connection state, and observeCameras converts saved cameras into
 * LeicaLooksCamera values. The fetch methods go through the connection's control service and map
 * each look id to a model through ModelResolver. They report errors as Result failures but rethrow
 * cancellation.
 */
package app.sync2

import app.camera.connection.CameraConnection
import app.camera.connection.ConnectionRepository
import app.camera.connection.ConnectionStateSource
import app.camera.util.ModelResolver
import app.camera.settings3.CameraModelFilter
import app.descriptors.LookGroup
import app.camera2.LeicaLooksCamera
import app.camera2.LookBase
import app.camera.connection.SavedCameraConnection
import id.CameraModel2
import app.util2.CameraConnections
import kotlinx.coroutines.reactive.asFlow
import java.util.concurrent.CancellationException
import javax.inject.Inject
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map

class LeicaLookRepository @Inject constructor(
    val connectionSource: ConnectionStateSource, private val lookSource: ConnectionRepository,
    val helper: CameraModelFilter,
) {
    /**
     * combine emits only after both sources have emitted once, then again on each change from
     * either. An empty saved list is replaced by helper.availableModels().
     */
    fun lookFlow() = combine(
        lookSource.observeConnections().asFlow().map { cameras -> cameras.ifEmpty { helper.availableModels() } },
        (connectionSource as CameraConnection).observeState().asFlow(),
    ) { cameras, state ->
        LookFlowResult(cameras, state)
    }

    /** The saved cameras as Looks cameras, again whenever they change. */
    fun observeCameras() = lookSource.observeConnections().asFlow().map { cameras -> cameras.map { it.toLeicaLooksCamera() } }

    /**
     * A camera with no active look yields success(null), not a failure.
     */
    suspend fun fetchActiveLook(): Result<LookBase?> = try {
        val controlService = CameraConnections.getConnectionService(connectionSource).controlService
        Result.success(controlService.getActiveLook()?.let {
            ModelResolver.findModel(it)
        })
    } catch (e: CancellationException) {
        // Rethrowing keeps coroutine cancellation from turning into a failure result.
        throw e
    } catch (e: Exception) {
        Result.failure(e)
    }

    suspend fun fetchLooks(): Result<List<LookBase>> = try {
        val connectionService = CameraConnections.getConnectionService(connectionSource)
        val controlService = connectionService.controlService
        val listLooks = controlService.listLooks()
        // One model per listed look, in the camera's order.
        val models = listLooks.map { leicaLook ->
            val model =
                ModelResolver.findModel(leicaLook.id)
            model
        }
        Result.success(models)
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        Result.failure(e)
    }

    suspend fun fetchLookGroup(): Result<LookGroup> = try {
        // fetchActiveLook never throws apart from cancellation, so getOrNull lets a failed active
        // lookup still build a group. For example, if the active lookup fails but three looks are
        // listed, the result is LookGroup(null, those three).
        val active = fetchActiveLook().getOrNull()
        // A failure here aborts the group and becomes the returned failure.
        val all = fetchLooks().getOrThrow()
        Result.success(LookGroup(active, all))
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        Result.failure(e)
    }
}

/** A saved camera as the Looks screens show it; every model but the print camera takes Looks. */
private fun SavedCameraConnection.toLeicaLooksCamera() = LeicaLooksCamera(
    cameraIdentifier, meta.cameraName ?: cameraIdentifier, meta.cameraModel, 0, 0, 0, meta.serialNumber,
    meta.cameraModel != CameraModel2.UNKNOWN && meta.cameraModel != CameraModel2.LEICA_SOFORT_2,
    meta.transferredLooks.mapNotNull { with(ModelResolver) { it.parseIdKey() } }.toSet(),
)
